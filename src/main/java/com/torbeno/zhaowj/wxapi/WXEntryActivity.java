/*
 * Shows an invite screen that shares a web link carrying the user's invitation code to WeChat, and
 * receives WeChat's callbacks for that share. onCreate sets up the SDK handle and then fetches the
 * current user; the success callback stores the invitation code in a field. Tapping the send
 * button opens a bottom dialog whose choices call share2weixin with the timeline or chat scene.
 * WeChat's reply comes back through handleIntent into onResp, which closes the screen on success.
 */
package com.torbeno.zhaowj.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.dialog.WeChatShareDialog;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

	/**
	 * Created in onCreate and reused by onNewIntent and share2weixin, so it must be set before
	 * either of them runs.
	 */
	private IWXAPI api;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private TitleBarView titleBarView;
	private Button tv_fasong;
	/**
	 * Filled asynchronously by loadInfo's success callback; share2weixin appends whatever this
	 * holds at tap time to the shared link.
	 */
	private String InvitationCode;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_wxshare);

		// The third argument false turns off signature checking for this handle, and the same
		// APP_ID is then registered so later sendReq calls use it.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// Passes on a reply that WeChat delivered with the launching intent, which ends up in
		// onReq or onResp.
		api.handleIntent(getIntent(), this);
		api.registerApp(APP_ID);

		initView();
		// Runs after initView so the view fields exist; the share link only carries a code once
		// this request has returned.
		loadInfo();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_center().setText("邀请有礼");
		tv_fasong = (Button) findViewById(R.id.tv_fasong);
		tv_fasong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title-bar checks and the send check are separate ifs, so each tap is tested against
		// both.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == tv_fasong) {

			final WeChatShareDialog weChatShareDialog = new WeChatShareDialog(this);
			// The dialog is pinned to the bottom edge, at full screen width and content height
			// with no decor padding, before it is shown.
			Window window = weChatShareDialog.getWindow();
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

			// 获取对话框当前的参值
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle); // 添加动画
			weChatShareDialog.setListener(new WeChatShareDialog.QuitListener() {

				@Override
				public void onQuit() {
					weChatShareDialog.dismiss();
					// onQuit shares to the WeChat timeline scene, onLogoff to a single chat, and
					// onCancel only closes the dialog.
					share2weixin(SendMessageToWX.Req.WXSceneTimeline);
				}

				@Override
				public void onLogoff() {
					weChatShareDialog.dismiss();
					share2weixin(SendMessageToWX.Req.WXSceneSession);
				}

				@Override
				public void onCancel() {
					weChatShareDialog.dismiss();
				}
			});
			weChatShareDialog.show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the one WeChat just delivered,
		// then routes it to onReq or onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq rep) {
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK closes the screen; a cancelled or failed share leaves the user on the invite
		// page.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			finish();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The saved login token identifies the user whose invitation code the server returns.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils
						.parseJson(t, typeToken.getType());
				// A response that is not ok leaves InvitationCode as it was.
				if (responseEntity.isOk()) {
					InvitationCode = responseEntity.getData()
							.getInvitationCode();
					Log.i("InvitationCode", InvitationCode);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	private void share2weixin(int flag) {
		// Without the WeChat client installed, only a short toast appears (duration 0 is
		// LENGTH_SHORT) and nothing is sent.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", 0).show();
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "www.tutor-share.example/InvitationPolite/index?code=" + InvitationCode;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "现在注册找外教，外教一对一，轻松学英语！";
			msg.description = getResources().getString(R.string.app_name);
			// The app icon becomes the link's thumbnail through setThumbImage.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds tags the request so its response can be told apart
			// from others.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// flag is the scene picked in the dialog, either WXSceneTimeline or WXSceneSession.
			req.scene = flag;
			api.sendReq(req);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false, so the superclass's back handling
		// is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private String buildTransaction(final String type) {
		// Puts type in front of the current milliseconds, so "webpage" gives "webpage" followed by
		// the digits; a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has written every byte, so the returned array
		// stays valid; callers must not use bmp afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
