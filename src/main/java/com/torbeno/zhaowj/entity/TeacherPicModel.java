/*
 * Holds only the image id; TeacherPicFragment builds the image address by appending such an id to
 * DOWNLOAD_IMG_URL.
 */
package com.torbeno.zhaowj.entity;

/**
 * A picture of a teacher or classroom, by its image id.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class TeacherPicModel {
	private String PicId = "";
	public String getPicId() {
		return PicId;
	}
	public void setPicId(String picId) {
		PicId = picId;
	}
}
