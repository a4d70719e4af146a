/*
 * Receives WeChat's payment result and, on success, reports the payment to the server and then
 * completes the purchase the user was making. onCreate and onNewIntent hand WeChat's intent to
 * handleIntent, which calls onResp. A paid result calls updateWx, whose success callback picks one
 * follow-up request by the stored Judge value. Every request reads its inputs through getValue,
 * including the login token, order number, record id, teacher id and voucher id, so these must be
 * saved before payment starts. On a confirmed follow-up, the close methods finish earlier screens
 * through their static instance fields and may open a list screen.
 */
package com.torbeno.zhaowj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.activity.ConfirmActivity;
import com.torbeno.zhaowj.activity.ConfirmPinActivity;
import com.torbeno.zhaowj.activity.CourseListActivity;
import com.torbeno.zhaowj.activity.DemandDetailActivity;
import com.torbeno.zhaowj.activity.DemandListActivity;
import com.torbeno.zhaowj.activity.FixedClassroomDetailsActivity;
import com.torbeno.zhaowj.activity.OnlinePaymentActivity;
import com.torbeno.zhaowj.activity.OnlinePinPaymentActivity;
import com.torbeno.zhaowj.activity.PinDetailActivity;
import com.torbeno.zhaowj.activity.PinListActivity;
import com.torbeno.zhaowj.activity.RegistrationConfirmationActivity;
import com.torbeno.zhaowj.activity.StudentDemandTeacherDetailActivity;
import com.torbeno.zhaowj.activity.StudentPinTeacherDetailActivity;
import com.torbeno.zhaowj.activity.TeacherDetailActivity;
import com.torbeno.zhaowj.activity.TeacherOnlineActivity;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private String OutTradeNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// Uses the APP_ID from Constants; unlike the share screen, no registerApp call is made
		// here.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Responses of any other type are ignored and leave this activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// 0 means paid, -2 means the user cancelled, and any other code is a failure; every
			// branch finishes this activity, while updateWx's request carries on in its callback.
			if (resp.errCode == 0) {
				updateWx();
				finish();
			} else if (-2 == resp.errCode) {
				finish();
				Toast.makeText(this, "取消支付", Toast.LENGTH_LONG).show();
			} else {
				finish();
				Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void pin() {
		FinalHttp finalHttp = new FinalHttp();
		final AjaxParams params = new AjaxParams();
		// The stored Id is sent as id here, together with the stored teacher and voucher.
		params.put("token", getValue("Login_Token"));
		params.put("id", getValue("Id"));
		params.put("teacherId", getValue("TeacherId"));
		params.put("voucherid", getValue("Hongbaoid"));
		finalHttp.post(UrlUtil.ACCEPT_PIN_TEACHER_DETAIL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
				};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// The reply always goes through checkRemainAccount and has its info shown, before
				// the ok branch runs.
				checkRemainAccount(responseEntity);
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {

					// 关闭扣款界面以及所有拼单相关界面,返回拼单列表
					closePin();

					// Notifies the teacher stored under TeacherId that the group class is
					// confirmed.
					pushInfo("new group teaching",
							"The student has confirmed the class, please start the class.",
							getValue("TeacherId"), "教师拼单进行中");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	
	private void demond() {
		FinalHttp finalHttp = new FinalHttp();
		final AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("teacherId", getValue("TeacherId"));
		// The same stored Id is sent as demandId for a demand order.
		params.put("demandId", getValue("Id"));
		params.put("voucherid", getValue("Hongbaoid"));
		finalHttp.post(UrlUtil.POST_APPOINTMENT_DEMAND, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
				};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				checkRemainAccount(responseEntity);
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					closeDemond(); // 关闭扣款界面以及所有需求单相关界面,返回需求单列表
					// Notifies the teacher stored under TeacherId that the demand class is
					// confirmed.
					pushInfo("new demand",
							"The student has confirmed the class, please start the class.", getValue("TeacherId"),
							"教师需求单进行中");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	private void Freezingamount() {
		FinalHttp finalHttp = new FinalHttp();
		final AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		// The stored Id goes out as FixedId; on success only the fixed-class screens close and no
		// push is sent.
		params.put("FixedId", getValue("Id"));
		params.put("voucherid", getValue("Hongbaoid"));
		
		finalHttp.post(UrlUtil.AppointmentFixed, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
				};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				checkRemainAccount(responseEntity);
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					closeFixedclassroom();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	private void Reservation() {
		FinalHttp finalHttp = new FinalHttp();
		final AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));	
		params.put("TeacherId", getValue("TeacherId"));
		params.put("voucherid", getValue("Hongbaoid"));
		params.put("ClassHours", getValue("TotalHour"));
		// The numbered keys carry the booking fields stored under Address, Date, Time, Textfield,
		// Price, Chinese, English and Level.
		params.put("3", getValue("Address"));
		params.put("8", getValue("Date"));
		params.put("12", getValue("Time"));
		params.put("5", getValue("Textfield"));
		params.put("4", getValue("Price"));
		params.put("9", getValue("Chinese"));
		params.put("11", getValue("English"));
		params.put("10", getValue("Level"));
		finalHttp.post(UrlUtil.AppDemand, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				// Unlike the other follow-ups, this reply is parsed as user data and is not passed
				// to checkRemainAccount.
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					closeReservation();
					pushInfo("new demand",
							"You have new reserved order.", getValue("TeacherId"),
							"教师需求单未开始");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	private void recharge() {
		// Any Judge value other than 1 to 4 is treated as a top-up, which only shows this message.
		alert("充值成功");
	}
	
	// 微信支付结果入账
		private void updateWx() {
			FinalHttp finalHttp = new FinalHttp();
			final AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			// The order number saved under OrderNo is sent as OutTradeNo to identify the paid
			// order to the server.
			params.put("OutTradeNo", getValue("OrderNo"));
			finalHttp.post(UrlUtil.WXRechargeAlopay, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// Judge selects the follow-up: "1" demond, "2" pin, "3" Reservation, "4"
					// Freezingamount, anything else recharge. The reply body itself is not parsed,
					// and Judge must be stored because equals is called on it.
					if (getValue("Judge").equals("1")) {

						demond();

					}
					else if (getValue("Judge").equals("3")) {
						Reservation();
					}

					else if (getValue("Judge").equals("2")) {

						pin();

					}
					else if (getValue("Judge").equals("4")) {
						Freezingamount();
					}else{
						recharge();
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
				}
			});
		}
		
		public void closePin() {

			// Each static instance must be set, since finish is called on it directly;
			// PinListActivity is finished too and then started again with the processing status.
			OnlinePinPaymentActivity.instance.finish();
			ConfirmPinActivity.instance.finish();
			StudentPinTeacherDetailActivity.instance.finish();
			PinDetailActivity.instance.finish();
			PinListActivity.instance.finish();

			Intent intent = new Intent(WXPayEntryActivity.this, PinListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", ConstUtil.PinStatus.Processing);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void closeDemond() {

			// Finishes the demand chain, including the old list, then opens a new
			// DemandListActivity with the status string put in the bundle below.
			OnlinePaymentActivity.instance.finish();
			ConfirmActivity.instance.finish();
			StudentDemandTeacherDetailActivity.instance.finish();
			DemandDetailActivity.instance.finish();

			DemandListActivity.instance.finish();

			Intent intent = new Intent(WXPayEntryActivity.this, DemandListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "进行中");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		public void closeReservation() {

			// A reservation only closes the two teacher screens, then opens the demand list with
			// its own status string.
			TeacherDetailActivity.instance.finish();
			TeacherOnlineActivity.instance.finish();

			Intent intent = new Intent(WXPayEntryActivity.this, DemandListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "未开始");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		public void closeFixedclassroom(){
			// Finishes the three fixed-class screens without opening a replacement screen.
			RegistrationConfirmationActivity.instance.finish();
			FixedClassroomDetailsActivity.instance.finish();
			CourseListActivity.instance.finish();
		}

}
