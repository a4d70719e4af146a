/*
 * Shows the complaint for one order, or a form to file one if none exists. The intent's "type"
 * extra is used as a request parameter name and "id" as its value, for both the lookup and the
 * submission. On create, GetOrderComplaint asks the server; an ok response with empty info hides
 * the form, shows the feedback panel with the complaint content and handling result, and calls
 * loadInfo to fill in the user's name and mobile. Otherwise the form stays visible, and submit()
 * validates the text, posts it, alerts the server's info, and on success returns RESULT_OK and
 * finishes.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ComplaintModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderComplaintActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBarView;
	private EditText et_content;
	private Button btn_submit;
	private ProgressDialog progressDialog;
	/**
	 * type holds the parameter name and id its value; both come from the intent and are sent
	 * unchanged with every request.
	 */
	private String type,id;
	private TextView tv_feedbackcontent,tv_replycontent,tv_name,tv_number;
	private LinearLayout ll_complaint;
	private RelativeLayout rl_feedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomplaint);
		initView();
		Judge();
		Judge();
		GetOrderComplaint();
	}

	private void initView() {
		// Requires extras; getString returns null for a missing "type" or "id" key.
		Bundle bundle=getIntent().getExtras();
		type=bundle.getString("type");
		id=bundle.getString("id");
		titleBarView=new TitleBarView(this);
		titleBarView.getTv_center().setText("订单投诉");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		et_content=(EditText)findViewById(R.id.et_content);
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		ll_complaint=(LinearLayout)findViewById(R.id.ll_complaint);
		rl_feedback=(RelativeLayout) findViewById(R.id.rl_feedback);
		tv_feedbackcontent=(TextView)findViewById(R.id.tv_feedbackcontent);
		tv_replycontent=(TextView)findViewById(R.id.tv_replycontent);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_number=(TextView)findViewById(R.id.tv_number);
	}

	@SuppressLint("NewApi")
	private void loadInfo() {
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> token=new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity=GsonUtils.parseJson(t,token.getType());
				if(responseEntity.isOk()){	
					// Fills the feedback panel header; only called once an existing complaint has
					// been found.
					tv_name.setText("姓名："+responseEntity.getData().getChName());
					tv_number.setText("账号："+responseEntity.getData().getMobile());
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			    alert(strMsg);
			}
		});
	}
	
	private void GetOrderComplaint(){
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在加载，请稍后...");
	    progressDialog.setCancelable(false);
	    progressDialog.show();
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// The parameter name is dynamic: with type "x" and id "7", the request carries x=7 next to
		// the token.
		params.put(type, id);
		finalHttp.get(UrlUtil.GetOrderComplaint,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<ComplaintModel>> token=new TypeToken<ResponseEntity<ComplaintModel>>(){};
				ResponseEntity<ComplaintModel> responseEntity=GsonUtils.parseJson(t, token.getType());
				// Both conditions must hold: any non-empty info text, even with an ok status,
				// leaves the complaint form showing instead of the feedback panel.
				if(responseEntity.isOk()&&MTextUtils.isEmpty(responseEntity.getInfo())){
					ll_complaint.setVisibility(View.GONE);
					rl_feedback.setVisibility(View.VISIBLE);
					// The user lookup runs only when a complaint exists, so name and account stay
					// unset while the form is shown.
					loadInfo();
					tv_feedbackcontent.setText(responseEntity.getData().getContent());
					tv_replycontent.setText(responseEntity.getData().getHandleResult());
				}
				// Dismissed whether or not a complaint was found; only onFailure alerts.
				progressDialog.dismiss();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			    alert(strMsg);
			    progressDialog.dismiss();
			}
		});
	}

	private void submit(){
		// Checks the untrimmed text for emptiness, while the content actually sent is trimmed.
		if (MTextUtils.isEmpty(et_content.getText().toString())) {
			alert("请填写反馈意见！");
		}else{
			progressDialog = new ProgressDialog(this);
		    progressDialog.setMessage("正在提交，请稍后...");
		    progressDialog.setCancelable(false);
		    progressDialog.show();
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("content", et_content.getText().toString().trim());
			params.put(type, id);
			finalHttp.post(UrlUtil.InsertOrderComplaint,params,new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<CacheModel>> token=new TypeToken<ResponseEntity<CacheModel>>(){};
					ResponseEntity<CacheModel> responseEntity=GsonUtils.parseJson(t, token.getType());
					// The server's info is alerted on both outcomes, before the ok check.
					alert(responseEntity.getInfo());
					progressDialog.dismiss();
					if(responseEntity.isOk()){
						// Reports RESULT_OK to the activity that started this one for a result,
						// then closes.
						setResult(RESULT_OK);
						finish();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				    alert(strMsg);
				    progressDialog.dismiss();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v==btn_submit) {
			submit();
		}
		if(v==titleBarView.getBtn_left()||v==titleBarView.getTv_left()){
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			result=false;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
