/*
 * Holds only the entry's name text; no other part of the entry is read.
 */
package com.torbeno.zhaowj.entity;

/**
 * A help-centre entry.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class HelpModel {
	private String Name = "";
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
