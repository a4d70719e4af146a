/*
 * Holds a single money amount as text, defaulting to "".
 */
package com.torbeno.zhaowj.entity;

public class CharageAmountModel {
	private String Money = "";

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}
}
