/*
 * Follows a booking from a demand's answering teacher through the confirm and payment screens,
 * checking fees, balance, vouchers and stored status. choose walks the detail, teacher and confirm
 * screens and fills one-element arrays with each activity and its intent. Those are needed later,
 * because each result is passed back up the chain by hand with the intent that started that
 * screen. The seeded balance is 500.00. A 280 fee is paid from it, while a 600 fee leaves a 100
 * shortfall paid through WeChat.
 */
package com.torbeno.zhaowj.activity;

import static com.torbeno.zhaowj.activity.DemandAddTest.ask;
import static com.torbeno.zhaowj.activity.DemandAddTest.balance;
import static com.torbeno.zhaowj.activity.DemandAddTest.demand;
import static com.torbeno.zhaowj.activity.DemandAddTest.logIn;
import static com.torbeno.zhaowj.activity.DemandAddTest.open;
import static com.torbeno.zhaowj.activity.DemandDetailTest.datas;
import static com.torbeno.zhaowj.activity.DemandDetailTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.wxapi.WXPayEntryActivity;

import org.junit.Test;

public class DemandPayTest extends AppTestBase {

	/** From the demand's details: taps the first answering teacher, books and confirms; the payment screen's intent. */
	private static Intent choose(DemandDetailActivity d, ConfirmActivity[] confirm, StudentDemandTeacherDetailActivity[] teacher,
			Intent[] teacherIntent, Intent[] confirmIntent) {
		ListView teachers = d.findViewById(R.id.listView3);
		waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() > 0);
		teachers.performItemClick(null, 0, 0);
		teacherIntent[0] = nextStarted();
		teacher[0] = open(StudentDemandTeacherDetailActivity.class, teacherIntent[0]);
		teacher[0].findViewById(R.id.bottom_btns).findViewById(R.id.btn_yuyue).performClick();
		confirmIntent[0] = nextStarted();
		confirm[0] = open(ConfirmActivity.class, confirmIntent[0]);
		// Returns the confirm screen's intent, the same one stored in confirmIntent. Callers read
		// the arrays instead.
		return confirmIntent[0];
	}

	@Test
	public void aRedPacketLowersTheFeeAndTheBalancePaysIt() throws Exception {
		logIn();
		DemandDetailActivity d = detail(R.id.rl_wks, "13");
		ConfirmActivity[] confirm = new ConfirmActivity[1];
		StudentDemandTeacherDetailActivity[] teacher = new StudentDemandTeacherDetailActivity[1];
		Intent[] teacherIntent = new Intent[1];
		Intent[] confirmIntent = new Intent[1];
		choose(d, confirm, teacher, teacherIntent, confirmIntent);
		ConfirmActivity c = confirm[0];
		assertEquals("课时:2小时", ((TextView) c.findViewById(R.id.tv_classhour)).getText().toString());
		assertEquals("￥300.00", ((TextView) c.findViewById(R.id.tv_cost)).getText().toString());

		c.findViewById(R.id.rl_shiyonghongbao).performClick();
		Intent packets = nextStarted();
		SelectHongbaoActivity select = open(SelectHongbaoActivity.class, packets);
		ListView list = select.findViewById(R.id.lv_hongbao);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		// The packet picker answers with result code 1, and the confirm screen then shows the
		// chosen packet's ¥20.
		shadowOf(c).receiveResult(packets, 1, shadowOf(select).getResultIntent());
		assertEquals("¥20", ((TextView) c.findViewById(R.id.tv_hongbao)).getText().toString());

		c.findViewById(R.id.btn_fukuan).performClick();
		Intent payIntent = nextStarted();
		// The fee passed on is the 300 cost minus the 20 packet, 280.0.
		assertEquals(280.0, payIntent.getDoubleExtra("money", 0), 0.001);
		OnlinePaymentActivity pay = open(OnlinePaymentActivity.class, payIntent);
		Button button = pay.findViewById(R.id.button_payment);
		// The balance covers the fee (500 ≥ 280), so once it has loaded the button offers balance
		// payment.
		waitFor(() -> button.getText().toString().equals("余额支付"));
		assertEquals("￥500.00", ((TextView) pay.findViewById(R.id.tv_ky_money)).getText().toString());
		button.performClick();
		waitForToast("支付成功");
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

		// Results go back in reverse order of opening, pay to confirm to teacher to detail, until
		// the detail screen reports the running status.
		shadowOf(c).receiveResult(payIntent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		shadowOf(teacher[0]).receiveResult(confirmIntent[0], Activity.RESULT_OK, shadowOf(c).getResultIntent());
		shadowOf(d).receiveResult(teacherIntent[0], Activity.RESULT_OK, shadowOf(teacher[0]).getResultIntent());
		assertEquals("进行中", shadowOf(d).getResultIntent().getStringExtra("status"));
		// 500.00 − 280.00 leaves 220.00. The used packet must also be gone from the voucher list.
		assertEquals("220.00", balance());
		assertEquals("3-进行中-学生选择教师", demand("13").get("Status"));
		assertEquals("280.00", demand("13").get("AmountPay"));
		assertTrue(datas(ask("/service/Demand/GetVoucherList", "type", "1")).isEmpty());
	}

	@Test
	public void aFeeAboveTheBalanceGoesToWeChatAndStaysUnpaid() throws Exception {
		logIn();
		DemandDetailActivity d = detail(R.id.rl_wks, "12");
		ConfirmActivity[] confirm = new ConfirmActivity[1];
		choose(d, confirm, new StudentDemandTeacherDetailActivity[1], new Intent[1], new Intent[1]);
		assertEquals("￥600.00", ((TextView) confirm[0].findViewById(R.id.tv_cost)).getText().toString());
		confirm[0].findViewById(R.id.btn_fukuan).performClick();
		OnlinePaymentActivity pay = open(OnlinePaymentActivity.class, nextStarted());
		Button button = pay.findViewById(R.id.button_payment);
		// With 600 due and 500 available, the button asks for the 100.00 difference.
		waitFor(() -> button.getText().toString().equals("微信支付 ￥100.00"));
		assertEquals("￥100.00", ((TextView) pay.findViewById(R.id.tv_zhifujine)).getText().toString());
		button.performClick();
		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Before leaving, the payment screen stores the flag, order id and teacher id in prefs,
		// which the payment answer screen reads later.
		assertEquals("1", prefs().getString("Judge", ""));
		assertEquals("12", prefs().getString("Id", ""));
		assertEquals("2", prefs().getString("TeacherId", ""));
		// Opened with the intent unchanged, the answer screen reports a cancelled payment, and
		// neither the balance nor the status changes.
		open(WXPayEntryActivity.class, answer);
		waitForToast("取消支付");
		assertEquals("500.00", balance());
		assertEquals("未开始", demand("12").get("Status"));

		// Had WeChat answered paid, the recharge and then the booking would go through with the stored keys.
		open(WXPayEntryActivity.class, new Intent(answer).putExtra("wx_standin_err_code", 0));
		// Once paid, 500 + 100 recharged − 600 leaves 0.00. The app then opens the list on the
		// running tab and finishes the payment, confirm and detail screens.
		waitFor(() -> "3-进行中-学生选择教师".equals(demand12Status()));
		assertEquals("0.00", balance());
		Intent list = nextStarted();
		assertEquals(DemandListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("进行中", list.getStringExtra("status"));
		assertTrue(pay.isFinishing() && confirm[0].isFinishing() && d.isFinishing());
	}

	/**
	 * Turns the checked exception from demand into an AssertionError, so the lookup can serve as a
	 * waitFor condition.
	 */
	private static String demand12Status() {
		try {
			return (String) demand("12").get("Status");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
