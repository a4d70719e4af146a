/*
 * Extends the chat helper with an in-memory map from chat username to User. The chat screens read
 * it for nicknames, and logout replaces it with an empty one.
 */
package com.zhaowj.chatuidemo;

import com.easemob.EMCallBack;
import com.zhaowj.applib.controller.HXSDKHelper;
import com.zhaowj.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper: it adds the chat contacts, kept in memory, keyed by username.
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	/**
	 * A plain HashMap; not guarded for use from several threads.
	 */
	private Map<String, User> contactList = new HashMap<String, User>();

	public static DemoHXSDKHelper getInstance() {
		// The cast holds because the base class only ever creates a DemoHXSDKHelper.
		return (DemoHXSDKHelper) HXSDKHelper.getInstance();
	}

	public void setContactList(Map<String, User> contactList) {
		// Keeps the caller's map itself, so the caller's later changes show up here.
		this.contactList = contactList;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/** Also forgets the contacts of the user who leaves. */
	@Override
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// Replaced before the base logout, so code still holding the old map keeps the previous
		// user's contacts.
		contactList = new HashMap<String, User>();
		super.logout(unbindDeviceToken, callback);
	}
}
