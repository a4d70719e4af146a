/*
 * Holds one free period of a teacher as two server strings, the date and the range within it, both
 * kept as text.
 */
package com.torbeno.zhaowj.entity;

/**
 * A teacher's free time: a date and its time range.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class FreeTimeModel {
	private String FreeDate = "";
	private String FreeDateRange = "";
	public String getFreeDate() {
		return FreeDate;
	}
	public void setFreeDate(String freeDate) {
		FreeDate = freeDate;
	}
	public String getFreeDateRange() {
		return FreeDateRange;
	}
	public void setFreeDateRange(String freeDateRange) {
		FreeDateRange = freeDateRange;
	}
}
