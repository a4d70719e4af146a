/*
 * A mutable contact record with username, display nick and header; every field is null until set.
 */
package com.zhaowj.chatuidemo.domain;

/** A chat contact: the chat username, the name shown for it and its index header. */
public class User {
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
