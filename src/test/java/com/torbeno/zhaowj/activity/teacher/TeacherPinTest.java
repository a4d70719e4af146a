/*
 * Covers a teacher's pin list against the test server. A student's pin, posted by a direct server
 * call, must reach the teacher's count and list. The teacher applies, the student accepts him
 * through the server, and he ends the class after a dialog states the income. Swiping a pin away
 * must hide it from this teacher only, shown by his server-side count.
 */
package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.ListView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.PinModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pins: a student's new pin reaches the teacher's list; he applies, is chosen and ends the class. */
public class TeacherPinTest extends TeacherTestBase {

	private static PinModel row(ListView list, int i) {
		return (PinModel) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private static Intent clickRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return nextStarted();
	}

	@Test
	public void aStudentsPinIsListedAppliedForAndItsClassEnded() throws Exception {
		String student = studentToken();
		String pinId = postPin(student, nextWeek("08:00"));

		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		// tv_pd2 counts the open pins, three including the one just posted.
		waitFor(() -> text(home, R.id.tv_pd2).equals("3"));
		home.findViewById(R.id.rl_pd).performClick();
		PinListActivity pins = open(PinListActivity.class, nextStarted());
		ListView list = (ListView) pins.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 3);
		assertEquals(pinId, row(list, 0).getId());

		PinDetailActivity detail = open(PinDetailActivity.class, clickRow(list, 0));
		assertEquals("Apply", text(detail, R.id.btn_submit));
		detail.findViewById(R.id.btn_submit).performClick();
		waitForToast("Applied");
		// Applying needs no dialog and closes the detail once done.
		waitFor(detail::isFinishing);
		List<?> answers = (List<?>) get("/Service/Demand/PinReplyList?id=" + pinId + "&token=" + student).get("datas");
		assertEquals("2", ((Map<?, ?>) answers.get(0)).get("Id"));

		// The student accepts teacher 2 for the pin with an empty voucherid.
		assertEquals(Boolean.TRUE, post("/Service/Demand/AcceptPinTeacherDetail",
				"token=" + student + "&id=" + pinId + "&teacherId=2&voucherid=").get("ok"));
		pins.findViewById(R.id.rl_jxz).performClick();
		// The rl_jxz tab lists the accepted pin first, with the status the acceptance set.
		waitFor(() -> rows(list) == 3 && row(list, 0).getStatus().equals("3-进行中-学生选择教师"));
		assertEquals(pinId, row(list, 0).getId());
		PinDetailActivity ongoing = open(PinDetailActivity.class, clickRow(list, 0));
		assertEquals("Class Completed", text(ongoing, R.id.btn_submit));
		ongoing.findViewById(R.id.btn_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The starter alone paid 2 h at 150: the one student pays the plain price.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("Total income:300.0yuan"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("The class has ended.");
		assertEquals("4-进行中-教师结束上课",
				((Map<?, ?>) get("/Service/Demand/GetPinById?id=" + pinId + "&token=" + student).get("data")).get("Status"));
	}

	@Test
	public void swipingAnOpenPinAwayHidesItFromThisTeacher() throws Exception {
		postPin(studentToken(), nextWeek("14:00"));
		logInTeacher();
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = (ListView) pins.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 3);
		// The delete button of the first row's bound view removes it, so the list drops from 3 to
		// 2 and the server's count for this teacher agrees.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_delete).performClick();
		waitForToast("Delete Success");
		waitFor(() -> rows(list) == 2);
		assertEquals("2", get("/Service/Demand/TeacherPinListCount?token=" + token()).get("info"));
	}
}
