package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Demands: students' demands reach the tabs; apply, accept or refuse a booking, end a class, neglect one. */
public class TeacherDemandTest extends TeacherTestBase {

	private static DemandModel row(ListView list, int i) {
		return (DemandModel) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	private static Intent clickRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return nextStarted();
	}

	private static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
	}

	private DemandListActivity openList() {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.rl_txxqd).performClick();
		return open(DemandListActivity.class, nextStarted());
	}

	private static String status(String student, String demandId) throws Exception {
		return (String) ((Map<?, ?>) get("/Service/Demand/GetDemandById?demandId=" + demandId + "&token=" + student)
				.get("data")).get("Status");
	}

	@Test
	public void aStudentsDemandIsListedAppliedForAndItsClassEnded() throws Exception {
		String student = studentToken();
		String id = postDemand(student, nextWeek("19:00"));
		DemandListActivity demands = openList();
		ListView list = (ListView) demands.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 10 && row(list, 0).getId().equals(id));

		DemandDetailActivity detail = open(DemandDetailActivity.class, clickRow(list, 0));
		assertEquals("Apply", text(detail, R.id.btn_submit));
		detail.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("Applied");
		assertEquals("Wait For Apply", text(detail, R.id.btn_submit));
		List<?> replies = (List<?>) get("/Service/Demand/ReplyList?id=" + id + "&token=" + student).get("datas");
		assertEquals("2", ((Map<?, ?>) replies.get(0)).get("Id"));

		assertEquals(Boolean.TRUE, post("/Service/Demand/AppointmentDemand",
				"token=" + student + "&teacherId=2&demandId=" + id + "&voucherid=").get("ok"));
		demands.findViewById(R.id.rl_jxz).performClick();
		waitFor(() -> rows(list) == 2 && row(list, 0).getStatus().equals("3-进行中-学生选择教师"));
		DemandDetailActivity ongoing = open(DemandDetailActivity.class, clickRow(list, 0));
		assertEquals("Class Completed", text(ongoing, R.id.btn_submit));
		ongoing.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("The class has ended.");
		assertEquals("4-进行中-教师结束上课", status(student, id));
	}

	@Test
	public void aBookingIsTakenOrDeclinedAndADemandIsNeglected() throws Exception {
		String student = studentToken();
		String taken = postDemand(student, nextWeek("08:00"));
		String declined = postDemand(student, nextWeek("14:00"));
		for (String id : new String[] { taken, declined }) {
			assertEquals(Boolean.TRUE, post("/Service/Demand/InviteTeacher",
					"token=" + student + "&ordertype=0&orderid=" + id + "&teacherids=2").get("ok"));
		}
		DemandListActivity demands = openList();
		ListView list = (ListView) demands.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 10 && row(list, 0).getId().equals(declined));

		DemandDetailActivity booking = open(DemandDetailActivity.class, clickRow(list, 0));
		assertEquals("Will you take this reservation?", text(booking, R.id.btn_submit));
		booking.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitForToast("You have declined the reservation.");
		waitFor(booking::isFinishing);

		DemandDetailActivity other = open(DemandDetailActivity.class, clickRow(list, 1));
		assertEquals(taken, row(list, 1).getId());
		other.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("You have taken the reservation.");
		waitFor(other::isFinishing);
		List<?> replies = (List<?>) get("/Service/Demand/ReplyList?id=" + taken + "&token=" + student).get("datas");
		assertEquals(1, replies.size());
		assertEquals("12", get("/Service/Demand/TeacherDemandListCount?token=" + token()).get("info"));

		demands.findViewById(R.id.rl_wks).performClick();
		waitFor(() -> rows(list) == 10 && row(list, 0).getId().equals(taken));
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_delete).performClick();
		waitForToast("Delete Success");
		assertEquals("11", get("/Service/Demand/TeacherDemandListCount?token=" + token()).get("info"));
	}
}
