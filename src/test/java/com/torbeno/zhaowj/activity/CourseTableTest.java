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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Course tables, booking a teacher's free time, and fixed classrooms (issue 7). */
public class CourseTableTest extends AppTestBase {

	private void logIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(context(), LoginActivity.class).putExtra("number", "0")).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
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
			return -1;
		}
		int extra = lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() + ((ListView) lv).getFooterViewsCount() : 0;
		return lv.getAdapter().getCount() - extra;
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static void clickRow(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
	}

	private static JsonObject api(String pathAndQuery) {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String token() {
		return prefs().getString("Login_Token", "");
	}

	@Test
	public void fixedClassroomListsGradesTeachersAndClassesAndSignUpPaysFromTheBalance() {
		logIn();
		// HomeActivity opens it with no extras
		FixedClassroomActivity fixed = open(FixedClassroomActivity.class, new Intent(context(), FixedClassroomActivity.class));
		ListView grades = fixed.findViewById(R.id.lv_grade);
		ListView teachers = fixed.findViewById(R.id.lv_fixedclassroom);
		waitFor(() -> rows(grades) == 2 && rows(teachers) == 1);
		assertEquals("一年级", text(row(grades, 0), R.id.tv_grade));
		assertEquals("初二", text(row(grades, 1), R.id.tv_grade));
		assertEquals("汤姆", text(row(teachers, 0), R.id.tv_chname));
		assertEquals("120小时", text(row(teachers, 0), R.id.tv_teachingtime));

		Object before = teachers.getAdapter();
		clickRow(grades, 1);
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
		assertEquals("区山东路6号", text(first, R.id.tv_address).substring(2));
		assertEquals("3", text(first, R.id.tv_classesnumber));
		clickRow(classes, 0);
		Intent toDetails = started(FixedClassroomDetailsActivity.class);
		assertEquals("2", toDetails.getStringExtra("id"));

		FixedClassroomDetailsActivity details = open(FixedClassroomDetailsActivity.class, toDetails);
		View d = details.getWindow().getDecorView();
		ListView schedule = details.findViewById(R.id.lv_coursearrangement);
		HorizontalListView photos = details.findViewById(R.id.hlistview);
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
		waitFor(() -> "余额支付".equals(payButton.getText().toString()));
		payButton.performClick();
		waitForToast("报名成功");
		waitFor(pay::isFinishing);
		assertEquals("100.00", api("/Service/User/GetCurrentUser?token=" + token()).getAsJsonObject("data")
				.get("RemainAmount").getAsString());

		shadowOf(details).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		waitFor(() -> "已报名".equals(submit.getText().toString()));
		assertEquals("1", text(d, R.id.tv_applicantsnumber));
		// a second sign-up is refused and charges nothing
		JsonObject again = api("/service/demand/AppointmentFixed?FixedId=2&token=" + token());
		assertEquals("您已报名该班课", again.get("info").getAsString());
	}
}
