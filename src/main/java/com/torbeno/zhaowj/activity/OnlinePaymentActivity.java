/*
 * Pays for a confirmed class from the user's balance, or through WeChat Pay for the shortfall.
 * onCreate reads the amount and the order, builds the view and requests the balance; the reply
 * sets restCents, and the pay button branches on it. All money arithmetic runs in whole cents
 * through toCents and formatMoney, so each amount is rounded once. Subclasses change only the
 * hooks readOrder, keepInstance, title, payByWeChat, balancePayUrl and paidByBalance, and call the
 * static helpers wxPay, showRest, toCents and formatMoney directly.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.wxapi.Constants;

import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 在线支付：常规约课确认外教后付课时费（由 ConfirmActivity 带 money、item、demandModel、hongbaoid、id 进入）。
 * 余额够付时从余额扣款（POST_APPOINTMENT_DEMAND），成功后返回 RESULT_OK；余额不够时用微信支付差额：
 * 差额充进余额，WXPayEntryActivity 收到支付结果后按偏好里的 Judge="1" 等键再完成约课。
 * 拼班支付（OnlinePinPaymentActivity）和班课报名（RegistrationConfirmationActivity）只换掉读入的单子、
 * 标题、余额付款的请求和 Judge。
 */
public class OnlinePaymentActivity extends BaseActivity implements View.OnClickListener {
	/** WXPayEntryActivity 支付完成后用它关闭本页。 */
	public static OnlinePaymentActivity instance = null;
	protected TitleBarView titleBarView;
	private TextView tv_zongmoney, tv_ky_money, tv_zhifujine, pay_select;
	private RelativeLayout rl_haixuzhifu, rl_weixin;
	private Button button_payment;
	private ProgressDialog progressDialog = null;
	protected double money;// 应付金额（已减红包）
	private DemandModel demandModel;// 需求
	protected String hongbaoid = "";
	protected String id = "";// 老师id
	/** 余额减应付后还差的钱，单位分；余额取到之前为 null。 */
	private Long restCents = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepayment);
		Bundle bundle = getIntent().getExtras();
		money = bundle.getDouble("money");
		// readOrder is a hook; an override must also set hongbaoid and id, which the payment
		// requests send.
		readOrder(bundle);
		initView();
		Judge();
		// The balance request runs after initView because its callback writes into the views found
		// there.
		loadBalance();
		// keepInstance is a hook, so a subclass fills its own static field and leaves the instance
		// field of this class alone.
		keepInstance();
	}

	/** 读入要付的单子。 */
	protected void readOrder(Bundle bundle) {
		demandModel = (DemandModel) bundle.getSerializable("demandModel");
		hongbaoid = textOf(bundle.getString("hongbaoid"));
		id = textOf(bundle.getString("id"));
	}

	protected void keepInstance() {
		instance = this;
	}

	protected String title() {
		return "在线支付";
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText(title());
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_zongmoney = (TextView) findViewById(R.id.tv_zongmoney);
		// Shown through cents, so 99.999 becomes 10000 cents and is displayed as 100.00.
		tv_zongmoney.setText("￥" + formatMoney(toCents(money)));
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
					// An empty balance from the server counts as 0 cents.
					long balanceCents = toCents(responseEntity.getData().getRemainAmount());
					// For example, money 120.00 and balance 85.50 give 12000 - 8550 = 3450, so
					// WeChat pays 34.50. A balance of 150.00 gives -3000, and the balance pays.
					restCents = toCents(money) - balanceCents;
					tv_ky_money.setText("￥" + formatMoney(balanceCents));
					showRest(restCents, tv_zhifujine, rl_haixuzhifu, pay_select, rl_weixin, button_payment);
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
			// restCents stays null until a balance reply arrives, so a tap before then only
			// repeats the request.
			if (restCents == null) {
				alert("正在获取余额，请稍后...");
				loadBalance();
			} else if (restCents <= 0) {
				payByBalance();
			} else {
				// Only the shortfall is sent, as two-decimal text such as 34.50.
				payByWeChat(formatMoney(restCents));
			}
		}
	}

	/** 微信付差额，Judge="1"：WXPayEntryActivity 再完成约课。 */
	protected void payByWeChat(String amount) {
		wxPay(this, amount, "1", demandModel.getId(), id, hongbaoid);
	}

	/** 余额付款的请求地址和参数。 */
	protected String balancePayUrl(AjaxParams params) {
		// The hook adds its fields to the same params that already hold the token, and returns the
		// URL to post them to.
		params.put("teacherId", id);
		params.put("demandId", demandModel.getId());
		params.put("voucherid", hongbaoid);
		return UrlUtil.POST_APPOINTMENT_DEMAND;
	}

	/** 余额付款成功：通知老师上课。 */
	protected void paidByBalance() {
		pushInfo("new demand", "The student has confirmed the class, please start the class.", id, "教师需求单进行中");
	}

	/**
	 * 从余额付课时费，即选定该老师：成功后通知老师，返回 RESULT_OK。
	 */
	private void payByBalance() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		// The dialog cannot be cancelled; both callbacks dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.post(balancePayUrl(params), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				progressDialog.dismiss();
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// checkRemainAccount runs on every reply, before checkPermission can end the
				// callback.
				checkRemainAccount(responseEntity);
				if (!checkPermission(responseEntity)) {
					return;
				}
				// The server's message is shown for success and failure alike; RESULT_OK is set
				// only when the reply is ok.
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					paidByBalance();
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
	 * Back 只关闭本页、不带结果：调起页把 RESULT_OK 当作已支付。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 还差钱（rest 大于 0）时显示还需支付的金额和微信支付，按钮付差额；否则按钮从余额付。
	 */
	static void showRest(long rest, TextView tv_zhifujine, View rl_haixuzhifu, View pay_select, View rl_weixin,
			Button button) {
		// Zero or a negative rest hides the shortfall row, the payment choice and the WeChat row.
		if (rest > 0) {
			tv_zhifujine.setText("￥" + formatMoney(rest));
			rl_haixuzhifu.setVisibility(View.VISIBLE);
			pay_select.setVisibility(View.VISIBLE);
			rl_weixin.setVisibility(View.VISIBLE);
			button.setText("微信支付 ￥" + formatMoney(rest));
		} else {
			rl_haixuzhifu.setVisibility(View.GONE);
			pay_select.setVisibility(View.GONE);
			rl_weixin.setVisibility(View.GONE);
			button.setText("余额支付");
		}
	}

	/**
	 * 微信支付 amount 元。服务器（UrlUtil.WXRecharge）为这笔钱开一张充值单，回 OutTradeNo 和预支付参数；
	 * 偏好里记下 WXPayEntryActivity 收到结果后要用的键（judge："0" 充值，"1" 约课，"2" 拼课，"4" 班课报名），
	 * 再把 PayReq 交给微信。微信的回答由 wxapi.WXPayEntryActivity 处理。
	 */
	static void wxPay(final BaseActivity activity, final String amount, final String judge, final String id,
			final String teacherId, final String hongbaoid) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("正在提交，请稍后...");
		dialog.setCancelable(false);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The activity is passed in because the method is static and serves this class and its
		// subclasses.
		params.put("token", activity.getValue(BaseActivity.Login_Token));
		params.put("money", amount);
		finalHttp.post(UrlUtil.WXRecharge, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dialog.dismiss();
				TypeToken<ResponseEntity<Map<String, String>>> typeToken = new TypeToken<ResponseEntity<Map<String, String>>>() {};
				ResponseEntity<Map<String, String>> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (!activity.checkPermission(responseEntity)) {
					return;
				}
				if (!responseEntity.isOk() || responseEntity.getData() == null) {
					activity.alert(responseEntity.getInfo());
					return;
				}
				Map<String, String> order = responseEntity.getData();
				// The preference keys are written only after the server has created the order.
				// They are written before the WeChat check, so they stay set even when WeChat is
				// missing.
				activity.setValue(BaseActivity.Judge, judge);
				// A reply without OutTradeNo stores an empty order number.
				activity.setValue(BaseActivity.OrderNo, textOf(order.get("OutTradeNo")));
				activity.setValue(BaseActivity.Id, id);
				activity.setValue(BaseActivity.TeacherId, teacherId);
				activity.setValue(BaseActivity.Hongbaoid, hongbaoid);
				activity.setValue(BaseActivity.price, amount);

				IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
				api.registerApp(Constants.APP_ID);
				if (!api.isWXAppInstalled()) {
					activity.alert("请先安装微信");
					return;
				}
				PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = order.get("PrepayId");
				// The WeChat SDK expects this fixed package value for app payments; the other
				// fields come from the server's order.
				req.packageValue = "Sign=WXPay";
				req.nonceStr = order.get("NonceStr");
				req.timeStamp = order.get("TimeStamp");
				req.sign = order.get("Sign");
				api.sendReq(req);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dialog.dismiss();
				activity.alert(strMsg);
			}
		});
	}

	/** 金额（元）换成分，四舍五入。 */
	static long toCents(double yuan) {
		// Rounds rather than truncates: 19.99 * 100 is 1998.9999999999998 as a double, which
		// rounds to 1999.
		return Math.round(yuan * 100);
	}

	/** 服务器给的金额文本换成分；空的算 0。 */
	static long toCents(String yuan) {
		if (MTextUtils.isEmpty(yuan)) {
			return 0;
		}
		// Non-numeric text makes parseDouble throw NumberFormatException.
		return toCents(Double.parseDouble(yuan.trim()));
	}

	/** 分写成“12.50”这样的两位小数。 */
	static String formatMoney(long cents) {
		// Locale.US keeps a dot as the separator: 3450 gives 34.50 and -3000 gives -30.00.
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	/**
	 * Turns a missing extra or map value into empty text; subclasses use it too.
	 */
	static String textOf(String s) {
		return s == null ? "" : s;
	}
}
