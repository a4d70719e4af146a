// Stand-in for the Easemob chat SDK 2.x's EMConversation: the messages exchanged with one user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/** Conversations are only opened with single users. */
	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	/** Oldest first. */
	public List<EMMessage> getAllMessages() {
		return Collections.unmodifiableList(messages);
	}

	/** The messages received since the conversation was last read; the user's own are never unread. */
	public int getUnreadMsgCount() {
		return unread;
	}

	public void markAllMessagesAsRead() {
		unread = 0;
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}

	void addReceivedMessage(EMMessage message) {
		messages.add(message);
		unread++;
	}
}
