/*
 * A plain holder for a city's code and name as the server sends them.
 */
package com.torbeno.zhaowj.entity;

/**
 * One city or area of the city lists. UserCity is "1" for the user's own city.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class City {
	private String Code = "";
	private String Name = "";
	/**
	 * Compare it with the text "1"; the empty default, as when the key is missing, reads as not
	 * the user's city.
	 */
	private String UserCity = "";
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getUserCity() {
		return UserCity;
	}
	public void setUserCity(String userCity) {
		UserCity = userCity;
	}
}
