/*
 * Drives the demand-posting form as a signed-in student and checks what the test server stored.
 * The other demand tests share its static helpers. logIn must run first, because ask reads the
 * session token from the Login_Token pref. demand and balance each pull one field out of ask's
 * JSON envelope. The test fills the form rows in order, and each submit stops at the first row
 * still empty, while each child screen's result is handed back to the form through its shadow with
 * the intent that started it.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DemandAddTest extends AppTestBase {

	/** Signs in through the login screen, as the app does. */
	static void logIn() {
		Intent intent = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		nextStarted();
	}

	/** What the server answers to GET path?query with the session's token: the envelope as a map. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> ask(String path, String... params) throws Exception {
		// The query always starts with the token, which is empty if no login ran. The params
		// follow as name/value pairs: ask("/p", "demandId", "14") requests /p?token=T&demandId=14.
		StringBuilder q = new StringBuilder("token=" + prefs().getString("Login_Token", ""));
		for (int i = 0; i < params.length; i += 2) {
			// Only values are URL-encoded, so names must already be URL-safe. An odd number of
			// params throws ArrayIndexOutOfBoundsException when it reaches the missing value.
			q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + "?" + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The whole body is read as UTF-8 and parsed into an untyped map, so Gson turns JSON
			// numbers into Double and objects into nested maps. Callers cast the fields they need.
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> demand(String id) throws Exception {
		// Returns only the data object. The envelope's info message, which other tests read for
		// the server's refusals, is dropped here.
		return (Map<String, Object>) ask("/Service/Demand/GetDemandById", "demandId", id).get("data");
	}

	@SuppressWarnings("unchecked")
	static String balance() throws Exception {
		// RemainAmount comes back as text such as "500.00", so balances are compared as strings.
		return (String) ((Map<String, Object>) ask("/Service/User/GetCurrentUser").get("data")).get("RemainAmount");
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Taps form row i and picks option n in the wheel the app opens. The screen loads its own copy
	 * of the options at the same time; a user who is quicker than that load gets the previous
	 * list's entry, so the pick is made again as a user would.
	 */
	private static void pick(ListView rows, int i, int n, String expected) {
		// The loop stops as soon as the row shows the expected text, so a row already set is never
		// tapped. After three tries, the assert below reports the mismatch.
		for (int tries = 0; tries < 3 && !expected.equals(text(rows.getChildAt(i), R.id.tv_select2)); tries++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			Dialog dialog = ShadowDialog.getLatestDialog();
			QNumberPicker wheel = dialog.findViewById(R.id.listpicker);
			// First waits until the wheel holds more than one option. Then it waits another 200
			// ms, so the screen's own load of the options can land before the value is set.
			waitFor(() -> wheel.getDisplayedValues() != null && wheel.getDisplayedValues().length > 1);
			long until = System.currentTimeMillis() + 200;
			waitFor(() -> System.currentTimeMillis() > until);
			// n is an index into the wheel's displayed options, not their text.
			wheel.setValue(n);
			dialog.findViewById(R.id.tv_determine).performClick();
		}
		assertEquals(expected, text(rows.getChildAt(i), R.id.tv_select2));
	}

	@Test
	public void postADemandFromMyDemandsAndFindItInTheList() throws Exception {
		logIn();
		DemandListActivity demands = open(DemandListActivity.class, new Intent(context(), DemandListActivity.class));
		demands.findViewById(R.id.btn_right2).performClick();
		Intent addIntent = nextStarted();
		DemandAddActivity a = open(DemandAddActivity.class, addIntent);
		ListView rows = a.findViewById(R.id.listView);
		// The form is ready once all nine rows are laid out and the name field is filled. Before
		// that, getChildAt can return null.
		waitFor(() -> rows.getChildCount() == 9 && !((TextView) a.findViewById(R.id.tv_name)).getText().toString().isEmpty());
		assertEquals("期望上课时间", text(rows.getChildAt(0), R.id.tv_select));
		assertEquals("请选择", text(rows.getChildAt(0), R.id.tv_select2));
		assertEquals("上课地点", text(rows.getChildAt(2), R.id.tv_select));

		// Submitting the empty form shows that the expected-time row is checked first.
		a.findViewById(R.id.btn_submit).performClick();
		waitForToast("请选择期望上课时间");

		// Option index 1 of the first row's wheel. The loop in pick repeats the choice if the row
		// shows another entry.
		pick(rows, 0, 1, "2小时 08:30-12:00");
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent times = nextStarted();
		assertEquals(AppointmentCourseTimeActivity.class.getName(), times.getComponent().getClassName());
		assertEquals("yes", times.getStringExtra("whether"));
		AppointmentCourseTimeActivity timeScreen = open(AppointmentCourseTimeActivity.class, times);
		// two times on the same day; the first is deleted and the second keeps the day's date
		for (int hour : new int[] {14, 9}) {
			timeScreen.findViewById(R.id.bt_selecttime).performClick();
			Dialog timeDialog = ShadowDialog.getLatestDialog();
			((QNumberPicker) timeDialog.findViewById(R.id.np_data)).setValue(1);
			((QNumberPicker) timeDialog.findViewById(R.id.np_starttime_hour)).setValue(hour);
			((QNumberPicker) timeDialog.findViewById(R.id.np_classhour)).setValue(1);
			timeDialog.findViewById(R.id.tv_determine).performClick();
		}
		ListView day = timeScreen.findViewById(R.id.lv_time1);
		assertEquals(2, day.getAdapter().getCount());
		day.getAdapter().getView(0, null, day).findViewById(R.id.iv_click).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertEquals(1, day.getAdapter().getCount());
		timeScreen.findViewById(R.id.btn_right2).performClick();
		// The time screen's result goes back with the same intent that started it, and the row
		// then shows a selected state instead of a value.
		shadowOf(a).receiveResult(times, shadowOf(timeScreen).getResultCode(), shadowOf(timeScreen).getResultIntent());
		assertEquals("已选择", text(rows.getChildAt(1), R.id.tv_select2));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent place = nextStarted();
		assertEquals(ExpectedPlaceActivity.class.getName(), place.getComponent().getClassName());
		// Plays the place picker's answer. Index 2 names the form row to fill, point and addressid
		// travel with it to the server, and the row shows only the street part of value.
		shadowOf(a).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("index", 2)
				.putExtra("value", "山东省青岛市崂山区海尔路1号").putExtra("point", "120.4600,36.1100").putExtra("addressid", "1"));
		assertEquals("海尔路1号", text(rows.getChildAt(2), R.id.tv_select2));
		// Each submit now stops at the next empty required row: first the hours, then the price
		// range.
		a.findViewById(R.id.btn_submit).performClick();
		waitForToast("请填写课时");
		((EditText) rows.getChildAt(3).findViewById(R.id.et_text)).setText("2");
		a.findViewById(R.id.btn_submit).performClick();
		waitForToast("请选择价格区间");
		pick(rows, 4, 0, "100-150元/小时");
		a.findViewById(R.id.btn_submit).performClick();
		waitForToast("发布成功");
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// Handing the form's result to the list makes it reload. The new demand must appear at
		// position 1, because position 0 holds no demand.
		shadowOf(demands).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
		ListView list = demands.findViewById(R.id.lv_need);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
				&& "山东省青岛市崂山区海尔路1号".equals(((DemandModel) list.getItemAtPosition(1)).getAddress()));
		// The new demand is looked up as id 14, the id the server gives it after the seeded
		// demands, of which 13 is the newest.
		Map<String, Object> stored = demand("14");
		assertEquals("未开始", stored.get("Status"));
		assertEquals("山东省青岛市崂山区海尔路1号", stored.get("Address"));
		assertEquals("120.4600,36.1100", stored.get("AddressPoint"));
		// Tomorrow is now plus 86400000 ms, one day, formatted with the Chinese locale so the
		// weekday text matches the server's. Only the 9 o'clock time is left after the deletion
		// above.
		String tomorrow = new SimpleDateFormat("yyyy年MM月dd日 EEEE", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + "上午 09:00:2.0小时", stored.get("ClassTimes"));
		assertEquals("2", stored.get("ClassHours"));
		assertEquals("100-150元/小时", stored.get("PriceRange"));
		assertEquals("2小时 08:30-12:00", stored.get("ExpectedClassTime"));
	}
}
