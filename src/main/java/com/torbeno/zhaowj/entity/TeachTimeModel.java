/*
 * Holds one slot of an arrangement reply, as its display text only.
 */
package com.torbeno.zhaowj.entity;

/**
 * One time slot of a teacher's arrangement; TypeInfo is the slot's text.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class TeachTimeModel {
	private String TypeInfo = "";
	public String getTypeInfo() {
		return TypeInfo;
	}
	public void setTypeInfo(String typeInfo) {
		TypeInfo = typeInfo;
	}
}
