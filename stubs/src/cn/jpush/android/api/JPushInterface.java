// Stand-in for the JPush SDK's JPushInterface: no push service can be reached, so it only keeps state.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * No message ever arrives. init, onResume and onPause do nothing; setAliasAndTags remembers the
 * alias and tags and answers code 0 on the main thread; stopPush and resumePush switch a stopped
 * flag; setPushNotificationBuilder keeps the builder under its id.
 */
public class JPushInterface {
	private static String alias;
	private static Set<String> tags;
	private static boolean stopped;
	private static final Map<Integer, BasicPushNotificationBuilder> builders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	private JPushInterface() {
	}

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			JPushInterface.alias = alias;
			JPushInterface.tags = tags;
		}
		if (callback != null) {
			// The SDK answers only after a server round trip and may pass a nonzero error code;
			// this stub always answers 0.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
