/*
 * Shows the signed-in user's avatar and nickname, and sends taps on the settings rows to the
 * screens that edit them. onCreate builds the views, runs the base check, then requests the
 * current user with the stored login token. The avatar and name are filled only when the server
 * reports success. The photo and student-info screens are opened for a result and trigger a fresh
 * load when they return RESULT_OK. The password and mobile screens are started without a result
 * and cause no reload. Leaving by the back key or the title bar sets RESULT_OK for the caller.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_modifypassword;
	private RelativeLayout rl_modifymobile;
	private RelativeLayout rl_bindemail;
	private RelativeLayout rl_studentinfo;
	
	private ImageView iv_modifypassword;
	private ImageView iv_modifymobile;
	private ImageView iv_bindemail;
	private ImageView iv_studentinfo;
	
	private TextView tv_modifypassword;
	private TextView tv_modifymobile;
	private TextView tv_bindemail;
	private TextView tv_studentinfo;
	
	private TextView tv_name;
	private ImageView iv_head;
	private TitleBarView titleBarView;
	private FinalBitmap finalBitmap;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mysetting);
		// initView must run before loadInfo because the response callback writes into iv_head and
		// tv_name.
		initView();
		super.Judge();
		loadInfo();
	}
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> entity = GsonUtils.parseJson(t, typeToken.getType());
				// When the server answers but reports failure, nothing on screen changes and no
				// message is shown; only request failures reach onFailure.
				if(entity.isOk()){
					finalBitmap = FinalBitmap.create(MySettingActivity.this);
					// The image URL is the download prefix followed by the user's head picture id.
					finalBitmap.display(iv_head,UrlUtil.DOWNLOAD_C_IMG_URL + entity.getData().getHeadPicId());
					tv_name.setText(entity.getData().getNickName());
				}
			};
			
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	/**
	 * Each settings row registers its container, icon and label with the same listener, so a tap
	 * on any of the three reaches the same branch in onClick.
	 */
	private void initView() {
		iv_head = (ImageView)findViewById(R.id.iv_headpic);
		tv_name = (TextView)findViewById(R.id.tv_name);
		iv_head.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("设置中心");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		rl_modifypassword = (RelativeLayout)findViewById(R.id.rl_modifypassword);
		rl_modifymobile = (RelativeLayout)findViewById(R.id.rl_modifymobile);
		rl_bindemail = (RelativeLayout)findViewById(R.id.rl_bindemail);
		rl_studentinfo = (RelativeLayout)findViewById(R.id.rl_studentinfo);
		
		iv_modifypassword = (ImageView)findViewById(R.id.iv_modifypassword);
		iv_modifymobile = (ImageView)findViewById(R.id.iv_modifymobile);
		iv_bindemail = (ImageView)findViewById(R.id.iv_bindemail);
		iv_studentinfo = (ImageView)findViewById(R.id.iv_studentinfo);
		
		tv_modifypassword = (TextView)findViewById(R.id.tv_modifypassword);
		tv_modifymobile = (TextView)findViewById(R.id.tv_modifymobile);
		tv_bindemail = (TextView)findViewById(R.id.tv_bindemail);
		tv_studentinfo = (TextView)findViewById(R.id.tv_studentinfo);
		
		rl_modifypassword.setOnClickListener(this);
		rl_modifymobile.setOnClickListener(this);
		rl_bindemail.setOnClickListener(this);
		rl_studentinfo.setOnClickListener(this);
		iv_modifypassword.setOnClickListener(this);
		iv_modifymobile.setOnClickListener(this);
		iv_bindemail.setOnClickListener(this);
		iv_studentinfo.setOnClickListener(this);
		tv_modifypassword.setOnClickListener(this);
		tv_modifymobile.setOnClickListener(this);
		tv_bindemail.setOnClickListener(this);
		tv_studentinfo.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so both launches that use request code 1 (photo and student
		// info) share this reload path; a cancelled screen leaves the displayed info unchanged.
		if(resultCode == RESULT_OK){
			loadInfo();
		}
	} 
	/**
	 * The back key marks the result OK before the default handling closes the screen, matching the
	 * title-bar exit so the caller sees the same result either way.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
			setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		if(v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()){
			setResult(RESULT_OK);
			finish();
		}	if(v == iv_head || v == tv_name){
			Intent intent = new Intent(this,PhotoActivity.class);
			startActivityForResult(intent, 1);
		}
		if(v == rl_modifypassword || v == iv_modifypassword || v == tv_modifypassword){
			Intent intent = new Intent(this,ModifyPasswordActivity.class);
			startActivity(intent);
		}
		if(v == rl_modifymobile || v == iv_modifymobile || v == tv_modifymobile){
			Intent intent = new Intent(this,ModifyMobileActivity.class);
			startActivity(intent);
		}
		if(v == rl_bindemail || v == iv_bindemail || v == tv_bindemail){
			// Tapping the email row only shows a notice that the feature is not yet available.
			alert("该功能尚未开放,敬请期待!");
		}
		if(v == rl_studentinfo || v == iv_studentinfo || v == tv_studentinfo){
			Intent intent = new Intent(this,ModifyInfoOtherActivity.class);
			startActivityForResult(intent, 1);
		}
	}
}
