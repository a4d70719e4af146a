/*
 * A plain holder for a cached key and value pair plus bookkeeping text such as a remark, a times
 * count, a delete flag, a creator and a creation time. Every field is a String with a getter and a
 * setter, and none of them validates or parses its value.
 */
package com.torbeno.zhaowj.entity;

public class CacheModel {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null for a value
	 * that was never set; setters store null without any check.
	 */
	private String Id = "";
	private String CacheKey = "";
	private String CacheValue = "";
	private String Remark = "";
	private String CacheTimes = "";
	private String DelFlag = "";
	private String CreateMan = "";
	private String CreateTime = "";
	private String CacheType = "";
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCacheKey() {
		return CacheKey;
	}
	public void setCacheKey(String cacheKey) {
		CacheKey = cacheKey;
	}
	public String getCacheValue() {
		return CacheValue;
	}
	public void setCacheValue(String cacheValue) {
		CacheValue = cacheValue;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getCacheTimes() {
		return CacheTimes;
	}
	public void setCacheTimes(String cacheTimes) {
		CacheTimes = cacheTimes;
	}
	public String getDelFlag() {
		return DelFlag;
	}
	public void setDelFlag(String delFlag) {
		DelFlag = delFlag;
	}
	public String getCreateMan() {
		return CreateMan;
	}
	public void setCreateMan(String createMan) {
		CreateMan = createMan;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCacheType() {
		return CacheType;
	}
	public void setCacheType(String cacheType) {
		CacheType = cacheType;
	}
	
	
}
