// Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Chosen by the app to recognise the answer. */
	public String transaction;

	/** One of the ConstantsAPI.COMMAND_* numbers. */
	public abstract int getType();
}
