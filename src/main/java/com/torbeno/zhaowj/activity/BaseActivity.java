/*
 * Base screen that the other activities extend, holding the shared preference keys, one reused
 * toast, a string store in the private "zhaowj" preferences, and session checks against the
 * server. On creation it starts JPush and, if a user id is stored under Login_Id, registers that
 * id as the push alias; onResume and onPause forward to JPush. Judge and JudgeTeacher send the
 * stored Login_Token to the current-user endpoint and open a login screen when the reply is ok
 * with isLogin equal to 1. checkPermission does the same on a not-ok timeout reply.
 */
package com.torbeno.zhaowj.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;

import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BaseActivity extends FragmentActivity {
	/**
	 * Keys for values kept through setValue and getValue; Login_Token is read by Judge and
	 * JudgeTeacher, and Login_Id by init.
	 */
	public static final String Login_Id = "Login_Id";
	public static final String Login_Account = "Login_Account";
	public static final String Login_Password = "Login_Password";
	public static final String Login_Location = "Login_Location";
	public static final String Login_Token = "Login_Token";
	public static final String Login_State = "Login_State";
	public static final String Teacher_Login_State = "Teacher_Login_State";
	public static final String date = "Date";
	public static final String time = "Time";
	public static final String address = "Address";
	public static final String textfield = "Textfield";
	public static final String Hongbaoid = "Hongbaoid";
	public static final String chinese = "Chinese";
	public static final String english = "English";
	public static final String level = "Level";
	public static final String TeacherId = "TeacherId";
	public static final String totalHour = "TotalHour";
	public static final String Judge = "Judge";
	/**
	 * Static, so one Toast is shared by every activity: it is built with the first context that
	 * calls alert, and later calls only change its text and duration.
	 */
	private static Toast toast = null;

	public static final String Id = "Id";
	public static final String price = "Price";
	public static final String OrderNo = "OrderNo";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs straight after super.onCreate, before the shown subclasses set their content
		// view, so JPush is set up for every screen.
		init();
	}

	public void alert(String msg) {
		// The toast is built once, even from an empty msg, but it is only shown when msg is
		// non-empty.
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
		}
		if (!MTextUtils.isEmpty(msg)) {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Duration is set on every call because the shared toast keeps whatever duration was used
	 * last.
	 */
	public void alert(String msg, int time) {
		if (toast == null) {
			toast = Toast.makeText(BaseActivity.this, msg, time);
		}
		if (!MTextUtils.isEmpty(msg)) {
			toast.setText(msg);
			toast.setDuration(time);
			toast.show();
		}
	}
	public String getImei() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		String imei = tm.getDeviceId(); // 手机唯一标识

		return imei;
	}
	public void setValue(String key, String value) {
		// commit writes synchronously, so a getValue right after this call sees the new value.
		SharedPreferences sp = this.getSharedPreferences("zhaowj", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getValue(String key) {
		SharedPreferences sp = this.getSharedPreferences("zhaowj", Context.MODE_PRIVATE);
		// A missing key reads as an empty string, which is why callers test the result with
		// MTextUtils.isEmpty.
		return sp.getString(key, "");
	}

	//判断token是否正确
	public boolean checkPermission(ResponseEntity responseEntity){
		boolean flag = true;
		// Redirects only when the reply is not ok and its info is exactly the timeout text; it
		// then returns false so the caller can stop handling the reply.
		if (responseEntity.getInfo().equals("登录超时") && !responseEntity.isOk()) {
			Intent intent=new Intent(this,LoginActivity.class);
			// Extra number is "0" here, while Relogin passes "1".
			intent.putExtra("number", "0");
			startActivity(intent);
			finish();
			flag = false;
		}

		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK and finishes, then still passes the key to super; the shown
		// subclasses override this and finish without a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void checkRemainAccount(ResponseEntity responseEntity){
		if (!MTextUtils.isEmpty(responseEntity.getInfo())) {
			if (!responseEntity.isOk()) {
				if(responseEntity.getInfo().equals("余额不足，请进行充值！")) {
				}
			}
		}
	}

	private void init() {
		// 初始化 JPush
		JPushInterface.init(getApplicationContext());
		String userId = getValue("Login_Id");
		if (!MTextUtils.isEmpty(userId)) {
			// The alias is the stored user id and tags are null, so only the alias is set; JPush
			// reports the outcome to mTagsCallback.
			JPushInterface.setAliasAndTags(getApplicationContext(), userId, null, mTagsCallback);
		}
	}

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
				case 6002:
					break;
				default:
					logs = "Failed with errorCode = " + code;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded on each resume and pause of every subclass.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Opens LoginActivity with number "1" and closes this screen; Judge calls it when the server
	 * reports isLogin equal to 1.
	 */
	protected void Relogin(){
		Intent intent = new Intent(this,LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("number" ,"1");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Posts the four fields to the JPush info endpoint; the callbacks do not read the reply, so
	 * the caller gets no signal of success or failure.
	 */
	public void pushInfo(final String title,final String alert ,final String alias,final String activity){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("title" ,title);
		ajaxParams.put("alert",alert);
		ajaxParams.put("alias",alias);
		ajaxParams.put("activity",activity);

		finalHttp.post(UrlUtil.JPUSH_INFO, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * The request is asynchronous, so the calling screen keeps running and the check happens only
	 * when the reply arrives. The reply is parsed as ResponseEntity of XUserModel; only an ok
	 * reply with isLogin 1 calls Relogin, and a network failure shows strMsg.
	 */
	protected void Judge(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token",getValue(BaseActivity.Login_Token));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> orderresponseEntity = GsonUtils.parseJson(s, token.getType());
				if(orderresponseEntity.isOk() && orderresponseEntity.getIsLogin() == 1){
					Relogin();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	/**
	 * Teacher twin of Judge(): when the reply is ok and isLogin equals 1, the teacher login opens
	 * with extra "number" set to "1" and this screen closes.
	 */
	protected void JudgeTeacher(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token",getValue(BaseActivity.Login_Token));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(s, token.getType());
				if(responseEntity.isOk() && responseEntity.getIsLogin() == 1){
					Intent intent = new Intent(BaseActivity.this, com.torbeno.zhaowj.activity.teacher.LoginActivity.class);
					intent.putExtra("number", "1");
					startActivity(intent);
					finish();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

}
