/*
 * Carries a typed result through either of two success hooks, or a failure message.
 */
package com.torbeno.zhaowj.callback;

public interface CallbackListener<T> {

	public void onSuccess(T u);
	public void onSuccess2(T u);
	public void onFailure(String strMsg);
	
}
