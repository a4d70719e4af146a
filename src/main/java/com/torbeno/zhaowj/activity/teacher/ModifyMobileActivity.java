/*
 * Lets a teacher request a verification code for a new phone number, then post the number with
 * that code. getVerify starts a 60-second background countdown whose messages go through a Handler
 * that rewrites the verify button's label. That label also serves as the guard against starting a
 * second countdown. lastTime is the state shared by the counting thread and the Handler. submit
 * posts the token, phone and code, and closes the screen on an ok response.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifyMobileActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBarView;
	private EditText et_mobile, et_verify;
	private Button btn_verify, btn_submit;
	private ProgressDialog progressDialog;
	/**
	 * Seconds left in the countdown. The counting thread writes it, and the Handler reads it when
	 * it formats the label.
	 */
	private int lastTime = 0;
	public static final int totalTime = 60;
	/**
	 * Created as a field on the main thread with no Looper argument, so its messages are handled
	 * there. A what of 0 resets the label to the text getVerify checks; any other value shows the
	 * remaining seconds, e.g. 59seconds with no space.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				btn_verify.setText("get verify");
			} else {
				btn_verify.setText(lastTime + "seconds");
			}
		}
	};

	private Thread thread = new Thread() {
		@Override
		public void run() {
			// Decrements before each message. Starting from 60, the label reads 59seconds down to
			// 0seconds, then after one more sleep the what 0 message restores get verify, about 60
			// seconds in all.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_modify_mobile);
		initView();
		JudgeTeacher();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_center().setText("Modify the mobile");
		btn_verify = (Button) findViewById(R.id.btn_verify);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_verify = (EditText) findViewById(R.id.et_verify);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_verify.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == btn_submit) {
			submit();
		}
		if (v == btn_verify) {
			getVerify();
		}
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

	private void getVerify() {
		if (MTextUtils.isEmpty(et_mobile.getText().toString().trim())) {
			alert("please input your mobile！");
		} else {
			// While counting, the label holds a seconds text, so taps do nothing until the reset
			// message arrives.
			if (btn_verify.getText().equals("get verify")) {
				lastTime = totalTime;
				// A fresh Thread is built each time because a Thread object can only be started
				// once.
				thread = new Thread() {
					@Override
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
				AjaxParams params = new AjaxParams();
				params.put("imei", getImei());
				params.put("phone", et_mobile.getText().toString().trim());
				FinalHttp fh = new FinalHttp();
				// The code request is sent after the countdown starts. A failure shows the message
				// but leaves the countdown running.
				fh.get(UrlUtil.VERIFY_URL, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> re = GsonUtils.parseJson(t, typeToken.getType());
						alert(re.getInfo());
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
			}
		}
	}

	/**
	 * Sends the trimmed phone and code with no local check. An ok response finishes without
	 * setting a result.
	 */
	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("loading...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("phone", et_mobile.getText().toString().trim());
		params.put("validate", et_verify.getText().toString().trim());
		finalHttp.post(UrlUtil.POST_MODIFY_MOBILE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> re = GsonUtils.parseJson(t, typeToken.getType());
						progressDialog.dismiss();
						alert(re.getInfo());
						if (re.isOk()) {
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
