package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.EditText;

import com.torbeno.zhaowj.R;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The teacher launcher, log in, the home's counts, log off and quit. */
public class TeacherStartTest extends TeacherTestBase {

	@Test
	public void firstRunGuideLeadsToLoginWhereAWrongPasswordShowsTheServersInfoAndTheRightOneOpensHome() {
		AppStartActivity guide = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		guide.findViewById(R.id.immediate).performClick();
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = open(LoginActivity.class, next);
		((EditText) login.findViewById(R.id.et_account)).setText(TEACHER);
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("账号或密码错误");

		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("2", prefs().getString("Login_Id", ""));
		assertEquals(TEACHER, prefs().getString("Login_Account", ""));
		assertFalse(prefs().getString("Teacher_Login_State", "").isEmpty());

		// the next start logs in again with the stored account and goes straight home
		Robolectric.buildActivity(AppStartActivity.class).setup();
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheTeachersNameAndTheCountsOfDemandsAndPins() throws Exception {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		waitFor(() -> text(home, R.id.tv_head).equals("Tom Smith") && !text(home, R.id.tv_txxqd2).isEmpty()
				&& !text(home, R.id.tv_pd2).isEmpty());
		assertEquals(TEACHER, text(home, R.id.tv_account));
		assertEquals(get("/Service/Demand/TeacherDemandListCount?token=" + token()).get("info"), text(home, R.id.tv_txxqd2));
		assertEquals(get("/Service/Demand/TeacherPinListCount?token=" + token()).get("info"), text(home, R.id.tv_pd2));
	}

	@Test
	public void logOffOpensLoginAndQuitEndsTheApp() {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.btn_tc).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_logoff).performClick();
		Intent next = nextStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("number"));
		assertEquals("", prefs().getString("Login_Token", ""));
		assertEquals("", prefs().getString("Login_Account", ""));
		assertTrue(home.isFinishing());

		logInTeacher();
		StartActivity again = open(StartActivity.class, new Intent(context(), StartActivity.class));
		again.findViewById(R.id.btn_tc).performClick();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_quit).performClick();
			fail("quit should end the program");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(again.isFinishing());
		assertEquals("", prefs().getString("Teacher_Login_State", ""));
	}
}
