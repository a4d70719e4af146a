/*
 * Fills in the hooks of OnlinePaymentActivity for a fixed-class registration. readOrder takes the
 * ids from the launch extras, and both the balance path and the WeChat path carry FixedDetailId,
 * so either one registers the same class.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;

import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 班课报名确认：报名固定班课并付费（由 FixedClassroomDetailsActivity 带 money、teacherid、FixedDetailId 进入）。
 * 和 OnlinePaymentActivity 一样：余额够付时从余额扣款报名（AppointmentFixed），成功后返回 RESULT_OK，
 * 调起页据此重新加载；余额不够时用微信支付差额，WXPayEntryActivity 收到支付结果后按偏好里的 Judge="4" 等键再报名。
 * 班课没有红包。
 */
public class RegistrationConfirmationActivity extends OnlinePaymentActivity {
	/** WXPayEntryActivity 支付完成后用它关闭本页。 */
	public static RegistrationConfirmationActivity instance = null;
	private String FixedDetailId = "";// 班课id

	@Override
	protected void readOrder(Bundle bundle) {
		// id is the inherited field; here it holds the teacher id, which payByWeChat forwards to
		// wxPay.
		id = textOf(bundle.getString("teacherid"));
		FixedDetailId = textOf(bundle.getString("FixedDetailId"));
	}

	@Override
	protected void keepInstance() {
		instance = this;
	}

	@Override
	protected String title() {
		return "报名确认";
	}

	@Override
	protected void payByWeChat(String amount) {
		wxPay(this, amount, "4", FixedDetailId, id, "");
	}

	@Override
	protected String balancePayUrl(AjaxParams params) {
		params.put("FixedId", FixedDetailId);
		// voucherid is sent as an empty value rather than left out of the request.
		params.put("voucherid", "");
		return UrlUtil.AppointmentFixed;
	}

	@Override
	protected void paidByBalance() {
	}
}
