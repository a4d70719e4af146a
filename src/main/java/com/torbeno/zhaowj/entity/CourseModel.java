/*
 * Holds one calendar cell of a teacher's month as the server sends it.
 */
package com.torbeno.zhaowj.entity;

/**
 * One day of a teacher's month: Day is the day of the month, ClassType "0".."3" the kind of classes held that day.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class CourseModel {
	/**
	 * Day and Week stay as text; to place the cell, a calendar must parse Day, e.g. "7" for the
	 * seventh.
	 */
	private String Day = "";
	private String Week = "";
	private String ClassType = "";
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getWeek() {
		return Week;
	}
	public void setWeek(String week) {
		Week = week;
	}
	public String getClassType() {
		return ClassType;
	}
	public void setClassType(String classType) {
		ClassType = classType;
	}
}
