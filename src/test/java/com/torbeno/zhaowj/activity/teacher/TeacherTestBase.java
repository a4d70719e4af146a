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
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The server's answer to a GET, as the app would read it (for checking what was stored). */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
		}
	}

	protected static String token() {
		return prefs().getString("Login_Token", "");
	}
}
