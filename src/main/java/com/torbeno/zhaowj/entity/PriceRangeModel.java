/*
 * Holds one price-range record as a plain bean of nine text fields, each starting as empty text,
 * whose accessors store and return values unchanged.
 */
package com.torbeno.zhaowj.entity;

public class PriceRangeModel {
	private String Id= "";	//主键
	private String ChName= "";	//中文名	
	/**
	 * As text, "10" sorts before "2" in a string comparison.
	 */
	private String   SortNo= "";		   //排序号	
	private String  EnName= "";	     	//英文名	
	/**
	 * Min and Max are kept as text with no check between them, so a caller that needs numeric
	 * bounds must parse both and cannot assume Min is not above Max.
	 */
	private String  Min= "";	     	    //最小
	private String  Max= "";	     	    //最大
	private String DelFlag = "";	//删除标识
	private String CreateMan = "";	//创建人	
	private String  CreateTime= "";    //创建时间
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

}
