/*
 * Posts the current password, the new password and its confirmation with the login token, and
 * closes the screen when the server answers ok. All three values are trimmed, and any comparison
 * of the two new entries is left to the server, whose info message is shown either way.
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
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private EditText et_password;
	private EditText et_newpassword;
	private EditText et_newpassword2;
	private ProgressDialog progressDialog;
	
	private Button btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_modify_password);
		initView();
		JudgeTeacher();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		et_password = (EditText) findViewById(R.id.et_password);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_newpassword2 = (EditText) findViewById(R.id.et_newpassword2);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		titleBarView.getTv_center().setText("Change The Password");
		btn_submit.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}
	
	/**
	 * Each call replaces the progressDialog field, and both callbacks dismiss whatever dialog it
	 * holds at that time.
	 */
	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("password", et_password.getText().toString().trim());
		params.put("newpassword", et_newpassword.getText().toString().trim());
		// Parameter keys are sent as spelled here: password, newpassword and confirmpasseord.
		params.put("confirmpasseord", et_newpassword2.getText().toString().trim());
		finalHttp.post(UrlUtil.POST_MODIFY_PASSWORD, params, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
				};
				ResponseEntity<CacheModel> re = GsonUtils.parseJson(t, typeToken.getType());
				// On success the dialog is dismissed before the alert, while on failure the alert
				// comes first. An ok response finishes without setting a result.
				progressDialog.dismiss();
				alert(re.getInfo());
				if(re.isOk()){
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
	

	@Override
	public void onClick(View v) {
		
		// Submit and back are separate checks, and back is matched by either title bar view.
		if (v == btn_submit) {
			submit();
		}
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

}
