/*
 * Lets the user change their password: three fields take the current password and the new one
 * twice, and submit() posts them with the login token to UrlUtil.POST_MODIFY_PASSWORD. A
 * non-cancelable progress dialog covers the request and is dismissed in both callbacks. An ok
 * response opens a ForgetPasswordDialog whose stop() callback finishes the activity; a non-ok
 * response alerts the server's info text. The title-bar back button and text both close the
 * screen.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.ForgetPasswordDialog;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBarView;
	private EditText et_password,et_newpassword,et_newpassword2;
	private Button btn_submit;
	/**
	 * Recreated on every submit; each callback dismisses whichever dialog this field holds when
	 * the response arrives.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		et_password=(EditText) findViewById(R.id.et_password);
		et_newpassword=(EditText) findViewById(R.id.et_newpassword);
		et_newpassword2=(EditText) findViewById(R.id.et_newpassword2);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		titleBarView.getTv_center().setText("重置密码");
		btn_submit.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}
	
	/**
	 * Sends the fields without checking them locally, so empty or mismatched passwords are only
	 * caught if the response comes back not ok, in which case its info text is alerted.
	 */
	private void submit() {
		progressDialog = new ProgressDialog(this);
	    progressDialog.setMessage("正在提交，请稍后...");
	    // Not cancelable, so the back key cannot hide it while the request runs; only onSuccess or
	    // onFailure dismiss it.
	    progressDialog.setCancelable(false);
	    progressDialog.show();
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// Values are trimmed before sending, so " abc " is posted as "abc".
		params.put("password", et_password.getText().toString().trim());
		params.put("newpassword", et_newpassword.getText().toString().trim());
		params.put("confirmpasseord", et_newpassword2.getText().toString().trim());
		finalHttp.post(UrlUtil.POST_MODIFY_PASSWORD, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous TypeToken subclass keeps the generic type
				// ResponseEntity<CacheModel> at runtime so Gson can build the nested type.
				TypeToken<ResponseEntity<CacheModel>> token=new TypeToken<ResponseEntity<CacheModel>>(){};
				ResponseEntity<CacheModel> responseEntity=GsonUtils.parseJson(t,token.getType());
				// Dismissed before branching so both the ok and the error path hide it.
				progressDialog.dismiss();
				if(responseEntity.isOk()){
					ForgetPasswordDialog result=new ForgetPasswordDialog(ModifyPasswordActivity.this);
					// Finishing is deferred until the confirmation dialog reports stop(), so the
					// user sees the result before the screen closes.
					result.setListener(new ForgetPasswordDialog.ForgetPasswordListener() {	
						@Override
						public void stop() {
							ModifyPasswordActivity.this.finish();
						}
					});
					result.show();
					// Applied after show(); touching outside will not close the dialog, so it can
					// only end through its own stop() path.
					result.setCanceledOnTouchOutside(false);
				}else{
					alert(responseEntity.getInfo());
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

	@Override
	public void onClick(View v) {
		// Independent checks; a view matches at most one of them, and both title-bar views lead to
		// finish().
		if (v==btn_submit) {
			submit();
		}
		if(v==titleBarView.getBtn_left()||v==titleBarView.getTv_left()){
			finish();
		}
	}
}
