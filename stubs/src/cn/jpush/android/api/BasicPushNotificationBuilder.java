// Stand-in for the JPush SDK's BasicPushNotificationBuilder: how a push notification is to be shown.
package cn.jpush.android.api;

import android.content.Context;

/** Holds the settings the app writes; JPushInterface.setPushNotificationBuilder keeps it. */
public class BasicPushNotificationBuilder {
	/** Small icon resource id; 0 keeps the app's icon. */
	public int statusBarDrawable;
	/** android.app.Notification flags, e.g. FLAG_AUTO_CANCEL. */
	public int notificationFlags;
	/** android.app.Notification defaults, e.g. DEFAULT_SOUND, DEFAULT_VIBRATE, or 0. */
	public int notificationDefaults;

	/**
	 * The context is dropped, and this stub never builds a notification from these settings.
	 */
	public BasicPushNotificationBuilder(Context context) {
	}
}
