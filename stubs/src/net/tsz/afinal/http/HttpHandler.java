// Stand-in for the afinal library's HttpHandler: the handle of a running download.
package net.tsz.afinal.http;

/**
 * stop() cancels the download: the worker stops reading at the next chunk and no further callback
 * is delivered. What was written to the target file so far stays there.
 */
public class HttpHandler {
	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	/** Read by FinalHttp's worker and before each callback. */
	public boolean isStopped() {
		return stopped;
	}
}
