/*
 * Carries one class entry from the server and links it, through two nested objects, to the request
 * it came from.
 */
package com.torbeno.zhaowj.entity;

/**
 * One class in a course table: its date, time and name, and the demand or pin it belongs to
 * (either may be null).
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class ClassModel {
	private String Date = "";
	private String Time = "";
	private String Name = "";
	/**
	 * Unlike the string fields these default to null, so a class with no demand or pin returns
	 * null from that getter, and callers must check before use.
	 */
	private DemandModel DemandModel = null;
	private PinModel PinModel = null;
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public DemandModel getDemandModel() {
		return DemandModel;
	}
	public void setDemandModel(DemandModel demandModel) {
		DemandModel = demandModel;
	}
	public PinModel getPinModel() {
		return PinModel;
	}
	public void setPinModel(PinModel pinModel) {
		PinModel = pinModel;
	}
}
