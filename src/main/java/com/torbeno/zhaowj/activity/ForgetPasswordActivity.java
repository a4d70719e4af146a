/*
 * Lets a user reset a password by phone: the account field drives a verification-code request, and
 * the account, code and new password are posted with the device IMEI to the reset endpoint. A
 * successful code request starts a background thread that lowers lastTime once a second and posts
 * messages to handler, which redraws btn_verify on the UI thread. While that countdown runs, the
 * button label differs from the idle label, so getVerify ignores taps until handler restores it. A
 * successful reset shows ForgetPasswordDialog, whose stop callback closes the activity.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.ForgetPasswordDialog;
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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBarView = null;
	private Button btn_verify;
	private Button btn_register;
	private EditText et_account;
	private EditText et_password;
	private EditText et_verify;
	/**
	 * Length of the cooldown between code requests, in seconds; each countdown tick sleeps 1000
	 * ms.
	 */
	public static final int totalTime = 60;
	/**
	 * Seconds left in the cooldown. The countdown thread writes it and handler reads it when
	 * labelling the button; 0 means no countdown is running.
	 */
	private int lastTime = 0;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		Judge();
	}

	// UI
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("忘记密码");
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		et_verify = (EditText) findViewById(R.id.et_verify);

		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		} else if (v == btn_register) {
			register();
		} else if (v == btn_verify) {
			getVerify();
		}
	}
	
	/**
	 * Checks the fields in the order account, code, password and alerts on the first empty one.
	 * Only when all three are filled does it block the screen with a non-cancelable progress
	 * dialog and post the reset request, sending the same trimmed values it checked.
	 */
	private void register() {
		if (MTextUtils.isEmpty(et_account.getText().toString().trim())) {
			alert("请输入手机号！");
		} else if (MTextUtils.isEmpty(et_verify.getText().toString().trim())) {
			alert("请输入验证码！");
		} else if (MTextUtils.isEmpty(et_password.getText().toString().trim())) {
			alert("请输入密码！");
		}else{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在提交，请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();

			AjaxParams params = new AjaxParams();
			params.put("imei", getImei());
			params.put("verify", et_verify.getText().toString().trim());
			params.put("password", et_password.getText().toString().trim());
			params.put("account", et_account.getText().toString().trim());

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(UrlUtil.FORGET_PASSWORD_URL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// The anonymous TypeToken subclass keeps the generic type
							// ResponseEntity<CacheModel>, so Gson can parse the body into it.
							TypeToken<ResponseEntity<CacheModel>> typeToken = new TypeToken<ResponseEntity<CacheModel>>() {
							};
							ResponseEntity<CacheModel> responseEntity = GsonUtils
									.parseJson(t, typeToken.getType());
							// On success the dialog's stop callback finishes this activity; a
							// rejected request shows the server's info text instead.
							if (responseEntity.isOk()) {
								ForgetPasswordDialog registerSuccessDialog = new ForgetPasswordDialog(
										ForgetPasswordActivity.this);
								registerSuccessDialog
										.setListener(new ForgetPasswordDialog.ForgetPasswordListener() {
											@Override
											public void stop() {
												finish();
											}
										});
								registerSuccessDialog.show();
								registerSuccessDialog
										.setCanceledOnTouchOutside(false);
							} else {
								alert(responseEntity.getInfo());
							}
							// The progress dialog cannot be cancelled by the user, so it is
							// dismissed on both success paths and in onFailure.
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
	}
	
	/**
	 * Requests a code only when the account is filled and the button shows its idle label. During
	 * a countdown the label holds the remaining seconds, so the tap does nothing.
	 */
	private void getVerify() {
		if (MTextUtils.isEmpty(et_account.getText().toString().trim())) {
			alert("请输入手机号！");
		}else if (btn_verify.getText().equals("获取验证码")) {

			AjaxParams params = new AjaxParams();			
			params.put("imei", getImei());
			params.put("phone", et_account.getText().toString().trim());

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(UrlUtil.FIND_VERIFY_URL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
							};
							ResponseEntity<XUserModel> responseEntity = GsonUtils
									.parseJson(t, typeToken.getType());
							// The server message is shown whether or not the request succeeded.
							alert(responseEntity.getInfo());
							if (responseEntity.isOk()) {
								// Starts the cooldown. For example, the first tick sets lastTime
								// to 59 and labels the button with 59, the last tick labels it
								// with 0, and one second later message 0 restores the idle label.
								lastTime = totalTime;
								thread = new Thread() {
									public void run() {
										while (lastTime > 0) {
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
							}
						}
					});
		}
	}

	/**
	 * Bound to the looper of the main thread, which constructs the activity, so the countdown
	 * thread changes btn_verify only through these messages. What 0 restores the idle colours and
	 * label; any other value shows the countdown colours and the current lastTime.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Resources resource = (Resources) getBaseContext().getResources();
			ColorStateList textNormal = resource.getColorStateList(R.color.bg_white);
			ColorStateList textActive = resource.getColorStateList(R.color.activity_register_verify_text);
			if (msg.what == 0) {
				btn_verify.setBackgroundResource(R.color.top_bar_bg);
				btn_verify.setTextColor(textNormal);
				btn_verify.setText("获取验证码");
			} else {
				btn_verify.setBackgroundResource(R.color.activity_register_verify);
				btn_verify.setTextColor(textActive);
				btn_verify.setText(lastTime + "秒后重新获取");
			}
		}
	};

	/**
	 * Runs the same loop as the thread built in getVerify: it lowers lastTime each second with a
	 * tick message, then sends message 0 at zero.
	 */
	private Thread thread = new Thread() {
		public void run() {
			while (lastTime > 0) {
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
}
