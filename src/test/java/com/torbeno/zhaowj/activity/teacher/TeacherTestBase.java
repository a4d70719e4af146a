/*
 * Shared helpers for the teacher screens' tests, built on AppTestBase's server, preferences and
 * intent tracking. The UI helpers log in through the real teacher login screen and build
 * activities with Robolectric; the HTTP helpers call the same server directly, to set up orders as
 * the student or to check what a screen stored. A test logs the teacher in first, since token()
 * reads the session that login stores, and then seeds demands or pins with studentToken,
 * postDemand or postPin.
 */
package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The teacher app's tests: a teacher session made through the teacher log in, and small readers. */
public abstract class TeacherTestBase extends AppTestBase {
	public static final String TEACHER = "13900000002";

	/** Logs in through the teacher LoginActivity as its callers open it. */
	protected static void logInTeacher() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(TEACHER);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Dropping the intents left over from login means the caller's next nextStarted() returns
		// what its own action started, not StartActivity.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Rows of an XListView / ListView, without header and footer views. */
	protected static int rows(ListView list) {
		// -1 tells a list whose adapter is not yet set apart from one with no rows; for example,
		// 12 adapter items with one header and one footer give 10.
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The server's answer to a GET, as the app would read it (for checking what was stored). */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			// Gson into a raw Map turns JSON numbers into Double and true into Boolean, which is
			// why callers compare ok with Boolean.TRUE.
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
		}
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> post(String path, String form) throws Exception {
		// No method is set; setDoOutput(true) makes HttpURLConnection send the body as a POST.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// getInputStream throws on an HTTP error status, so a server error fails the test instead
		// of being parsed.
		try (InputStream in = c.getInputStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
		}
	}

	protected static String enc(String value) throws Exception {
		return java.net.URLEncoder.encode(value, "UTF-8");
	}

	/** A session of the seeded student, from the student log in. */
	protected static String studentToken() throws Exception {
		// Logs the student in straight against the server, so the teacher session in the
		// preferences stays untouched; data.CacheKey is the student's token.
		return (String) ((Map<?, ?>) post("/Service/User/Login", "account=" + STUDENT + "&password=" + PASSWORD)
				.get("data")).get("CacheKey");
	}

	/** The slot at time ("08:00", "14:00", "19:00") a week from today, as the course table writes it. */
	protected static String nextWeek(String time) {
		// LocalDate prints as yyyy-MM-dd, so the result is the date seven days on, a space and the
		// time, and it changes with the day the test runs.
		return java.time.LocalDate.now().plusDays(7) + " " + time;
	}

	/** The student starts a pin for two with one two-hour class at slot; returns its id. */
	protected static String postPin(String student, String slot) throws Exception {
		Map<String, Object> answer = post("/Service/Demand/NewPin", "token=" + student + "&ExpectedClassTime="
				+ enc("2小时 08:30-12:00") + "&Address=" + enc("山东省青岛市市南区香港中路10号|120.3845,36.0625")
				+ "&ClassTime=" + enc(slot + ":2小时") + "&MaxNum=2&ClassHour=2&allow=0");
		assertEquals(answer.toString(), Boolean.TRUE, answer.get("ok"));
		// The new pin is taken to be the first not-started entry, so no other new pin of the
		// student's may come between.
		List<?> pins = (List<?>) get("/Service/Demand/PinList?status=" + enc("未开始") + "&token=" + student).get("datas");
		return (String) ((Map<?, ?>) pins.get(0)).get("Id");
	}

	/** The student posts a demand for one two-hour class at slot; returns its id. */
	protected static String postDemand(String student, String slot) throws Exception {
		Map<String, Object> answer = post("/Service/Demand/NewIndex", "token=" + student + "&ExpectedClassTime="
				+ enc("2小时 08:30-12:00") + "&ClassTimes=" + enc(slot + ":2小时") + "&Address="
				+ enc("山东省青岛市市南区香港中路10号|120.3845,36.0625") + "&ClassHours=2&PriceRange=" + enc("100-150元/小时"));
		assertEquals(answer.toString(), Boolean.TRUE, answer.get("ok"));
		// The stub server's demand list answers newest first, so the first not-started entry is
		// the demand just posted.
		List<?> demands = (List<?>) get("/Service/Demand/List?status=" + enc("未开始") + "&token=" + student).get("datas");
		return (String) ((Map<?, ?>) demands.get(0)).get("Id");
	}

	protected static String token() {
		// Empty when no login has stored a token, as after log off.
		return prefs().getString("Login_Token", "");
	}
}
