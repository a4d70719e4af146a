/*
 * Runs the pin payment through the parent's flow unchanged and overrides only its hooks. It reads
 * a PinModel, keeps its own static instance, sets the title, marks WeChat payment with Judge "2"
 * and posts the pin acceptance on balance payment.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;

import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.util.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 拼班在线支付：拼班确认外教后付课时费（由 ConfirmPinActivity 带 money、item、pinModel、hongbaoid、id 进入）。
 * 和 OnlinePaymentActivity 一样：余额够付时从余额扣款（ACCEPT_PIN_TEACHER_DETAIL），成功后返回 RESULT_OK；
 * 余额不够时用微信支付差额，WXPayEntryActivity 收到支付结果后按偏好里的 Judge="2" 等键再选定老师。
 */
public class OnlinePinPaymentActivity extends OnlinePaymentActivity {
	/** WXPayEntryActivity 支付完成后用它关闭本页。 */
	public static OnlinePinPaymentActivity instance = null;
	/**
	 * The parent's demandModel stays null here, so every base method that reads it is overridden
	 * below.
	 */
	private PinModel pinModel;// 拼班

	@Override
	protected void readOrder(Bundle bundle) {
		pinModel = (PinModel) bundle.getSerializable("pinModel");
		hongbaoid = textOf(bundle.getString("hongbaoid"));
		id = textOf(bundle.getString("id"));
	}

	@Override
	protected void keepInstance() {
		// Fills the instance field of this class and leaves OnlinePaymentActivity.instance
		// unchanged.
		instance = this;
	}

	@Override
	protected String title() {
		return "拼班支付";
	}

	@Override
	protected void payByWeChat(String amount) {
		wxPay(this, amount, "2", pinModel.getId(), id, hongbaoid);
	}

	@Override
	protected String balancePayUrl(AjaxParams params) {
		params.put("id", pinModel.getId());
		params.put("teacherId", id);
		params.put("voucherid", hongbaoid);
		return UrlUtil.ACCEPT_PIN_TEACHER_DETAIL;
	}

	@Override
	protected void paidByBalance() {
		pushInfo("new group teaching", "The student has confirmed the class, please start the class.", id, "教师拼单进行中");
	}
}
