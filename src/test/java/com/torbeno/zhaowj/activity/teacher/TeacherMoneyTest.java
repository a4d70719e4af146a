/*
 * Follows a teacher's money through the UI against the test server. The balance screen opens from
 * StartActivity and lists paid orders per tab. A withdrawal dialog then refuses an amount above
 * the balance, accepts a smaller one and blocks a second request while the first awaits
 * verification. The server's RemainAmount confirms the deduction.
 */
package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.OrderModel;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Balance, the orders paid to the teacher, and a withdrawal. */
public class TeacherMoneyTest extends TeacherTestBase {

	@Test
	public void balanceShowsTheOrdersByTabAndAWithdrawalIsHeldUntilVerified() throws Exception {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.btn_zhye).performClick();
		Account2Activity account = open(Account2Activity.class, nextStarted());
		ListView orders = (ListView) account.findViewById(R.id.xListView);
		// The balance starts at 70.00, and the default tab lists two orders.
		waitFor(() -> text(account, R.id.tv_yue).equals("70.00") && rows(orders) == 2);
		OrderModel first = (OrderModel) orders.getAdapter().getItem(orders.getHeaderViewsCount());
		assertEquals("PD201603120003", first.getOutOrderNo());
		assertEquals("李明", first.getNickName());

		// The rl_yzf tab reloads the list with its single order.
		account.findViewById(R.id.rl_yzf).performClick();
		waitFor(() -> rows(orders) == 1);
		assertEquals("DD201603070001", ((OrderModel) orders.getAdapter().getItem(orders.getHeaderViewsCount())).getOutOrderNo());

		account.findViewById(R.id.btn_chongzhi).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_amount)).setText("100");
		dialog.findViewById(R.id.btn_submit).performClick();
		// 100 is more than the 70.00 balance, so the dialog stays open for another amount.
		waitForToast("The amount is more than your balance.");
		((EditText) dialog.findViewById(R.id.et_amount)).setText("50");
		dialog.findViewById(R.id.btn_submit).performClick();
		waitForToast("The withdraw application has been submitted.");
		waitFor(() -> !dialog.isShowing());

		Map<String, Object> me = get("/Service/User/GetCurrentUser?token=" + token());
		// 70.00 less the 50 withdrawn leaves 20.00.
		assertEquals("20.00", ((Map<?, ?>) me.get("data")).get("RemainAmount"));
		account.findViewById(R.id.btn_chongzhi).performClick();
		// While the first withdrawal awaits verification, the same button only shows this toast.
		waitForToast("The withdraw application is being verified.");
	}
}
