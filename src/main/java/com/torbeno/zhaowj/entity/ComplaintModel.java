/*
 * Holds a complaint's content and its handling result as text, each defaulting to "".
 */
package com.torbeno.zhaowj.entity;

public class ComplaintModel {
	private String Content = "";
	private String HandleResult = "";
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getHandleResult() {
		return HandleResult;
	}
	public void setHandleResult(String handleResult) {
		HandleResult = handleResult;
	}
	
}
