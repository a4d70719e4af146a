/*
 * Shows the help center menu: four rows each open HelpCenterDetailActivity, passing a fixed
 * Chinese type string in the "type" extra that the detail screen uses to pick its section.
 * onCreate builds the views, calls Judge, then calls loadtype. loadtype requests the help type
 * list with the stored login token. When the response arrives, it writes the first three names
 * into the row labels. No server label is set for the contact row.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.HelpModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBarView;
	private RelativeLayout rl_novice,rl_commonproblem,rl_orderproblem,rl_contactus;
	private TextView tv_novice,tv_commonproblem,tv_orderproblem;		
	/**
	 * Collects the help types from each successful loadtype response; positions 0, 1 and 2 feed
	 * the novice, common-problem and order-problem labels.
	 */
	private ArrayList<HelpModel> list = new ArrayList<HelpModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcenter);
		initView();
		Judge();
		loadtype();
	}

	/**
	 * Finds the four rows and wires them and both title-bar back controls to this activity's
	 * onClick, so a single handler routes every tap.
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("帮助中心");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		rl_novice = (RelativeLayout) findViewById(R.id.rl_novice);
		rl_commonproblem = (RelativeLayout) findViewById(R.id.rl_commonproblem);
		rl_orderproblem = (RelativeLayout) findViewById(R.id.rl_orderproblem);
		rl_contactus = (RelativeLayout) findViewById(R.id.rl_contactus);
		rl_novice.setOnClickListener(this);
		rl_commonproblem.setOnClickListener(this);
		rl_orderproblem.setOnClickListener(this);
		rl_contactus.setOnClickListener(this);
		
		tv_novice = (TextView) findViewById(R.id.tv_novice);
		tv_commonproblem = (TextView) findViewById(R.id.tv_commonproblem);
		tv_orderproblem = (TextView) findViewById(R.id.tv_orderproblem);
	}
	
	@SuppressWarnings("unchecked")
	private void loadtype(){
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("token", getValue("Login_Token"));
		fh.get(UrlUtil.GetHelpTypeList, ap, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous TypeToken subclass keeps the generic ResponseEntity<HelpModel>
				// type at runtime so GsonUtils can build the nested HelpModel list.
				TypeToken<ResponseEntity<HelpModel>> ttr = new TypeToken<ResponseEntity<HelpModel>>(){};
				ResponseEntity<HelpModel> re = GsonUtils.parseJson(t, ttr.getType());
				if (re.isOk()){
					list.addAll(re.getDatas());
					// Labels are assigned by position, so the server's order decides which name
					// lands on which row, and the response needs at least three entries.
					tv_novice.setText(list.get(0).getName());
					tv_commonproblem.setText(list.get(1).getName());
					tv_orderproblem.setText(list.get(2).getName());
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the library's message is shown and the three labels keep their
				// current text.
				alert(strMsg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs; a view matches at most one of them, so
		// one branch acts per tap.
		if(v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()){
			finish();
		}
		if(v == rl_novice){		
			Intent intent = new Intent(HelpCenterActivity.this, HelpCenterDetailActivity.class);
			Bundle bundle = new Bundle();
			// The type string must equal one of the four literals HelpCenterDetailActivity
			// compares against, or that screen changes no panel visibility.
			bundle.putString("type", "新手上路");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if(v == rl_commonproblem){
			Intent intent = new Intent(HelpCenterActivity.this, HelpCenterDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "常见问题");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if(v == rl_orderproblem){
			Intent intent = new Intent(HelpCenterActivity.this, HelpCenterDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "订单问题");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
		if(v == rl_contactus){
			Intent intent = new Intent(HelpCenterActivity.this, HelpCenterDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "联系我们");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}
}
