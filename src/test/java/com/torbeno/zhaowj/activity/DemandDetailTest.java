/*
 * Checks the demand detail screen as a student reaches it from the demand list: its item rows,
 * answering teachers, invitations, complaints and comments. detail opens the list, switches to a
 * tab and taps one demand, so it needs logIn first and relies on the seeded server data putting
 * ten demands in the first tab. Server state is then read back through ask and demand, and datas
 * pulls the datas array out of list answers.
 */
package com.torbeno.zhaowj.activity;

import static com.torbeno.zhaowj.activity.DemandAddTest.ask;
import static com.torbeno.zhaowj.activity.DemandAddTest.demand;
import static com.torbeno.zhaowj.activity.DemandAddTest.logIn;
import static com.torbeno.zhaowj.activity.DemandAddTest.open;
import static com.torbeno.zhaowj.activity.DemandAddTest.text;
import static com.torbeno.zhaowj.activity.DemandListTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.XUserModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DemandDetailTest extends AppTestBase {

	/** Opens my demands in the tab (R.id.rl_wks, rl_jxz, rl_ywc) and taps the demand, as a student does. */
	static DemandDetailActivity detail(int tab, String id) {
		DemandListActivity a = open(DemandListActivity.class, new Intent(context(), DemandListActivity.class));
		ListView list = a.findViewById(R.id.lv_need);
		// The first tab's ten demands must load before the tab is switched. Waiting next for the
		// id confirms the switched tab's own list has arrived.
		waitFor(() -> ids(list).size() == 10);
		a.findViewById(tab).performClick();
		waitFor(() -> ids(list).contains(id));
		// List positions run one ahead of ids(), which skips the non-demand entry at position 0.
		// The view passed is null, so the click is handled from the position alone.
		list.performItemClick(null, ids(list).indexOf(id) + 1, 0);
		return open(DemandDetailActivity.class, nextStarted());
	}

	@SuppressWarnings("unchecked")
	static List<Object> datas(Map<String, Object> answer) {
		// The cast is unchecked. A missing datas field gives null, not an empty list.
		return (List<Object>) answer.get("datas");
	}

	@Test
	public void detailsShowTheItemsAndTheAnsweringTeachersAndTeachersCanBeInvited() throws Exception {
		logIn();
		DemandDetailActivity d = detail(R.id.rl_wks, "12");
		ListView teachers = d.findViewById(R.id.listView3);
		// On the seeded server, demand 12 has exactly one answering teacher, with id 2.
		waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
		assertEquals("2", ((XUserModel) teachers.getItemAtPosition(0)).getId());
		assertEquals("可选外教", ((TextView) d.findViewById(R.id.tv_student_title)).getText().toString());
		ListView items = d.findViewById(R.id.state_listView);
		// Eight item rows. Row 0 holds the expected time, row 2 offers a tap instead of a value,
		// and row 3 holds the hours as editable text.
		waitFor(() -> items.getAdapter() != null && items.getChildCount() == 8);
		assertEquals("2小时 08:30-12:00", text(items.getChildAt(0), R.id.tv_select2));
		assertEquals("点击查看", text(items.getChildAt(2), R.id.tv_select2));
		assertEquals("4", ((EditText) items.getChildAt(3).findViewById(R.id.et_text)).getText().toString());

		// Tapping row 1 opens the time view, which shows the seeded course day, weekday and four
		// hours.
		items.performItemClick(null, 1, 1);
		ViewTimeActivity times = open(ViewTimeActivity.class, nextStarted());
		assertEquals("08月29日", ((TextView) times.findViewById(R.id.tv_data1)).getText().toString());
		assertEquals("周六", ((TextView) times.findViewById(R.id.tv_week1)).getText().toString());
		assertEquals("4小时", ((TextView) times.findViewById(R.id.tv_classhour)).getText().toString());

		d.findViewById(R.id.btn_right2).performClick();
		Intent inviteIntent = nextStarted();
		InviteTeachersActivity invite = open(InviteTeachersActivity.class, inviteIntent);
		ListView candidates = invite.findViewById(R.id.lv_teacher);
		waitFor(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() > 1);
		assertEquals("401", ((XUserModel) candidates.getItemAtPosition(1)).getId());
		// Picks candidate 401 at position 1 and sends the invitation. Afterwards, the server's
		// invitation list for order 12 must no longer offer 401.
		candidates.performItemClick(null, 1, 0);
		invite.findViewById(R.id.btn_invitation).performClick();
		waitForToast("发送成功");
		for (Object left : datas(ask("/Service/Demand/GetInvitationTeacherList", "ordertype", "0", "orderid", "12"))) {
			assertNotEquals("401", ((Map<?, ?>) left).get("Id"));
		}
	}

	@Test
	public void aComplaintShowsItsAnswerAndANewOneIsFiled() throws Exception {
		logIn();
		// Finished demand 2 already has an answered complaint, so the same button opens it
		// read-only with the reply filled in. On running demand 1, the button opens an empty form.
		DemandDetailActivity done = detail(R.id.rl_ywc, "2");
		done.findViewById(R.id.btn_yuyue).performClick();
		OrderComplaintActivity answered = open(OrderComplaintActivity.class, nextStarted());
		waitFor(() -> ((TextView) answered.findViewById(R.id.tv_replycontent)).getText().toString().equals("已核实，已提醒老师准时上课"));
		assertEquals("老师迟到了十分钟", ((TextView) answered.findViewById(R.id.tv_feedbackcontent)).getText().toString());

		DemandDetailActivity running = detail(R.id.rl_jxz, "1");
		running.findViewById(R.id.btn_yuyue).performClick();
		OrderComplaintActivity form = open(OrderComplaintActivity.class, nextStarted());
		((EditText) form.findViewById(R.id.et_content)).setText("老师没有带教材");
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("投诉成功，我们会尽快处理");
		// Filing succeeds only if the screen ends with RESULT_OK and the server returns the new
		// content for demand 1.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		@SuppressWarnings("unchecked")
		Map<String, Object> filed = (Map<String, Object>) ask("/Service/Demand/GetOrderComplaint", "demandid", "1").get("data");
		assertEquals("老师没有带教材", filed.get("Content"));
	}

	@Test
	public void aFinishedCourseIsCommentedOnce() throws Exception {
		logIn();
		DemandDetailActivity d = detail(R.id.rl_ywc, "2");
		// On a finished demand, the cancel button is relabelled as the comment button.
		assertEquals("评价", ((TextView) d.findViewById(R.id.btn_cancle)).getText().toString());
		d.findViewById(R.id.btn_cancle).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_comment).performClick();
		// Submitting without a star is refused with a toast, so a rating is required before the
		// text matters.
		waitForToast("请选择评分！");
		dialog.findViewById(R.id.star5).performClick();
		((EditText) dialog.findViewById(R.id.et_content)).setText("讲得很清楚");
		dialog.findViewById(R.id.btn_comment).performClick();
		waitForToast("评价成功");
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// The server then marks IsComment "1", and its info field refuses a second comment on
		// demand 2, so a demand can be commented only once.
		assertEquals("1", demand("2").get("IsComment"));
		assertEquals("您已评价过", ask("/Service/User/Comment", "DemandId", "2", "TeacherId", "2", "Score", "5", "Content", "again").get("info"));
	}
}
