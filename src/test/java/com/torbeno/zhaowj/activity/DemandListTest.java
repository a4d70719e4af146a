/*
 * Robolectric test of the demand list screen against the test server. It signs in, opens
 * DemandListActivity and reads the list's DemandModel rows through ids to check paging, refresh
 * and the three status tabs. It then taps the first row, cancels that demand in
 * DemandDetailActivity and hands the detail's result back to the list by hand. Finally it checks
 * that the list reloads without the demand and that the server no longer finds it. Each check
 * polls with waitFor, since the list fills only after its requests return.
 */
package com.torbeno.zhaowj.activity;

import static com.torbeno.zhaowj.activity.DemandAddTest.ask;
import static com.torbeno.zhaowj.activity.DemandAddTest.logIn;
import static com.torbeno.zhaowj.activity.DemandAddTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DemandListTest extends AppTestBase {

	/** The demand ids the list shows, in order. */
	static List<String> ids(ListView list) {
		// Rows that are not DemandModel, such as header and footer views, are skipped, so the
		// result holds only demand ids; a list with no adapter yet gives an empty list.
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof DemandModel) {
				out.add(((DemandModel) list.getItemAtPosition(i)).getId());
			}
		}
		return out;
	}

	@Test
	public void threeTabsListTheServersDemandsByStatusPagedAndACancelledOneGoes() throws Exception {
		logIn();
		DemandListActivity a = open(DemandListActivity.class, new Intent(context(), DemandListActivity.class));
		ListView list = a.findViewById(R.id.lv_need);
		// The first page holds ten rows; load more adds an eleventh, and refresh brings the list
		// back to a single page.
		waitFor(() -> ids(list).size() == 10);
		assertEquals("13", ids(list).get(0));
		a.onLoadMore();
		waitFor(() -> ids(list).size() == 11);
		assertEquals("3", ids(list).get(10));
		a.onRefresh();
		waitFor(() -> ids(list).size() == 10);

		a.findViewById(R.id.rl_jxz).performClick();
		waitFor(() -> ids(list).equals(List.of("1")));
		a.findViewById(R.id.rl_ywc).performClick();
		waitFor(() -> ids(list).equals(List.of("2")));
		a.findViewById(R.id.rl_wks).performClick();
		waitFor(() -> ids(list).size() == 10);
		// 13 has teachers' answers; a tap under the rows, on the add footer, opens nothing
		assertEquals("外教应答", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_foreignteacher)).getText().toString());
		// Position 1 is the first row (see the click below), so size + 1 lies past every row, on
		// the footer; since nothing starts, the next nextStarted returns the detail intent.
		list.performItemClick(null, ids(list).size() + 1, 0);

		list.performItemClick(null, 1, 0);
		Intent detailIntent = nextStarted();
		assertEquals("13", ((DemandModel) detailIntent.getSerializableExtra("item")).getId());
		DemandDetailActivity detail = open(DemandDetailActivity.class, detailIntent);
		Button cancel = detail.findViewById(R.id.btn_cancle);
		assertEquals("取消订单", cancel.getText().toString());
		cancel.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_confirm).performClick();
		// receiveResult delivers code 2 and the detail's result intent to the list as if the
		// detail had returned them.
		assertEquals(2, shadowOf(detail).getResultCode());
		shadowOf(a).receiveResult(detailIntent, 2, shadowOf(detail).getResultIntent());
		waitForToast("订单已取消");
		// After the cancel, demand 12 heads the list and the page still has ten rows, so the
		// demand that was eleventh before ("3") now ends it.
		waitFor(() -> ids(list).size() == 10 && ids(list).get(0).equals("12"));
		assertEquals("订单不存在", ask("/Service/Demand/GetDemandById", "demandId", "13").get("info"));
		assertEquals("3", ids(list).get(9));
	}
}
