// Stand-in for the Easemob chat SDK 2.x's EMNotifierEvent: a chat event and the object it carries.
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventOfflineMessage, EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	/** For EventNewMessage this is the EMMessage. */
	public Object getData() {
		return data;
	}
}
