/*
 * Lets the user pick a recharge amount and pay it by WeChat. Tapping the amount row opens
 * ChargeAmountDialog, whose choice is kept in money and shown in tv_money. The recharge button
 * checks that choice and hands it to OnlinePaymentActivity.wxPay. onClick tells the clicked view
 * apart by comparing it with the fields that initView sets, so initView must run in onCreate
 * before any click.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.ChargeAmountDialog;
import com.torbeno.zhaowj.entity.CharageAmountModel;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.view.TitleBarView;

/**
 * 充值余额（Account2Activity、OnlineRechargeAcitivity 以 startActivityForResult 调起，无 extras）。
 * 充值金额从 ChargeAmountDialog 的金额列表里选，用微信支付；支付结果由 WXPayEntryActivity 入账（Judge="0"）。
 * 离开时返回 RESULT_OK，调起页据此重新加载余额。
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBarView;
	private RelativeLayout rl_money;
	private TextView tv_money;
	private Button button_recharge;
	/**
	 * Stays empty until the dialog reports a choice, so the recharge button refuses to pay before
	 * one is made.
	 */
	private String money = "";// 选中的充值金额（元）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargeactivity);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("充值");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		rl_money = (RelativeLayout) findViewById(R.id.rl_money);
		rl_money.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);
		button_recharge = (Button) findViewById(R.id.button_recharge);
		button_recharge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title bar's back button and back text both leave with RESULT_OK, whether or not a
		// payment was made.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			setResult(RESULT_OK);
			finish();
		}
		if (v == rl_money) {
			ChargeAmountDialog dialog = new ChargeAmountDialog(this, new ChargeAmountDialog.OnSelectListener() {
				@Override
				public void onSelect(CharageAmountModel m) {
					money = m.getMoney();
					tv_money.setText(money);
				}
			});
			dialog.show();
		}
		if (v == button_recharge) {
			if (MTextUtils.isEmpty(money)) {
				alert("请选择充值金额！");
				return;
			}
			// A chosen amount that converts to zero or fewer cents gets the same prompt as no
			// choice. Otherwise the amount sent is the text formatMoney builds back from the
			// cents, not the raw dialog text.
			long cents = OnlinePaymentActivity.toCents(money);
			if (cents <= 0) {
				alert("请选择充值金额！");
				return;
			}
			// The three empty strings fill wxPay's order arguments, which a plain recharge has no
			// use for; RegistrationConfirmationActivity passes its class id and teacher id in the
			// same places.
			OnlinePaymentActivity.wxPay(this, OnlinePaymentActivity.formatMoney(cents), "0", "", "", "");
		}
	}
}
