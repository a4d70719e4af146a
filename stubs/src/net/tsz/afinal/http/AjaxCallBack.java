// Stand-in for the afinal library's AjaxCallBack: the callbacks FinalHttp delivers on the main thread.
package net.tsz.afinal.http;

/**
 * Every method does nothing here, so callers override only what they need and may call super.
 * FinalHttp calls onStart first, then onLoading (downloads only) and finally either onSuccess or
 * onFailure, all on the main thread.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * Unlike afinal's AjaxCallBack, there is no progress(boolean, int) switch or rate to throttle
	 * onLoading.
	 */
	public void onStart() {
	}

	/** count is the total size in bytes (the bytes read so far when the server gives no length). */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for an answer outside 2xx, 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
