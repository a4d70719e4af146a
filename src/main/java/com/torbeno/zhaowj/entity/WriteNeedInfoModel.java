/*
 * A mutable data holder for one record with eleven String properties and plain getters and
 * setters. Every field starts as "", and each setter stores its argument unchanged, null included,
 * with no parsing or checking. Min and Max are kept as text only. Nothing here requires them to be
 * numeric or requires Min to be at most Max, so any rule linking the two must be enforced by the
 * code that fills or reads this object.
 */
package com.torbeno.zhaowj.entity;

public class WriteNeedInfoModel {
	private String Id = "";
	private String ChName = "";
	private String SortNo = "";
	private String EnName = "";
	private String Min = "";
	private String Max = "";
	private String DelFlag = "";
	private String CreateMan = "";
	private String CreateTime = "";
	/**
	 * Both image fields take any string as given; neither is checked or resolved against a base
	 * path here.
	 */
	private String SelectImageUrl = "";
	private String UnSelectImageUrl = "";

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

	public String getMin() {
		return Min;
	}

	public void setMin(String min) {
		Min = min;
	}

	public String getMax() {
		return Max;
	}

	public void setMax(String max) {
		Max = max;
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

	public String getSelectImageUrl() {
		return SelectImageUrl;
	}

	public void setSelectImageUrl(String selectImageUrl) {
		SelectImageUrl = selectImageUrl;
	}

	public String getUnSelectImageUrl() {
		return UnSelectImageUrl;
	}

	public void setUnSelectImageUrl(String unSelectImageUrl) {
		UnSelectImageUrl = unSelectImageUrl;
	}

}
