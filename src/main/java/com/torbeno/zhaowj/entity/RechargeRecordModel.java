/*
 * Holds one line of the recharge history as server text: when it happened, how much, how it was
 * paid, and a balance.
 */
package com.torbeno.zhaowj.entity;

/**
 * One recharge of the user's balance.
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class RechargeRecordModel {
	private String CreateTime = "";
	/**
	 * Money and Balance are strings, so sums or comparisons need parsing first; the empty default
	 * does not parse as a number.
	 */
	private String Money = "";
	private String RechargeType = "";
	private String Balance = "";
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public String getRechargeType() {
		return RechargeType;
	}
	public void setRechargeType(String rechargeType) {
		RechargeType = rechargeType;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
}
