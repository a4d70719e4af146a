/*
 * A plain holder for one location entry with an id, Chinese and English names, a sort number, a
 * delete flag, a creator and a creation time. All fields are strings that default to "".
 */
package com.torbeno.zhaowj.entity;

public class ClassLocationModel {
	private String Id = "";
	private String ChName = "";
	private String SortNo = "";
	private String EnName = "";
	private String DelFlag = "";
	private String CreateMan = "";
	private String CreateTime = "";
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getChName() {
		return ChName;
	}
	public void setChName(String chName) {
		ChName = chName;
	}
	public String getSortNo() {
		return SortNo;
	}
	/**
	 * SortNo is text, so comparing two values directly as strings puts "10" before "9".
	 */
	public void setSortNo(String sortNo) {
		SortNo = sortNo;
	}
	public String getEnName() {
		return EnName;
	}
	public void setEnName(String enName) {
		EnName = enName;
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
	
	
}
