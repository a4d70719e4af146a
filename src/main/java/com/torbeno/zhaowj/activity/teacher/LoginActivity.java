/*
 * Signs a teacher in with an account and password. initView reads the number extra and fills both
 * fields from the stored values. login checks the fields and posts them to TEACHER_LOGIN_URL, and
 * the reply decides between saving the session and opening StartActivity, or showing a message.
 * The number extra is read by two places: initView warns about a take-over, and onKeyDown then
 * blocks leaving with back. A new progressDialog is made for each attempt and dismissed at the
 * start of both the success and the failure callback.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.ForgetPasswordActivity;
import com.torbeno.zhaowj.entity.CacheModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Teacher log in. Entered from teacher AppStartActivity (no extras) and from StartActivity's log off
 * (number="0"); number="1" means the session was taken over on another device. A good log in stores
 * Teacher_Login_State, the account, the password, Login_Id and Login_Token (AppStartActivity logs in
 * again with them on the next start) and opens StartActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_account;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_forgetpassword;
	private TextView tv_register;
	private ProgressDialog progressDialog = null;
	/**
	 * Stays empty when the intent has no extras or no number, so the equals checks never run on
	 * null.
	 */
	private String number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("number") != null) {
			number = getIntent().getExtras().getString("number");
		}
		if (number.equals("1")) {
			alert("Your account has logged in on another device. If it was not you, please change your password.");
		}
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		tv_register = (TextView) findViewById(R.id.tv_register);
		et_account.setHint("Mobile number");
		et_password.setHint("Password");
		btn_login.setText("Log in");
		tv_forgetpassword.setText("Forgot password?");
		// Teachers do not sign up in the app.
		tv_register.setVisibility(View.GONE);
		btn_login.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		// Filled with the account and password that the last good login stored.
		et_account.setText(getValue(Login_Account));
		et_password.setText(getValue(Login_Password));
	}

	@Override
	public void onClick(View v) {
		if (v == btn_login) {
			login();
		}
		if (v == tv_forgetpassword) {
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
		}
	}

	private void login() {
		// Both inputs are trimmed before the empty check, so input made only of spaces counts as
		// empty. The trimmed forms are what is sent and later stored.
		final String account = et_account.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		if (MTextUtils.isEmpty(account)) {
			alert("Please enter your account.");
			return;
		}
		if (MTextUtils.isEmpty(password)) {
			alert("Please enter your password.");
			return;
		}
		// Not cancelable, so the user cannot start a second request while one is running; both
		// callbacks dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Logging in...");
		progressDialog.show();
		AjaxParams params = new AjaxParams();
		params.put("account", account);
		params.put("password", password);
		params.put("mobiletype", "Android");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(UrlUtil.TEACHER_LOGIN_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {};
				ResponseEntity<CacheModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// Success needs both type "data" and a non-null data object; ok is not consulted.
				// Login_Id takes the reply's cache value and Login_Token takes its cache key.
				if ("data".equals(responseEntity.getType()) && responseEntity.getData() != null) {
					setValue(Login_Id, responseEntity.getData().getCacheValue());
					setValue(Login_Token, responseEntity.getData().getCacheKey());
					setValue(Login_Account, account);
					setValue(Login_Password, password);
					setValue(Teacher_Login_State, "1");
					Intent intent = new Intent(LoginActivity.this, StartActivity.class);
					startActivity(intent);
					// finish removes the login screen, so back from StartActivity does not return
					// to it.
					finish();
				} else if (!MTextUtils.isEmpty(responseEntity.getInfo())) {
					alert(responseEntity.getInfo());
				} else {
					alert("Log in failed.");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.dismiss();
				// errorNo is ignored; the library's message is shown, or a network hint when that
				// message is empty.
				alert(MTextUtils.isEmpty(strMsg) ? "Please check your network." : strMsg);
			}
		});
	}

	/**
	 * Back closes the screen, except after a take-over (number="1"), where it stays until log in.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!number.equals("1")) {
				finish();
			}
			// Returning true even after finish stops the default back handling from running as
			// well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
