/*
 * A small holder for three location-related String properties, each starting as "" with a plain
 * getter and setter.
 */
package com.torbeno.zhaowj.entity;

/**
 * 省市县(区)
 *
 */
public class XUserModel2 {
	
	private String PlaceOfBirth = "";
	private String ActivityCircle = "";
	
	/**
	 * This field is public, so code can read or write it directly as well as through
	 * getCirclePCode and setCirclePCode.
	 */
	public String CirclePCode="";//会圈的SmallArea
	

	public String getPlaceOfBirth() {
		return PlaceOfBirth;
	}

	public void setPlaceOfBirth(String placeOfBirth) {
		PlaceOfBirth = placeOfBirth;
	}

	public String getActivityCircle() {
		return ActivityCircle;
	}

	public void setActivityCircle(String activityCircle) {
		ActivityCircle = activityCircle;
	}

	public String getCirclePCode() {
		return CirclePCode;
	}

	public void setCirclePCode(String circlePCode) {
		CirclePCode = circlePCode;
	}
	
	
	
}
