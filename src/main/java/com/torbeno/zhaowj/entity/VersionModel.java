/*
 * Describes the newest release as the server reports it, with every value kept as text.
 */
package com.torbeno.zhaowj.entity;

/**
 * The newest app version. IsForced is "1" when the update cannot be skipped.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class VersionModel {
	/**
	 * A string: to compare it with the installed version code, parse it first, e.g. "12" against
	 * an installed 11 means an update.
	 */
	private String VersionCode = "";
	private String VersionName = "";
	private String FileUrl = "";
	private String FileSize = "";
	/**
	 * Compare it with "1"; the empty default, as when the key is missing, counts as not forced
	 * under that check.
	 */
	private String IsForced = "";
	private String CreateTime = "";
	public String getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getFileSize() {
		return FileSize;
	}
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	public String getIsForced() {
		return IsForced;
	}
	public void setIsForced(String isForced) {
		IsForced = isForced;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
