/*
 * Tests the course screens end to end against the shared server. Each test logs in as the student,
 * opens activities with Robolectric and pumps the looper with waitFor until the server's answers
 * fill the lists. Each intent that gets started is then opened as the next screen. Started intents
 * are consumed one by one, so each click that starts a screen is followed by its started call.
 * Server state is checked through the server's HTTP endpoints and through its stored records.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.HorizontalListView;

import android.app.Dialog;

import com.torbeno.zhaowj.application.ZhaoWjApplication;
import com.torbeno.zhaowj.dialog.AddressDiaolog;
import com.torbeno.zhaowj.dialog.CourseTableHourDialog;
import android.widget.NumberPicker;
import android.widget.GridView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Course tables, booking a teacher's free time, and fixed classrooms. */
public class CourseTableTest extends AppTestBase {

	private void logIn() {
		// Opens the login screen with the "number" extra "0".
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(context(), LoginActivity.class).putExtra("number", "0")).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// Consumes the intent for the home screen, so later started calls see only the intents
		// that follow it.
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume, so it begins its first server
		// requests.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent started(Class<? extends Activity> type) {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(AdapterView<?> lv) {
		if (lv.getAdapter() == null) {
			// -1 before an adapter is set, so a wait for a given row count cannot pass early.
			return -1;
		}
		// A ListView's adapter count includes its header and footer rows. With one header, one
		// footer and 2 items the count is 4, and this returns 2.
		int extra = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() + ((ListView) lv).getFooterViewsCount() : 0;
		return lv.getAdapter().getCount() - extra;
	}

	private static View row(ListView lv, int i) {
		// A new view from the adapter, not a child on screen, so it works without the list being
		// laid out.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static void clickRow(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		// Uses the list position, headers included, with the adapter's id, as the list's own item
		// click would.
		lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
	}

	private static JsonObject api(String pathAndQuery) {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			// Any network or parse failure fails the test with its cause.
			throw new AssertionError(e);
		}
	}

	/**
	 * The caller must give the form already encoded; teacherFree turns spaces into '+'.
	 */
	private static JsonObject post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The stored records of a table of the stand-in server whose field equals value. */
	private static List<Map<String, Object>> stored(String table, String field, String value) {
		// Calls the server's where method by reflection with table, field and value.
		return ReflectionHelpers.callInstanceMethod(server, "where", ClassParameter.from(String.class, table),
				ClassParameter.from(String.class, field), ClassParameter.from(String.class, value));
	}

	/** The teacher (13900000002) marks a slot free through the teacher app's endpoint. */
	private static void teacherFree(String slot) {
		// Logs in through the teacher endpoint and uses the returned data.Id as the token.
		String token = post("/Service/User/TeacherLogin", "account=13900000002&password=123456").getAsJsonObject("data")
				.get("Id").getAsString();
		assertEquals(true, post("/Service/User/TeachFreeAdd", "token=" + token + "&FreeDateRange=" + slot.replace(" ", "+"))
				.get("ok").getAsBoolean());
	}

	/** Picks the hours option in the shown course-hour dialog. */
	private static void pickHours(int option) {
		CourseTableHourDialog dialog = (CourseTableHourDialog) ShadowDialog.getLatestDialog();
		ListView options = dialog.findViewById(R.id.listView);
		// Clicks the option at its own position with the position as id; the dialog's list has no
		// header rows.
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	private static String token() {
		// Written by the app at login; empty when no one is logged in.
		return prefs().getString("Login_Token", "");
	}

	@Test
	public void fixedClassroomListsGradesTeachersAndClassesAndSignUpPaysFromTheBalance() {
		logIn();
		// HomeActivity opens it with no extras
		FixedClassroomActivity fixed = open(FixedClassroomActivity.class, new Intent(context(), FixedClassroomActivity.class));
		ListView grades = fixed.findViewById(R.id.lv_grade);
		ListView teachers = fixed.findViewById(R.id.lv_fixedclassroom);
		// Waits until both lists have their seeded rows.
		waitFor(() -> rows(grades) == 2 && rows(teachers) == 1);
		assertEquals("一年级", text(row(grades, 0), R.id.tv_grade));
		assertEquals("初二", text(row(grades, 1), R.id.tv_grade));
		assertEquals("汤姆", text(row(teachers, 0), R.id.tv_chname));
		assertEquals("120小时", text(row(teachers, 0), R.id.tv_teachingtime));

		Object before = teachers.getAdapter();
		clickRow(grades, 1);
		// The teacher count stays 1 after the grade changes, so only a new adapter object shows
		// the reload has happened.
		waitFor(() -> teachers.getAdapter() != before && rows(teachers) == 1);
		clickRow(teachers, 0);
		Intent toList = started(CourseListActivity.class);
		assertEquals("2", toList.getStringExtra("teacherid"));
		assertEquals("8", toList.getStringExtra("gradeid"));

		CourseListActivity list = open(CourseListActivity.class, toList);
		ListView classes = list.findViewById(R.id.lv_fixedclassroom);
		waitFor(() -> rows(classes) == 2);
		View first = row(classes, 0);
		assertEquals("初中英语口语班", text(first, R.id.tv_coursetype));
		assertEquals("03.06-03.20", text(first, R.id.tv_time));
		// The first two characters the row puts before the address are dropped.
		assertEquals("区山东路6号", text(first, R.id.tv_address).substring(2));
		assertEquals("3", text(first, R.id.tv_classesnumber));
		clickRow(classes, 0);
		Intent toDetails = started(FixedClassroomDetailsActivity.class);
		assertEquals("2", toDetails.getStringExtra("id"));

		FixedClassroomDetailsActivity details = open(FixedClassroomDetailsActivity.class, toDetails);
		View d = details.getWindow().getDecorView();
		ListView schedule = details.findViewById(R.id.lv_coursearrangement);
		HorizontalListView photos = details.findViewById(R.id.hlistview);
		// Waits for the total, three schedule rows and two photos, since each comes from its own
		// answer.
		waitFor(() -> "￥400.00".equals(text(d, R.id.tv_total)) && rows(schedule) == 3 && rows(photos) == 2);
		assertEquals("/4.0小时", text(d, R.id.zongshijian));
		assertEquals("Tom Smith", text(d, R.id.tv_enname));
		assertEquals("2027-03-13", text(row(schedule, 1), R.id.tv_data));
		assertEquals("未上课", text(row(schedule, 1), R.id.tv_state));
		Button submit = details.findViewById(R.id.btn_submit);
		assertEquals("我要报名", submit.getText().toString());

		submit.performClick();
		Intent toPay = started(RegistrationConfirmationActivity.class);
		assertEquals(400.0, toPay.getDoubleExtra("money", 0), 0.001);
		assertEquals("2", toPay.getStringExtra("FixedDetailId"));
		RegistrationConfirmationActivity pay = open(RegistrationConfirmationActivity.class, toPay);
		Button payButton = pay.findViewById(R.id.button_payment);
		// The pay button's label is set once the balance is known, so the click waits for it.
		waitFor(() -> "余额支付".equals(payButton.getText().toString()));
		payButton.performClick();
		waitForToast("报名成功");
		waitFor(pay::isFinishing);
		// The charge is checked on the server, not on screen.
		assertEquals("100.00", api("/Service/User/GetCurrentUser?token=" + token()).getAsJsonObject("data")
				.get("RemainAmount").getAsString());

		// Hands the payment screen's result to the details screen as the system would when it
		// finishes; the screen then shows the signed-up label and one applicant.
		shadowOf(details).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitFor(() -> "已报名".equals(submit.getText().toString()));
		assertEquals("1", text(d, R.id.tv_applicantsnumber));
		// a second sign-up is refused and charges nothing
		JsonObject again = api("/service/demand/AppointmentFixed?FixedId=2&token=" + token());
		assertEquals("您已报名该班课", again.get("info").getAsString());
	}

	@Test
	public void teachersFreeSlotIsChosenWithHoursAndBookedThroughTheDemandForm() {
		logIn();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// A slot tomorrow at 14:00 in the local time zone, in the format the free-time endpoint
		// takes.
		String slot = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 14:00";
		teacherFree(slot);
		// The map is static, so it outlives any screen; it is cleared so each table starts from an
		// empty map.
		ZhaoWjApplication.CourseTableMap.clear();

		// the student's own table hands the chosen slot and hours back to the form that asked (its index)
		CourseTableActivity own = open(CourseTableActivity.class, new Intent(context(), CourseTableActivity.class).putExtra("index", 3));
		ListView ownDays = own.findViewById(R.id.listview);
		waitFor(() -> rows(ownDays) == 7);
		// Row 1 is the slot's day; tapping its evening cell opens the hours dialog.
		row(ownDays, 1).findViewById(R.id.rl_night).performClick();
		pickHours(0);
		own.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
		assertEquals(3, shadowOf(own).getResultIntent().getIntExtra("index", -1));
		// The value is the day at 19:00 plus the hours of option 0.
		assertEquals(slot.replace("14:00", "19:00") + ":1.5小时", shadowOf(own).getResultIntent().getStringExtra("value"));

		ZhaoWjApplication.CourseTableMap.clear();
		// the teacher's table (started with the teacherId its code reads)
		CourseAppointmentTableActivity table = open(CourseAppointmentTableActivity.class,
				new Intent(context(), CourseAppointmentTableActivity.class).putExtra("teacherId", "2"));
		ListView days = table.findViewById(R.id.listview);
		waitFor(() -> rows(days) == 7);
		// The slot the teacher marked free is offered; that day's morning is not.
		assertEquals("请选择该时段", text(row(days, 1), R.id.tv_afternoon));
		assertEquals("无法预约该时段", text(row(days, 1), R.id.tv_morning));
		row(days, 1).findViewById(R.id.rl_afternoon).performClick();
		pickHours(1);
		// Option 1 gives two hours, shown in the cell once chosen.
		waitFor(() -> "已选择(2小时)".equals(text(row(days, 1), R.id.tv_afternoon)));
		table.findViewById(R.id.btn_confirm).performClick();
		Intent toForm = started(ReservationteacherActivity.class);
		assertEquals("2", toForm.getStringExtra("TeacherId"));
		// The form gets the slot itself, at 14:00, and the hours as a string.
		assertEquals(slot, toForm.getStringExtra("AppointmentTime"));
		assertEquals("2", toForm.getStringExtra("TotalHour"));

		ReservationteacherActivity form = open(ReservationteacherActivity.class, toForm);
		ListView fields = form.findViewById(R.id.listView);
		waitFor(() -> {
			// The list makes rows only when it is laid out, and the fields arrive from the server
			// later, so it is measured and laid out on every round. An unspecified height lets all
			// nine rows become children.
			fields.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
			fields.layout(0, 0, 480, fields.getMeasuredHeight());
			return rows(fields) == 9 && fields.getChildCount() == 9;
		});
		assertEquals(slot + ":2小时", text(fields.getChildAt(1), R.id.tv_select2));
		((EditText) fields.getChildAt(8).findViewById(R.id.et_textarea)).setText("多练口语");
		form.findViewById(R.id.btn_submit).performClick();
		waitForToast("预约成功");
		waitFor(form::isFinishing);
		// Looks the booking up by the time-and-hours text it was stored with; exactly one record
		// must match.
		List<Map<String, Object>> booked = stored("Demands", "ClassTimes", slot + ":2小时");
		assertEquals(1, booked.size());
		assertEquals("2", booked.get(0).get("TeacherId"));
		assertEquals("2", booked.get(0).get("ClassHours"));
		assertEquals("多练口语", booked.get(0).get("OtherDemand"));
		assertEquals("1", booked.get(0).get("CreateMan"));

		// Once the form returns OK, the table screen sets OK as its own result.
		shadowOf(table).receiveResult(toForm, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(table).getResultCode());
	}

	@Test
	public void monthTableShowsClassDaysAnotherMonthIsPickedAndADayOpensItsPin() {
		logIn();
		// HomeActivity opens it with no extras
		TimetableAnotherActivity table = open(TimetableAnotherActivity.class, new Intent(context(), TimetableAnotherActivity.class));
		GridView grid = table.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		Object first = grid.getAdapter();
		// Opens the month picker dialog.
		table.findViewById(R.id.btn_right2).performClick();
		AddressDiaolog picker = (AddressDiaolog) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.np_hour)).setValue(2016);
		((NumberPicker) picker.findViewById(R.id.np_minute)).setValue(3);
		// Confirming applies the picked year and month and reloads the grid.
		picker.findViewById(R.id.tv_determine).performClick();
		assertEquals("2016年03月", text(table.getWindow().getDecorView(), R.id.tv_center));
		// March 2016 starts on a Tuesday: one empty Monday cell, then 31 days
		waitFor(() -> grid.getAdapter() != first && grid.getAdapter().getCount() == 32);
		// With one blank cell first, position 20 is day 20.
		View day20 = grid.getAdapter().getView(20, null, grid);
		assertEquals("20", text(day20, R.id.tv_one));
		// That day shows the multi-person icon and not the single one; the next day shows none.
		assertEquals(View.VISIBLE, day20.findViewById(R.id.iv_duoren).getVisibility());
		assertEquals(View.GONE, day20.findViewById(R.id.iv_danren).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(21, null, grid).findViewById(R.id.iv_duoren).getVisibility());

		ListView day = table.findViewById(R.id.lv_curriculum);
		Object before = day.getAdapter();
		// Clicking the day sets its date and weekday labels and loads its lessons.
		grid.performItemClick(day20, 20, 20);
		assertEquals("03月20日", text(table.getWindow().getDecorView(), R.id.tv_data));
		assertEquals("周日", text(table.getWindow().getDecorView(), R.id.tv_week));
		// The day list gets a new adapter with that day's single lesson.
		waitFor(() -> day.getAdapter() != before && rows(day) == 1);
		View lesson = row(day, 0);
		assertEquals("上午 08:30-10:30 120分钟", text(lesson, R.id.tv_curriculatime));
		assertEquals("2小时", text(lesson, R.id.tv_hour));
		assertEquals("已上课", text(lesson, R.id.tv_state));
		// The lesson's icon opens its pin detail with the lesson id.
		lesson.findViewById(R.id.iv_click).performClick();
		Intent toPin = started(PinDetailActivity.class);
		assertEquals("1", toPin.getStringExtra("id"));
	}
}
