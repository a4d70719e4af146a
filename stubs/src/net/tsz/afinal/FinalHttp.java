// Stand-in for the afinal library's FinalHttp: real HTTP with HttpURLConnection on a worker thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each request runs on a worker thread; its callbacks are posted to the main thread: onStart before
 * the request, then onSuccess with the body (read as UTF-8) for a 2xx answer, or onFailure. An
 * answer outside 2xx gives onFailure(exception, status, status message); no answer (refused,
 * timed out, bad URL) gives onFailure(exception, 0, exception message).
 */
public class FinalHttp {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** Shared with FinalBitmap. Daemon threads, so they never keep the process alive. */
	static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp-worker");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String query = params == null ? "" : params.getParamString();
		String fullUrl = url;
		if (url != null && query.length() > 0) {
			fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		request("GET", fullUrl, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		request("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	/** Streams url into the file target, reporting onLoading(total, current) after each chunk. */
	public HttpHandler download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final HttpHandler handler = new HttpHandler();
		postStart(handler, callBack);
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, "GET");
					int code = conn.getResponseCode();
					if (code < 200 || code > 299) {
						postHttpFailure(handler, callBack, code, conn.getResponseMessage());
						return;
					}
					long total = conn.getContentLengthLong();
					File file = new File(target);
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					try {
						byte[] buffer = new byte[16384];
						int n;
						while ((n = in.read(buffer)) != -1) {
							if (handler.isStopped()) {
								return;
							}
							out.write(buffer, 0, n);
							current += n;
							// onLoading is posted after every chunk of up to 16 KB, with no
							// throttling, while afinal reports only when progress(true, rate) was
							// set, at most once per rate milliseconds. With an unknown length
							// (total -1), current is passed as the total, so the two are always
							// equal.
							postLoading(handler, callBack, total > 0 ? total : current, current);
						}
					} finally {
						out.close();
						in.close();
					}
					postSuccess(handler, callBack, file);
				} catch (IOException | RuntimeException e) {
					postFailure(handler, callBack, e, 0, message(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private void request(final String method, final String url, final AjaxParams body,
			final AjaxCallBack<String> callBack) {
		postStart(null, callBack);
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, method);
					if (body != null) {
						body.writeBody(conn);
					}
					int code = conn.getResponseCode();
					if (code < 200 || code > 299) {
						postHttpFailure(null, callBack, code, conn.getResponseMessage());
						return;
					}
					InputStream in = conn.getInputStream();
					try {
						postSuccess(null, callBack, readText(in));
					} finally {
						in.close();
					}
				} catch (IOException | RuntimeException e) {
					postFailure(null, callBack, e, 0, message(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	static HttpURLConnection open(String url, String method) throws IOException {
		if (url == null) {
			throw new IOException("no url");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		// The body is decoded as UTF-8 whatever charset the response names; afinal uses its
		// configured charset, which is utf-8 unless configCharset changed it.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String message(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private <T> void postStart(final HttpHandler handler, final AjaxCallBack<T> callBack) {
		post(handler, callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private <T> void postLoading(HttpHandler handler, final AjaxCallBack<T> callBack, final long count,
			final long current) {
		post(handler, callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private <T> void postSuccess(HttpHandler handler, final AjaxCallBack<T> callBack, final T result) {
		post(handler, callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(result);
			}
		});
	}

	private <T> void postHttpFailure(HttpHandler handler, AjaxCallBack<T> callBack, int code, String reason) {
		String msg = reason != null && reason.length() > 0 ? reason : "HTTP " + code;
		postFailure(handler, callBack, new IOException("HTTP " + code + " " + msg), code, msg);
	}

	private <T> void postFailure(HttpHandler handler, final AjaxCallBack<T> callBack, final Throwable t,
			final int code, final String msg) {
		post(handler, callBack, new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	/** Runs the callback on the main thread unless there is none or the download was stopped. */
	private void post(final HttpHandler handler, AjaxCallBack<?> callBack, final Runnable runnable) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (handler == null || !handler.isStopped()) {
					runnable.run();
				}
			}
		});
	}
}
