/*
 * Holds one recharge-gift record as a plain bean of fourteen text fields, each starting as empty
 * text. Accessors pass values through unchanged except getCreateTime and getExpiredTime. Those two
 * turn a "/Date(ms)/" value into a day-only "yyyy.MM.dd" string and write it back into the field,
 * so the raw value is gone after the first read.
 */
package com.torbeno.zhaowj.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeGiftModel {
	private String Id = ""; // 主键
	private String GiveAmount = "";
	private String MinAmount = "";
	private String MaxAmount = "";
	private String CreateMan = "";
	private String CreateTime = "";
	private String DelFlag = "";
	/**
	 * FailedTime gets no conversion in its getter and comes back in whatever form was stored,
	 * unlike ExpiredTime.
	 */
	private String FailedTime = "";
	private String Position = "";
	private String CodeNumber = "";
	private String Source = "";
	private String ExpiredTime = "";
	private String UseStatus = "";
	private String IsExpired = "";

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getGiveAmount() {
		return GiveAmount;
	}

	public void setGiveAmount(String giveAmount) {
		this.GiveAmount = giveAmount;
	}

	public String getMinAmount() {
		return MinAmount;
	}

	public void setMinAmount(String minAmount) {
		this.MinAmount = minAmount;
	}

	public String getMaxAmount() {
		return MaxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.MaxAmount = maxAmount;
	}

	public String getCreateMan() {
		return CreateMan;
	}

	public void setCreateMan(String createMan) {
		this.CreateMan = createMan;
	}

	public String getCreateTime() {
		// No empty check here: empty text fails the prefix test and is returned as is, while a
		// stored null makes startsWith throw NullPointerException.
		if (CreateTime.startsWith("/")) {
			CreateTime = CreateTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
			// Day precision only, so "/Date(1500000000000)/" becomes a date with no time part, and
			// any two timestamps on the same local day in the default time zone format
			// identically.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			Long timestamp = Long.parseLong(CreateTime);
			CreateTime = sdf.format(new Date(timestamp));
		}
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public String getDelFlag() {
		return DelFlag;
	}

	public void setDelFlag(String delFlag) {
		this.DelFlag = delFlag;
	}

	public String getFailedTime() {
		return FailedTime;
	}

	public void setFailedTime(String failedTime) {
		this.FailedTime = failedTime;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		this.Position = position;
	}

	public String getCodeNumber() {
		return CodeNumber;
	}

	public void setCodeNumber(String codeNumber) {
		this.CodeNumber = codeNumber;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		this.Source = source;
	}

	public String getExpiredTime() {
		// Same steps as getCreateTime; the stripped text is written to the field before parsing,
		// so if Long.parseLong throws, the field keeps the stripped text and later calls return it
		// unconverted.
		if (ExpiredTime.startsWith("/")) {
			ExpiredTime = ExpiredTime.replace("/", "").replace("Date", "").replace("(", "").replace(")", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			Long timestamp = Long.parseLong(ExpiredTime);
			ExpiredTime = sdf.format(new Date(timestamp));
		}
		return ExpiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.ExpiredTime = expiredTime;
	}

	public String getUseStatus() {
		return UseStatus;
	}

	public void setUseStatus(String useStatus) {
		this.UseStatus = useStatus;
	}

	public String getIsExpired() {
		return IsExpired;
	}

	public void setIsExpired(String isExpired) {
		this.IsExpired = isExpired;
	}
}
