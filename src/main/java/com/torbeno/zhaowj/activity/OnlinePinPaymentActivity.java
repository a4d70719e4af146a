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
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 拼班在线支付：拼班确认外教后付课时费（由 ConfirmPinActivity 带 money、item、pinModel、hongbaoid、id 进入）。
 * 和 OnlinePaymentActivity 一样：余额够付时从余额扣款（ACCEPT_PIN_TEACHER_DETAIL），成功后返回 RESULT_OK；
 * 余额不够时用微信支付差额，WXPayEntryActivity 收到支付结果后按偏好里的 Judge="2" 等键再选定老师。
 */
public class OnlinePinPaymentActivity extends BaseActivity implements View.OnClickListener {
	/** WXPayEntryActivity 支付完成后用它关闭本页。 */
	public static OnlinePinPaymentActivity instance = null;
	private TitleBarView titleBarView;
	private TextView tv_zongmoney, tv_ky_money, tv_zhifujine, pay_select;
	private RelativeLayout rl_haixuzhifu, rl_weixin;
	private Button button_payment;
	private ProgressDialog progressDialog = null;
	private double money;// 应付金额（已减红包）
	private PinModel pinModel;// 拼班
	private String hongbaoid = "";
	private String id = "";// 老师id
	/** 余额减应付后还差的钱，单位分；余额取到之前为 null。 */
	private Long restCents = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinepayment);
		Bundle bundle = getIntent().getExtras();
		money = bundle.getDouble("money");
		pinModel = (PinModel) bundle.getSerializable("pinModel");
		hongbaoid = OnlinePaymentActivity.textOf(bundle.getString("hongbaoid"));
		id = OnlinePaymentActivity.textOf(bundle.getString("id"));
		initView();
		Judge();
		loadBalance();
		instance = this;
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("拼班支付");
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
				OnlinePaymentActivity.wxPay(this, OnlinePaymentActivity.formatMoney(restCents), "2", pinModel.getId(), id, hongbaoid);
			}
		}
	}

	/**
	 * 从余额付课时费，即拼班选定该老师：成功后通知老师，返回 RESULT_OK。
	 */
	private void payByBalance() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("id", pinModel.getId());
		params.put("teacherId", id);
		params.put("voucherid", hongbaoid);
		finalHttp.post(UrlUtil.ACCEPT_PIN_TEACHER_DETAIL, params, new AjaxCallBack<String>() {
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
					pushInfo("new group teaching", "The student has confirmed the class, please start the class.", id,
							"教师拼单进行中");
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
}
