/*
 * Holds one need-category record as a plain bean: twelve text fields, each starting as empty text,
 * each with a getter and setter that store and return the value unchanged, with no parsing, checks
 * or derived values.
 */
package com.torbeno.zhaowj.entity;

public class NeedItemModel {
	/**
	 * Every field starts as empty text rather than null, so a getter returns null only after its
	 * setter has been passed null.
	 */
	private String Id = "";	// 主键
	private String Name = "";	//需求分类名称
	private String Icon = "";	//需求分类图标
	private String Hint = "";	//提示
	private String Selecttext = "";	//控件下拉选择内容
	/**
	 * The type codes are stored as text, so callers compare against strings such as "1" rather
	 * than numbers.
	 */
	private String Selecttype = "";	//控件选择内容类型（1-单选框，2-复选框）
	private String ControlId = "";	//需求填写控件ID,
	private String ServiceUrl = "";	//服务路径
	/**
	 * Kept as text, so a string comparison puts "10" before "2"; numeric order needs parsing
	 * first.
	 */
	private String  SortNo= "";  //排序
	private String DelFlag = "";	//删除标识
	private String CreateMan = "";	//创建人
	private String  CreateTime= "";    //创建时间
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public String getHint() {
		return Hint;
	}
	public void setHint(String hint) {
		Hint = hint;
	}
	public String getSelecttext() {
		return Selecttext;
	}
	public void setSelecttext(String selecttext) {
		Selecttext = selecttext;
	}
	public String getSelecttype() {
		return Selecttype;
	}
	public void setSelecttype(String selecttype) {
		Selecttype = selecttype;
	}
	public String getControlId() {
		return ControlId;
	}
	public void setControlId(String controlId) {
		ControlId = controlId;
	}
	public String getServiceUrl() {
		return ServiceUrl;
	}
	public void setServiceUrl(String serviceUrl) {
		ServiceUrl = serviceUrl;
	}
	public String getSortNo() {
		return SortNo;
	}
	public void setSortNo(String sortNo) {
		SortNo = sortNo;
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
