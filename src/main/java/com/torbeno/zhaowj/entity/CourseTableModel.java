/*
 * One day of a teacher's course table, split into morning, afternoon and night periods. Each
 * period has a course text, a date text, an optional DemandModel and an optional PinModel. The
 * nested models default to null, so readers must check them before use. The class is Serializable,
 * so any non-null nested model must also be Serializable, or serialization throws
 * NotSerializableException.
 */
package com.torbeno.zhaowj.entity;

import java.io.Serializable;

public class CourseTableModel implements Serializable{
	/**
	 * Fixed so that a serialized instance can still be read after compatible changes to the class;
	 * changing this value makes previously written streams fail to deserialize.
	 */
	private static final long serialVersionUID = -530276066084344333L;
	private String Id = "";
	private String CourseMorning = "";
	private String CourseAfternoon = "";
	private String TeacherId = "";
	private String CourseDate = "";
	/**
	 * This is the only string field with a non-empty default, "0"; the others default to "".
	 */
	private String Today = "0";
	private String CourseDateMorning = "";
	private String CourseDateAfternoon = "";
	private String CourseNight = "";
	private String CourseDateNight = "";
	private String DemandId = "";
	
	//上午的需求
	private DemandModel MorningDemand = null;
	//下午的需求
	private DemandModel AfternoonDemand = null;
	//晚上的需求
	private DemandModel NightDemand = null;
	
	//上午的匹配
	private PinModel MorningPin = null;
	//下午的匹配
	private PinModel AfternoonPin = null;
	//晚上的匹配
	private PinModel NightPin = null;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCourseMorning() {
		return CourseMorning;
	}
	public void setCourseMorning(String courseMorning) {
		CourseMorning = courseMorning;
	}
	public String getCourseAfternoon() {
		return CourseAfternoon;
	}
	public void setCourseAfternoon(String courseAfternoon) {
		CourseAfternoon = courseAfternoon;
	}
	public String getTeacherId() {
		return TeacherId;
	}
	public void setTeacherId(String teacherId) {
		TeacherId = teacherId;
	}
	public String getCourseDate() {
		return CourseDate;
	}
	public void setCourseDate(String courseDate) {
		CourseDate = courseDate;
	}
	public String getToday() {
		return Today;
	}
	public void setToday(String today) {
		Today = today;
	}
	public String getCourseDateMorning() {
		return CourseDateMorning;
	}
	public void setCourseDateMorning(String courseDateMorning) {
		CourseDateMorning = courseDateMorning;
	}
	public String getCourseDateAfternoon() {
		return CourseDateAfternoon;
	}
	public void setCourseDateAfternoon(String courseDateAfternoon) {
		CourseDateAfternoon = courseDateAfternoon;
	}
	public String getCourseNight() {
		return CourseNight;
	}
	public void setCourseNight(String courseNight) {
		CourseNight = courseNight;
	}
	public String getCourseDateNight() {
		return CourseDateNight;
	}
	public void setCourseDateNight(String courseDateNight) {
		CourseDateNight = courseDateNight;
	}
	public String getDemandId() {
		return DemandId;
	}
	public void setDemandId(String demandId) {
		DemandId = demandId;
	}
	/**
	 * Returns null unless a morning demand was set; the afternoon and night demand getters behave
	 * the same way.
	 */
	public DemandModel getMorningDemand() {
		return MorningDemand;
	}
	public void setMorningDemand(DemandModel morningDemand) {
		MorningDemand = morningDemand;
	}
	public DemandModel getAfternoonDemand() {
		return AfternoonDemand;
	}
	public void setAfternoonDemand(DemandModel afternoonDemand) {
		AfternoonDemand = afternoonDemand;
	}
	public DemandModel getNightDemand() {
		return NightDemand;
	}
	public void setNightDemand(DemandModel nightDemand) {
		NightDemand = nightDemand;
	}
	/**
	 * Returns null unless a morning pin was set, and the same holds for the afternoon and night
	 * pin getters.
	 */
	public PinModel getMorningPin() {
		return MorningPin;
	}
	public void setMorningPin(PinModel morningPin) {
		MorningPin = morningPin;
	}
	public PinModel getAfternoonPin() {
		return AfternoonPin;
	}
	public void setAfternoonPin(PinModel afternoonPin) {
		AfternoonPin = afternoonPin;
	}
	public PinModel getNightPin() {
		return NightPin;
	}
	public void setNightPin(PinModel nightPin) {
		NightPin = nightPin;
	}
	
}
