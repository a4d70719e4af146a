/*
 * Registers a new phone number through the texted code, fills in the student-info screen it leads
 * to, and checks the saved data. A wrong code is typed first and must be refused before the
 * server's real code is used. Results between screens are handed over by hand, and the info screen
 * is rebuilt from its intent to check what the server stored.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RegisterTest extends AppTestBase {
	private static final String PHONE = "13700000009";

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithTheTextedCodeThenSaveTheStudentInfo() {
		// The terms link must open `ServiceIntroductionActivity`.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_service).performClick();
		assertEquals(ServiceIntroductionActivity.class.getName(), nextStarted().getComponent().getClassName());

		type(register, R.id.et_account, PHONE);
		register.findViewById(R.id.btn_verify).performClick();
		waitForToast("验证码已发送，请注意查收");
		type(register, R.id.et_password, "abc123");
		// Always wrong: "111111" if the server's last code is "000000", else "000000".
		type(register, R.id.et_verify, "000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		register.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");

		type(register, R.id.et_verify, server.lastCode(PHONE));
		register.findViewById(R.id.btn_register).performClick();
		// home, with the student-info screen over it (the host hands out the latest first)
		Intent info = nextStarted();
		assertEquals(ModifyInfoOtherActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Registration stores the phone number as the login account.
		assertEquals(PHONE, prefs().getString("Login_Account", ""));

		// the student-info screen it leads to
		ModifyInfoOtherActivity modify = Robolectric.buildActivity(ModifyInfoOtherActivity.class, info).setup().get();
		type(modify, R.id.et_nickname, "王小明");
		type(modify, R.id.et_school, "第一中学");
		modify.findViewById(R.id.tv_grade).performClick();
		ShadowActivity.IntentForResult forGrade = shadowOf(modify).getNextStartedActivityForResult();
		ModifyGradeActivity grades = Robolectric.buildActivity(ModifyGradeActivity.class, forGrade.intent).setup().get();
		ListView list = grades.findViewById(R.id.xListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Picks row 1 of the grade list. The list screen's result is passed back to the info
		// screen.
		list.performItemClick(null, 1, 0);
		shadowOf(modify).receiveResult(forGrade.intent, Activity.RESULT_OK, shadowOf(grades).getResultIntent());
		String grade = ((TextView) modify.findViewById(R.id.tv_grade)).getText().toString();
		// The label must have changed from its placeholder, "年级".
		assertEquals(false, grade.equals("年级"));

		modify.findViewById(R.id.btn_submit).performClick();
		waitFor(modify::isFinishing);
		// Submitting saves the profile and closes the screen with `RESULT_OK`.
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());

		// opened again, the screen loads the saved profile from the server
		ModifyInfoOtherActivity again = Robolectric.buildActivity(ModifyInfoOtherActivity.class, info).setup().get();
		TextView name = again.findViewById(R.id.et_nickname);
		waitFor(() -> name.getText().toString().equals("王小明"));
		assertEquals(grade, ((TextView) again.findViewById(R.id.tv_grade)).getText().toString());
		assertEquals("第一中学", ((TextView) again.findViewById(R.id.et_school)).getText().toString());
	}
}
