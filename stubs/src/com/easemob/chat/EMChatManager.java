// Stand-in for the Easemob chat SDK 2.x's EMChatManager: login and conversations kept in memory, no chat server.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/** There is no chat server to check the account with, so the login succeeds at once. */
	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		// onSuccess runs at once on the caller's thread, before login returns; the SDK calls it
		// later from its own thread, after the server answers.
		callback.onSuccess();
	}

	/** Ends the session and drops its conversations. */
	public void logout() {
		currentUser = null;
		conversations.clear();
	}

	/** The conversations are already in memory. */
	public void loadAllConversations() {
	}

	/** The nick only names the user in push notifications, which this chat does not send. */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	/** Keyed by the other user's name. */
	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with the given user, opened empty if there is none yet. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Stores the message in the conversation with its receiver. */
	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	/**
	 * A text message from the given user arriving for the logged-in user, as the chat server
	 * would deliver it: stored unread in the conversation with the sender. No listeners are told,
	 * as the app registers none; its screens read the counts.
	 */
	public void receiveTxtMessage(String from, String content) {
		getConversation(from).addReceivedMessage(new EMMessage(from, currentUser, content));
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
