/*
 * Shows the user's push-notification settings (receive pushes, sound, vibration) and sends changes
 * to the server. onCreate binds the views, then loadInfo fetches the current flags, stores them in
 * fields, draws the on/off icons and applies them to JPush. Each toggle in onClick flips one field
 * and its icon, and setjpush sends all flags back. After a successful save, loadInfo runs again,
 * so the icons and the JPush setup are rebuilt from the server's answer.
 */
package com.torbeno.zhaowj.activity;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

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

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBarView;
	private ImageView iv_propellingmovement,iv_warningtone,iv_vibration;
	private String id,userid;
	/**
	 * push, voice and shock hold the server's string flags, where "0" means on (open icon) and any
	 * other value off; they stay null until loadInfo succeeds.
	 */
	private String push;
	private String voice;
	private String shock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagesetting);
		initView();
		//判断开启状态
		Judge();

		// Runs after initView because its callback writes to the icon views.
		loadInfo();
	}
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("消息设置");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		iv_propellingmovement=(ImageView)findViewById(R.id.iv_propellingmovement);
		iv_warningtone=(ImageView)findViewById(R.id.iv_warningtone);
		iv_vibration=(ImageView)findViewById(R.id.iv_vibration);
		iv_propellingmovement.setOnClickListener(this);
		iv_warningtone.setOnClickListener(this);
		iv_vibration.setOnClickListener(this);
	}
	/**
	 * Reads the saved flags for the logged-in token and applies them both to the icons and to
	 * JPush, by resuming or stopping push and registering a notification builder.
	 */
	private void loadInfo(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetJpush, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils
						.parseJson(t, token.getType());

				// When the response is not ok, nothing changes and no message is shown, so the
				// fields stay null and toggles stay ignored.
				if (responseEntity.isOk()) {
					id=responseEntity.getData().getId();
					push=responseEntity.getData().getPush();
					voice=responseEntity.getData().getVoice();
					shock=responseEntity.getData().getShock();
					userid=responseEntity.getData().getUserId();
					//push 是否接受推送 shock是否震动
					if (responseEntity.getData().getPush().equals("0")) {
						iv_propellingmovement.setImageResource(R.drawable.open);
						//重新开启推送服务
						JPushInterface
								.resumePush(MessageSettingActivity
										.this.getApplicationContext());
						if (responseEntity.getData().getShock()
								.equals("0")) {
							iv_vibration.setImageResource(R.drawable.open);
						} else {
							iv_vibration.setImageResource(R.drawable.close);
						}
						if (responseEntity.getData().getVoice()
								.equals("0")) {
							iv_warningtone.setImageResource(R.drawable.open);
						} else {
							iv_warningtone.setImageResource(R.drawable.close);
						}
						// Notification builder id 2 is replaced on each load: voice "0" with shock
						// "1" sets DEFAULT_SOUND, voice "1" with shock "0" sets DEFAULT_VIBRATE,
						// any other pair other than both "0" sets defaults to 0, and both "0"
						// leaves defaults unset; every branch sets auto-cancel.
						if (voice.equals("0")&& shock.equals("0")) {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
									MessageSettingActivity.this.getApplicationContext());
							builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
							JPushInterface.setPushNotificationBuilder(2,
									builder);
						} else if (voice.equals("0")
								&& shock.equals("1")) {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
									MessageSettingActivity.this.getApplicationContext());
							builder.statusBarDrawable = R.drawable.ic_launcher;
							builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
							//表示notification使用声音
							builder.notificationDefaults = Notification.DEFAULT_SOUND;
							JPushInterface.setPushNotificationBuilder(2,
									builder);
						} else if (voice.equals("1")
								&& shock.equals("0")) {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
									MessageSettingActivity.this.getApplicationContext());
							builder.statusBarDrawable = R.drawable.ic_launcher;
							builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
							//表示notification震动
							builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
							JPushInterface.setPushNotificationBuilder(2,
									builder);
						} else {
							BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
									MessageSettingActivity.this.getApplicationContext());
							builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
							builder.notificationDefaults = 0;
							JPushInterface.setPushNotificationBuilder(2,
									builder);
						}
					} else {
						// The voice and shock fields keep the server's values here, so a later
						// toggle flips from those values even though the icons show closed.
						iv_propellingmovement.setImageResource(R.drawable.close);
						iv_warningtone
								.setImageResource(R.drawable.close);
						iv_vibration.setImageResource(R.drawable.close);
						//极光推送关闭
						JPushInterface
								.stopPush(MessageSettingActivity.this
										.getApplicationContext());
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only the message is shown; the icons keep whatever they showed before.
				alert(strMsg);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// finish() does not return, so the checks below still run for this click.
		if (v==titleBarView.getTv_left() || v==titleBarView.getBtn_left()) {
			finish();
		}
		// Ignores toggles until loadInfo has filled the flags, since equals on a null field would
		// throw.
		if (push == null || voice == null || shock == null) {
			return;
		}
		// Each toggle changes only its own flag, but setjpush always sends all three together with
		// id and userid.
		if (v==iv_propellingmovement) {
			if (push.equals("0")) {
				iv_propellingmovement.setImageResource(R.drawable.close);
				push="1";
				setjpush();
			}else{
				iv_propellingmovement.setImageResource(R.drawable.open);
				push="0";
				setjpush();
			}
		}
		if (v==iv_warningtone) {
			if (voice.equals("0")) {
				iv_warningtone.setImageResource(R.drawable.close);
				voice="1";
				setjpush();
			}else{
				iv_warningtone.setImageResource(R.drawable.open);
				voice="0";
				setjpush();
			}
		}
		if (v==iv_vibration) {
			if (shock.equals("0")) {
				iv_vibration.setImageResource(R.drawable.close);
				shock="1";
				setjpush();
			}else{
				iv_vibration.setImageResource(R.drawable.open);
				shock="0";
				setjpush();
			}
		}
	}
	/**
	 * Saves the current flag fields for the logged-in token; the icons were already flipped in
	 * onClick, and a successful save reloads them through loadInfo.
	 */
	private void setjpush(){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("Id", id);
		params.put("UserId", userid);
		params.put("Push", push);
		params.put("Shock", shock);
		params.put("Voice", voice);
		finalHttp.get(UrlUtil.SetJpush, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> token = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils
						.parseJson(t, token.getType());

				// On a failed or not-ok save, the flipped icon and field stay as changed locally
				// until the next load.
				if (responseEntity.isOk()) {
					loadInfo();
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
