/*
 * Gives the app one shared chat helper holding a notifier and a user-profile manager. getInstance
 * creates a DemoHXSDKHelper the first time it is called, so every caller shares that subclass
 * instance. Logout ends the chat session and reports success straight away.
 */
package com.zhaowj.applib.controller;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zhaowj.chatuidemo.DemoHXSDKHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's access to the chat module. There is one instance; it is made on first use, so the
 * application does not need to set it up at start.
 */
public abstract class HXSDKHelper {
	/**
	 * Held for the life of the process and never replaced once created.
	 */
	private static HXSDKHelper instance;

	private final Notifier notifier = new Notifier();
	private final UserProfileManager userProfileManager = new UserProfileManager();

	/**
	 * Synchronized so that threads calling it at the same moment still get a single instance.
	 */
	public static synchronized HXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * Logs the user out of chat. The callback may be null. Nothing is bound to the device, so
	 * unbindDeviceToken changes nothing.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// The callback below runs on the calling thread after this returns; onError is never
		// called from here.
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Tells the user about chat messages that arrive. */
	public static class Notifier {
		public void onNewMsg(EMMessage message) {
			// Only logs the sender; nothing is shown to the user.
			Log.i("HXSDKHelper", "new message from " + message.getFrom());
		}
	}

	/** The chat profile of the logged-in user. */
	public static class UserProfileManager {
		/**
		 * Stores the avatar image in the temporary directory and returns its URL, or null when
		 * there is no image or it cannot be written.
		 */
		public String uploadUserAvatar(byte[] data) {
			if (data == null || data.length == 0) {
				return null;
			}
			// The file name is fixed, so each upload overwrites the one before.
			File file = new File(System.getProperty("java.io.tmpdir"), "hx_avatar.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// A file: URI of the written image.
			return file.toURI().toString();
		}
	}
}
