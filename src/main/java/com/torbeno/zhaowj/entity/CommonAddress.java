/*
 * Holds one saved address and its map point, both as text.
 */
package com.torbeno.zhaowj.entity;

/**
 * One of the user's saved addresses. Locotion (sic, the server's key) is "lon,lat".
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class CommonAddress {
	private String Id = "";
	private String Address = "";
	/**
	 * Split it at the comma to get longitude, then latitude, e.g. "116.40,39.90" gives 116.40 and
	 * 39.90.
	 */
	private String Locotion = "";
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getLocotion() {
		return Locotion;
	}
	public void setLocotion(String locotion) {
		Locotion = locotion;
	}
}
