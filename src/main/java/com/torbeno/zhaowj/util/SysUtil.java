/*
 * Builds dial and SMS intents from a raw number and starts them from any Context.
 */
package com.torbeno.zhaowj.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a phone number to the system's dialer or messaging app.
 */
public class SysUtil {

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static void GoTel(Context context, String number) {
		// ACTION_DIAL only fills in the dialer, so it needs no call permission.
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * Opens a new text message to the number.
	 */
	public static void GoSms(Context context, String number) {
		start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
	}

	private static void start(Context context, Intent intent) {
		// Starting an activity from a Context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
