// Stand-in for the Easemob chat SDK 2.x's EMMessage: a text message between two chat users.
package com.easemob.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final String text;
	private final long msgTime;

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message from the logged-in user to the given user, ready for EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
		return new EMMessage(EMChatManager.getInstance().currentUser, toChatUsername, content);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
