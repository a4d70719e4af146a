/*
 * Times is kept as text, so any code that times the banner must parse it first, and the empty
 * default holds no number.
 */
package com.torbeno.zhaowj.entity;

/**
 * A home-screen banner: its image id and how many seconds it shows.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class BannerPicModel {
	private String ImgId = "";
	private String Times = "";
	public String getImgId() {
		return ImgId;
	}
	public void setImgId(String imgId) {
		ImgId = imgId;
	}
	public String getTimes() {
		return Times;
	}
	public void setTimes(String times) {
		Times = times;
	}
}
