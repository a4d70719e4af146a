/*
 * Checks the app's start-up path under Robolectric. On a first run, the splash screen hands off to
 * the guide after a timed delay, and the guide's three pages offer a button that opens login. On a
 * later run, the app signs in from stored preferences and ends in HomeActivity, or in
 * LoginActivity when the stored password is refused.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void splashOpensTheGuideAfterThreeSeconds() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// The main looper's clock moves only when idled, so 2900 ms stops just short of the
		// three-second delay and nothing may have started yet; the next 200 ms (3100 ms in all)
		// passes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(AppStartActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void firstRunShowsThreeGuidePagesAndImmediateOpensLogin() {
		AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

		activity.findViewById(R.id.immediate).performClick();

		Intent intent = nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("number"));
	}

	@Test
	public void laterRunWithStoredAccountSignsInAndOpensHome() {
		// version1 and Login_State set to "1" together with a stored account make this a later
		// run, so the screen signs in by itself and saves the user's id under Login_Id.
		prefs().edit().putString("version1", "1").putString("Login_State", "1")
				.putString("Login_Account", STUDENT).putString("Login_Password", PASSWORD).commit();

		Robolectric.buildActivity(AppStartActivity.class).setup();

		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", prefs().getString("Login_Id", ""));
	}

	@Test
	public void laterRunWithAWrongStoredPasswordOpensLogin() {
		prefs().edit().putString("version1", "1").putString("Login_State", "1")
				.putString("Login_Account", STUDENT).putString("Login_Password", "wrong").commit();

		// Same stored state as the test above; the refused sign-in falls back to LoginActivity
		// with the same "0" extra that a first run gets.
		Robolectric.buildActivity(AppStartActivity.class).setup();

		Intent intent = nextStarted();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("number"));
	}
}
