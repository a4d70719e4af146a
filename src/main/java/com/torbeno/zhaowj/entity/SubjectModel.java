/*
 * A mutable data holder for one subject record, made of seven String properties with plain getters
 * and setters. Every field starts as an empty string, so a fresh instance returns "" from each
 * getter until a setter runs, and a setter stores whatever it is given, null included.
 */
package com.torbeno.zhaowj.entity;

public class SubjectModel {
	private String Id = "";
	private String ChName = "";
	/**
	 * Kept as text; this class never parses it into a number or checks it.
	 */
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
