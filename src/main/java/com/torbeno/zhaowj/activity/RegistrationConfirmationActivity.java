package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班课报名确认：报名固定班课并付费（由 FixedClassroomDetailsActivity 带 money、teacherid、FixedDetailId 进入）。
 * 和 OnlinePaymentActivity 一样：余额够付时从余额扣款报名（AppointmentFixed），成功后返回 RESULT_OK，
 * 调起页据此重新加载；余额不够时用微信支付差额，WXPayEntryActivity 收到支付结果后按偏好里的 Judge="4" 等键再报名。
 */
public class RegistrationConfirmationActivity extends BaseActivity implements View.OnClickListener {
	/** WXPayEntryActivity 支付完成后用它关闭本页。 */
	public static RegistrationConfirmationActivity instance = null;
	private TitleBarView titleBarView;
	private TextView tv_zongmoney, tv_ky_money, tv_zhifujine, pay_select;
	private RelativeLayout rl_haixuzhifu, rl_weixin;
	private Button button_payment;
	private ProgressDialog progressDialog = null;
	private double money;// 课时费
	private String teacherid = "";
	private String FixedDetailId = "";// 班课id
	/** 余额减应付后还差的钱，单位分；余额取到之前为 null。 */
	private Long restCents = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepayment);
		Bundle bundle = getIntent().getExtras();
		money = bundle.getDouble("money");
		teacherid = OnlinePaymentActivity.textOf(bundle.getString("teacherid"));
		FixedDetailId = OnlinePaymentActivity.textOf(bundle.getString("FixedDetailId"));
		initView();
		Judge();
		loadBalance();
		instance = this;
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("报名确认");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_zongmoney = (TextView) findViewById(R.id.tv_zongmoney);
		tv_zongmoney.setText("￥" + OnlinePaymentActivity.formatMoney(OnlinePaymentActivity.toCents(money)));
		tv_ky_money = (TextView) findViewById(R.id.tv_ky_money);
		tv_zhifujine = (TextView) findViewById(R.id.tv_zhifujine);
		pay_select = (TextView) findViewById(R.id.pay_select);
		rl_haixuzhifu = (RelativeLayout) findViewById(R.id.rl_haixuzhifu);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		button_payment = (Button) findViewById(R.id.button_payment);
		button_payment.setOnClickListener(this);
	}

	/**
	 * 取当前用户的余额，算出还需支付多少；还差钱时显示“还需支付”和微信支付。
	 */
	private void loadBalance() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk() && responseEntity.getData() != null) {
					long balanceCents = OnlinePaymentActivity.toCents(responseEntity.getData().getRemainAmount());
					restCents = OnlinePaymentActivity.toCents(money) - balanceCents;
					tv_ky_money.setText("￥" + OnlinePaymentActivity.formatMoney(balanceCents));
					OnlinePaymentActivity.showRest(restCents, tv_zhifujine, rl_haixuzhifu, pay_select, rl_weixin, button_payment);
				} else {
					alert(responseEntity.getInfo());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == button_payment) {
			if (restCents == null) {
				alert("正在获取余额，请稍后...");
				loadBalance();
			} else if (restCents <= 0) {
				payByBalance();
			} else {
				OnlinePaymentActivity.wxPay(this, OnlinePaymentActivity.formatMoney(restCents), "4", FixedDetailId, teacherid, "");
			}
		}
	}

	/**
	 * 从余额付课时费报名该班课，成功后返回 RESULT_OK。
	 */
	private void payByBalance() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("FixedId", FixedDetailId);
		params.put("voucherid", "");
		finalHttp.post(UrlUtil.AppointmentFixed, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				checkRemainAccount(responseEntity);
				if (!checkPermission(responseEntity)) {
					return;
				}
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				progressDialog.dismiss();
				alert(strMsg);
			}
		});
	}

	/**
	 * Back 只关闭本页、不带结果：调起页只在报名成功（RESULT_OK）时重新加载。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
