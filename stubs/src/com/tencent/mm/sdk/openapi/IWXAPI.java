// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Sends a request; WeChat answers by starting the app's wxapi entry activity. */
	boolean sendReq(BaseReq req);

	/** Hands an answer found in intent to handler.onResp; false when intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
