/*
 * Describes one picked class time, which can be passed between screens because the class
 * implements Serializable.
 */
package com.torbeno.zhaowj.entity;

import java.io.Serializable;

/**
 * A class time picked on the device before it is sent: Id is its place in the picked list.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class CourseTime implements Serializable {
	/**
	 * Kept fixed so that serialized instances keep matching this class for as long as its fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The only int field: it defaults to 0 rather than empty, so an unset Id cannot be told apart
	 * from the first place in the list.
	 */
	private int Id;
	private String Hour = "";
	private String TimeSlot = "";
	private String Date = "";
	private String Week = "";
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getHour() {
		return Hour;
	}
	public void setHour(String hour) {
		Hour = hour;
	}
	public String getTimeSlot() {
		return TimeSlot;
	}
	public void setTimeSlot(String timeSlot) {
		TimeSlot = timeSlot;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getWeek() {
		return Week;
	}
	public void setWeek(String week) {
		Week = week;
	}
}
