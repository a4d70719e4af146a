package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.CourseAppointmentTableActivity;
import com.torbeno.zhaowj.activity.ReservationteacherActivity;
import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.entity.DemandModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Demands: students' demands reach the tabs; apply, take a booking or refuse an invitation, end a class, neglect one. */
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
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Class time:2hours\nTotal income:300.0yuan\n"));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("The class has ended.");
		assertEquals("4-进行中-教师结束上课", status(student, id));
	}

	/**
	 * The student books the teacher's free afternoon tomorrow on his course table and sends the
	 * form, as the teacher details open them; returns the slot.
	 */
	private static String bookTomorrowAfternoon() throws Exception {
		String slot = java.time.LocalDate.now().plusDays(1) + " 14:00";
		String teacher = (String) ((Map<?, ?>) post("/Service/User/TeacherLogin", "account=" + TEACHER + "&password="
				+ PASSWORD).get("data")).get("CacheKey");
		assertEquals(Boolean.TRUE, post("/Service/User/TeachFreeAdd", "token=" + teacher + "&FreeDateRange=" + enc(slot)).get("ok"));
		com.torbeno.zhaowj.activity.LoginActivity login = open(com.torbeno.zhaowj.activity.LoginActivity.class,
				new Intent(context(), com.torbeno.zhaowj.activity.LoginActivity.class).putExtra("number", "0"));
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		nextStarted();

		ZhaoWjApplication.CourseTableMap.clear();
		CourseAppointmentTableActivity table = open(CourseAppointmentTableActivity.class,
				new Intent(context(), CourseAppointmentTableActivity.class).putExtra("teacherId", "2"));
		ListView days = table.findViewById(R.id.listview);
		waitFor(() -> rows(days) == 7);
		days.getAdapter().getView(1, null, days).findViewById(R.id.rl_afternoon).performClick();
		ListView hours = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		hours.performItemClick(hours.getAdapter().getView(1, null, hours), 1, 1);
		table.findViewById(R.id.btn_confirm).performClick();
		ReservationteacherActivity form = open(ReservationteacherActivity.class, nextStarted());
		ListView fields = form.findViewById(R.id.listView);
		waitFor(() -> {
			fields.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			fields.layout(0, 0, 480, fields.getMeasuredHeight());
			return fields.getChildCount() == 9;
		});
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("预约成功");
		return slot;
	}

	@Test
	public void aBookingIsTakenOrDeclinedAndADemandIsNeglected() throws Exception {
		String slot = bookTomorrowAfternoon();
		String student = prefs().getString("Login_Token", "");
		String declined = postDemand(student, nextWeek("14:00"));
		assertEquals(Boolean.TRUE, post("/Service/Demand/InviteTeacher",
				"token=" + student + "&ordertype=0&orderid=" + declined + "&teacherids=2").get("ok"));
		String other = (String) ((Map<?, ?>) post("/Service/User/TeacherLogin", "account=13900000401&password="
				+ PASSWORD).get("data")).get("CacheKey");
		List<?> othersOpen = (List<?>) get("/Service/Demand/TeacherDemandList?status=" + enc("未开始") + "&token=" + other).get("datas");
		assertTrue(othersOpen.stream().noneMatch(d -> ((Map<?, ?>) d).get("ClassTimes").equals(slot + ":2小时")));
		DemandListActivity demands = openList();
		ListView list = (ListView) demands.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 10 && row(list, 0).getId().equals(declined));

		DemandDetailActivity invited = open(DemandDetailActivity.class, clickRow(list, 0));
		assertEquals("Will you take this reservation?", text(invited, R.id.btn_submit));
		invited.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		waitForToast("You have declined the reservation.");
		waitFor(invited::isFinishing);

		String taken = row(list, 1).getId();
		assertEquals(slot + ":2小时", row(list, 1).getClassTimes());
		DemandDetailActivity booked = open(DemandDetailActivity.class, clickRow(list, 1));
		assertEquals("Will you take this reservation?", text(booked, R.id.btn_submit));
		booked.findViewById(R.id.btn_submit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForToast("You have taken the reservation.");
		waitFor(booked::isFinishing);
		List<?> replies = (List<?>) get("/Service/Demand/ReplyList?id=" + taken + "&token=" + student).get("datas");
		assertEquals(1, replies.size());
		assertEquals("12", get("/Service/Demand/TeacherDemandListCount?token=" + token()).get("info"));

		demands.findViewById(R.id.rl_wks).performClick();
		waitFor(() -> rows(list) == 10 && row(list, 0).getId().equals(taken));
		assertEquals("", row(list, 0).getTeacherId());
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_delete).performClick();
		waitForToast("Delete Success");
		assertEquals("11", get("/Service/Demand/TeacherDemandListCount?token=" + token()).get("info"));
	}
}
