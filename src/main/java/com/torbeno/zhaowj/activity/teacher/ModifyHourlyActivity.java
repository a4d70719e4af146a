/*
 * Fetches the signed-in user's record to prefill a single rate field, then posts the edited rate
 * with the stored login token. onCreate runs initView, JudgeTeacher and loadInfo in that order, so
 * the views exist before the fetch callback writes into them. loadInfo and submit share the
 * progressDialog field, and each shows a non-cancelable dialog until its request ends.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Teacher screen that loads the current hourly rate into one field and posts an edited rate back.
 * It returns RESULT_OK to the caller once the server accepts the rate.
 */
public class ModifyHourlyActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private EditText et_hourly;
	/**
	 * Each loadInfo or submit call replaces this dialog. Callbacks dismiss the instance the field
	 * holds when they run, not necessarily the one their own call created.
	 */
	private ProgressDialog progressDialog;
	private Button btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_modify_hourly);
		initView();
		JudgeTeacher();
		
		loadInfo();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		titleBarView.getTv_center().setText("Hourly Rate");
		et_hourly = (EditText) findViewById(R.id.et_hourly);
		
		btn_submit.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}

	private void loadInfo() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token is read from the value stored under the key Login_Token, the same key submit
		// uses.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> re = GsonUtils.parseJson(t, typeToken.getType());
						// When the response is not ok, the field keeps its layout text, but the
						// dialog below is still dismissed.
						if (re.isOk()) {
							et_hourly.setText(re.getData().getPricePerHour());
						}
						progressDialog.dismiss();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						progressDialog.dismiss();
					}
				});
	}

	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The emptiness test uses the trimmed text, but the posted price is the untrimmed text, so
		// an input of " 25 " passes and is sent with its spaces.
		if(!MTextUtils.isEmpty(et_hourly.getText().toString().trim())){
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("price", et_hourly.getText().toString());
			finalHttp.post(UrlUtil.TEACHER_PRICE, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
							};
							ResponseEntity<CacheModel> re = GsonUtils.parseJson(t, typeToken.getType());
							alert(re.getInfo());
							progressDialog.dismiss();
							// The result is only set when isOk holds. The server's message is
							// shown either way.
							if (re.isOk()) {
								setResult(RESULT_OK);
								finish();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							alert(strMsg);
							progressDialog.dismiss();
						}
					});
		}else{
			// The dialog was already shown above, so this branch dismisses it right after the
			// prompt.
			alert("please input your hourly rate!");
			progressDialog.dismiss();
		}
		
	}

	@Override
	public void onClick(View v) {
		// These are two independent ifs, and a view matches at most one of them.
		if (v == btn_submit) {
			submit();
		}
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

}
