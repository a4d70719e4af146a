/*
 * Lets the logged-in user replace their mobile number. It fetches the current number with the
 * stored login token and shows it, requests a verification code for that number, and posts the new
 * number together with the entered code. A background thread counts lastTime down once per second
 * and posts messages to the main-thread handler, which rewrites btn_verify's label. That label
 * also decides whether a new code may be requested. A successful submit sets a result and
 * finishes.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btn_submit;
	private EditText et_verify,et_mobile;
	private TitleBarView titleBarView;
	private ProgressDialog progressDialog;
	private String phonenumber;
	private TextView tv_mobile;
	/**
	 * Countdown length in seconds for the verification button.
	 */
	public static final int totalTime = 60;
	
	private Button btn_verify;
	/**
	 * Seconds remaining, decremented by the countdown thread and read by the handler when it
	 * relabels the button.
	 */
	private int lastTime=0;
	/**
	 * Created during construction on the main thread, so messages are handled there. what 0
	 * restores the request label; any other value shows the remaining seconds.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				btn_verify.setText("获取验证码");
			}else{
				btn_verify.setText(lastTime+"秒后重新获取");
			}
		};
	};
	private Thread thread=new Thread(){
		@Override
		public void run() {
			while(lastTime>0){
				lastTime--;
				handler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(0);
		}
	};
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_modify_mobile);
		initView();
		Judge(); 
		loadInfo();		
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_center().setText("修改手机");
		btn_verify = (Button) findViewById(R.id.btn_verify);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);

		btn_verify.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	/**
	 * phonenumber stays null until this succeeds, and getVerify does nothing while it is null.
	 */
	private void loadInfo(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> token=new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> response=GsonUtils.parseJson(t, token.getType());
				if (response.isOk()) {
					phonenumber = response.getData().getMobile();
					tv_mobile.setText(phonenumber);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == btn_submit){
			submit();
		}
		if(v == btn_verify){
			getVerify();
		}
		
		// The title-bar back controls finish without setting a result.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

	private void getVerify() {
		// The label doubles as the idle flag: during a countdown it shows seconds, so taps are
		// ignored until the handler restores the request label.
		if(btn_verify.getText().equals("获取验证码")){
			if (phonenumber == null) {
				return;
			}
			lastTime=ModifyMobileActivity.totalTime;
			// A new thread is built each time because a Java Thread can be started only once.
			thread=new Thread(){
				@Override
				public void run() {
					// From 60, the first update shows 59 and the last shows 0; message 0 then
					// restores the label about 60 seconds after the start.
					while(lastTime>0){
						lastTime--;
						handler.sendEmptyMessage(1);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(0);
				}
			};
			thread.start();
			// The code is requested for the current number, not the one typed into et_mobile, with
			// type "1" and the device IMEI.
			AjaxParams params=new AjaxParams();
			params.put("imei", getImei());
			params.put("type", "1");
			params.put("phone", phonenumber.trim());
			FinalHttp finalHttp=new FinalHttp();
			finalHttp.get(UrlUtil.VERIFY_URL, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);				
					TypeToken<ResponseEntity<XUserModel>> token=new TypeToken<ResponseEntity<XUserModel>>() {};
					ResponseEntity<XUserModel> response=GsonUtils.parseJson(t, token.getType());
					alert(response.getInfo());
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
				}
			});
		}
	}

	
	
	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// Sends the old number as "mobile" and the new one as "phone" with the entered code;
		// fields are not checked here, so blanks go to the server.
		params.put("mobile",phonenumber);
		params.put("phone", et_mobile.getText().toString().trim());
		params.put("validate", et_verify.getText().toString().trim());
		params.put("mobiletype", "Android");

		finalHttp.post(UrlUtil.POST_MODIFY_MOBILE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						progressDialog.dismiss();
						alert(responseEntity.getInfo());
						if (responseEntity.isOk()) {
							setResult(RESULT_OK);
							Intent intent = new Intent(
									ModifyMobileActivity.this,
									PersonaIinformationActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							// This second setResult replaces the RESULT_OK set above, so the
							// caller receives result code 1 with an intent carrying an empty
							// bundle.
							setResult(1, intent);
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
	}

	
}
