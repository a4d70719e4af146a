/*
 * Covers the money screens after a real UI login in @Before: account summary, recharge through the
 * WeChat pay result screen, recharge and consumption records, the frozen amount and red packets.
 * Screens are built directly with the intents the app would send. Lists are read through row and
 * rows, which skip XListView's headers and footers. Balances and records come from the test server
 * via call, using the token the app stored, so each check sees the server's state rather than the
 * screen's.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account, recharge, records, frozen amount, red packets and the WeChat pay result. */
public class MoneyTest extends AppTestBase {

	/**
	 * Logs in through the UI so every test has a token in prefs and a server-side session.
	 */
	@Before
	public void logIn() {
		LoginActivity login = Robolectric
				.buildActivity(LoginActivity.class, new Intent(context(), LoginActivity.class).putExtra("number", "0"))
				.setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Clearing the started activities drops the HomeActivity intent, so each test's first
		// nextStarted sees its own screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void myAccountShowsBalanceRedPacketsAndFrozenAmountAndEachRowOpensItsScreen() {
		AccountActivity account = open(AccountActivity.class, new Intent(context(), AccountActivity.class));
		// Waiting for the balance marks the end of the account load; the other figures arrive with
		// it.
		waitFor(() -> text(account, R.id.tv_balance).equals("500.00"));
		assertEquals("1", text(account, R.id.tv_hongbaonumber));
		assertEquals(View.VISIBLE, account.findViewById(R.id.tv_hongbaocount).getVisibility());
		assertEquals("230.00", text(account, R.id.tv_freezingamount));

		// The two red-packet rows and the two recharge rows lead to the same screens; only the
		// "item" extra tells the recharge ones apart.
		assertOpens(account, R.id.rl_redenvelope, HongBaoActivity.class, null);
		assertOpens(account, R.id.rl_hongbao, HongBaoActivity.class, null);
		assertOpens(account, R.id.rl_onlinerecharge, OnlineRechargeAcitivity.class, "recharge");
		assertOpens(account, R.id.rl_balance, OnlineRechargeAcitivity.class, "balance");
		assertOpens(account, R.id.rl_orderdetails, OrderDetailsActivity.class, null);
		assertOpens(account, R.id.rl_rechargerecord, RechargeRecordActivity.class, null);
		assertOpens(account, R.id.rl_freezingamount, FrozenBalanceActivity.class, null);
	}

	@Test
	public void rechargeIsAnsweredUnpaidAndLeavesTheBalance() {
		String orderNo = rechargeUntilWeChatAnswers("100");

		// The unpaid answer is reported as a cancelled payment.
		waitForToast("取消支付");
		assertEquals("0", prefs().getString("Judge", ""));
		// The balance stays at the seeded 500 and the record count stays at the seeded two, so
		// nothing was credited.
		assertEquals(500.0, balance(), 0.001);
		assertEquals(2, server("/Service/Demand/GetRechargeList").size());
		assertFalse(orderNo.isEmpty());
	}

	@Test
	public void payResultAnsweredPaidByTheTestCreditsTheRechargeOnce() {
		String orderNo = rechargeUntilWeChatAnswers("200");

		// Error code 0 is the answer the app treats as paid, as the success toast below shows.
		Intent paid = new Intent(context(), WXPayEntryActivity.class).putExtra("wx_standin_command", 5)
				.putExtra("wx_standin_err_code", 0);
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
		waitForToast("充值成功");
		// 500 seeded plus the 200 recharge gives 700.
		assertEquals(700.0, balance(), 0.001);
		List<Map<String, Object>> records = server("/Service/Demand/GetRechargeList");
		assertEquals(3, records.size());
		// The newest record comes first and carries both the amount and the resulting balance.
		assertEquals("200.00", records.get(0).get("Money"));
		assertEquals("700.00", records.get(0).get("Balance"));

		// a second paid answer for the same order does not credit it again
		ShadowToast.reset();
		Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
		waitForToast("充值成功");
		// The balance is still 700 after the repeated answer, so the order was credited only once.
		assertEquals(700.0, balance(), 0.001);
		assertEquals(orderNo, prefs().getString("OrderNo", ""));
	}

	@Test
	public void rechargeAndConsumptionRecordsComeFromTheServer() {
		RechargeRecordActivity recharges = open(RechargeRecordActivity.class,
				new Intent(context(), RechargeRecordActivity.class));
		ListView list = recharges.findViewById(R.id.lv_rechargerecord);
		waitFor(() -> rows(list) == 2);
		// The first row shows the amount signed and the balance after it.
		assertEquals("+500.00", row(list, 0, R.id.tv_chargeamount));
		assertEquals("余额：800.00", row(list, 0, R.id.tv_balance));
		assertEquals("2016-03-01 09:30:00", row(list, 1, R.id.tv_time));

		OrderDetailsActivity consumption = open(OrderDetailsActivity.class,
				new Intent(context(), OrderDetailsActivity.class));
		ListView orders = consumption.findViewById(R.id.lv_consumption);
		waitFor(() -> rows(orders) == 3);
		assertEquals("拼课", row(orders, 0, R.id.tv_type));
		assertEquals("-￥80.00", row(orders, 0, R.id.tv_money));
		assertEquals("-￥70.00", row(orders, 2, R.id.tv_money));
	}

	@Test
	public void frozenAmountListsThePaidOrdersAndOpensTheirPin() {
		FrozenBalanceActivity frozen = open(FrozenBalanceActivity.class,
				new Intent(context(), FrozenBalanceActivity.class));
		ListView list = frozen.findViewById(R.id.lv_frozen);
		waitFor(() -> rows(list) == 2 && text(frozen, R.id.tv_frozenmoney).equals("￥230.00"));
		assertEquals("拼课", row(list, 0, R.id.tv_type));
		assertEquals("￥80.00", row(list, 0, R.id.tv_money));
		assertEquals("约课", row(list, 1, R.id.tv_type));
		assertEquals("2小时", row(list, 1, R.id.tv_hour));

		// The position after the headers is the first data row; its pin is opened with id "1" and
		// passed as the item.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent intent = nextStarted();
		assertEquals(PinDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals("1", ((PinModel) intent.getSerializableExtra("item")).getId());
	}

	@Test
	public void redPacketsShowUsableAndHistoryTabs() {
		HongBaoActivity hongbao = open(HongBaoActivity.class, new Intent(context(), HongBaoActivity.class));
		ListView list = hongbao.findViewById(R.id.lv_hongbao);
		waitFor(() -> rows(list) == 1 && text(hongbao, R.id.tv_hongbaonumber).equals("1"));
		assertEquals("20", row(list, 0, R.id.tv_money));
		assertEquals("红包来源：注册赠送", row(list, 0, R.id.tv_hongbaoleixing));
		assertEquals("使用期限：永久", row(list, 0, R.id.tv_youxiaoqixian));

		// The history tab reloads the same list with used packets and hides the usable-count row.
		hongbao.findViewById(R.id.bt_lishi).performClick();
		waitFor(() -> rows(list) == 1 && row(list, 0, R.id.tv_money).equals("10"));
		assertEquals("已使用", row(list, 0, R.id.tv_state));
		assertEquals(View.GONE, hongbao.findViewById(R.id.rl_hongbaonumber).getVisibility());
	}

	/**
	 * From the online-recharge screen as AccountActivity opens it: the recharge screen, an amount
	 * from the amount list, then 立即充值; the WeChat stand-in's answer is opened. Returns the order no.
	 */
	private String rechargeUntilWeChatAnswers(String amount) {
		Intent fromAccount = new Intent(context(), OnlineRechargeAcitivity.class).putExtra("item", "recharge");
		OnlineRechargeAcitivity online = open(OnlineRechargeAcitivity.class, fromAccount);
		// The balance shown marks the end of the screen's load, so the recharge button is ready.
		waitFor(() -> text(online, R.id.tv_money).equals("￥500.00"));
		online.findViewById(R.id.btn_recharge).performClick();
		Intent intent = nextStarted();
		assertEquals(RechargeActivity.class.getName(), intent.getComponent().getClassName());

		RechargeActivity recharge = open(RechargeActivity.class, intent);
		recharge.findViewById(R.id.rl_money).performClick();
		// The amount list opens as the latest dialog, and its four amounts are loaded
		// asynchronously.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView amounts = dialog.findViewById(R.id.listView);
		waitFor(() -> amounts.getAdapter() != null && amounts.getAdapter().getCount() == 4);
		// Clicks the row whose text equals the amount; if none matches, nothing is clicked and the
		// next check fails.
		for (int i = 0; i < 4; i++) {
			if (row(amounts, i, R.id.tv_money).equals(amount)) {
				amounts.performItemClick(null, i, i);
			}
		}
		assertEquals(amount, text(recharge, R.id.tv_money));
		recharge.findViewById(R.id.button_recharge).performClick();

		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// The order number is read before the answer screen runs, so the paid-answer test can
		// check it is unchanged.
		String orderNo = prefs().getString("OrderNo", "");
		// Runs the pay result screen with the very intent the app started, which carries the
		// unpaid answer.
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		return orderNo;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void assertOpens(Activity from, int rowId, Class<?> screen, String item) {
		from.findViewById(rowId).performClick();
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// A missing extras bundle counts as a null item, so rows that send no item compare equal
		// to null.
		assertEquals(item, intent.getExtras() == null ? null : intent.getExtras().getSerializable("item"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Data rows of a list, without XListView's header and footer. */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// No adapter counts as 0 rows so waitFor can poll before the first load. For example, 4
		// adapter items with one header and one footer give 2 rows.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(ListView list, int index, int viewId) {
		// Rows are indexed from the first data row by adding the header count.
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		return ((TextView) v.findViewById(viewId)).getText().toString();
	}

	private static double balance() {
		Map<String, Object> user = call("/Service/User/GetCurrentUser");
		// RemainAmount comes back as a string, so it is parsed to a double for delta comparison.
		return Double.parseDouble((String) ((Map<?, ?>) user.get("data")).get("RemainAmount"));
	}

	/** The datas of a server list, asked with the app's stored token. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> server(String path) {
		return (List<Map<String, Object>>) call(path).get("datas");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> call(String path) {
		try {
			// The token is URL-encoded because it travels as a query parameter.
			String token = URLEncoder.encode(prefs().getString("Login_Token", ""), "UTF-8");
			try (InputStream in = new URL(server.baseUrl() + path + "?token=" + token).openStream()) {
				// Gson's untyped parse yields nested maps and lists, which balance and server cast
				// to read fields.
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
