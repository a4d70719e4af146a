/*
 * Wraps every reply, so callers read its status and then either data or datas, depending on the
 * request. There are only getters because Gson fills the fields by reflection.
 */
package com.torbeno.zhaowj.entity;

import java.util.List;

/**
 * The envelope of every server reply, filled by Gson. Unlike the entities, its JSON keys are
 * lower case: ok (the request succeeded), info (a message for the user), type, data (one
 * object), datas (a list), pagecount (number of pages of a paged list) and isLogin (1 when the
 * session has lapsed).
 */
public class ResponseEntity<T> {
	private boolean ok;
	private String info = "";
	private String type = "";
	/**
	 * data and datas stay null when their key is missing, unlike info and type, which keep their
	 * empty defaults; LoginActivity checks data for null before it uses it.
	 */
	private T data;
	private List<T> datas;
	private int pagecount;
	private int isLogin;

	public boolean isOk() {
		return ok;
	}

	public String getInfo() {
		return info;
	}

	public String getType() {
		return type;
	}

	public T getData() {
		return data;
	}

	public List<T> getDatas() {
		return datas;
	}

	public int getPagecount() {
		return pagecount;
	}

	public int getIsLogin() {
		return isLogin;
	}
}
