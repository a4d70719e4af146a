package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.HongbaoDialog;
import com.torbeno.zhaowj.dialog.NoviceGuidelinesDialog;
import com.torbeno.zhaowj.dialog.QuitDialog;
import com.torbeno.zhaowj.view.SlideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The screens of an older student version, which the host starts with the extras they read. */
public class OldScreensTest extends AppTestBase {

	private void studentLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(context(), LoginActivity.class).putExtra("number", "0")).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void oldHomeShowsTheStudentItsMenuEntriesOpenTheirScreensAndTheGuideStepsThrough() {
		studentLogsIn();
		StartActivity home = Robolectric.buildActivity(StartActivity.class,
				new Intent(context(), StartActivity.class).putExtra("Firstentry", "1")).setup().get();
		waitFor(() -> text(home, R.id.tv_head).equals("李明"));
		assertEquals(STUDENT, text(home, R.id.tv_account));
		// the seeded red packet not yet announced
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HongbaoDialog));

		NoviceGuidelinesDialog guide = shown(NoviceGuidelinesDialog.class);
		View pictures = guide.findViewById(R.id.zhiyin);
		int[] pages = { R.drawable.bangzhu01, R.drawable.bangzhu02, R.drawable.bangzhu03, R.drawable.bangzhu04,
				R.drawable.bangzhu07, R.drawable.bangzhu05, R.drawable.bangzhu06 };
		for (int page : pages) {
			assertEquals(page, background(pictures));
			guide.findViewById(R.id.determine_iv).performClick();
		}
		assertFalse(guide.isShowing());

		SlideMenu menu = (SlideMenu) home.findViewById(R.id.slideMenu);
		home.findViewById(R.id.btn_left).performClick();
		assertFalse(menu.isMainScreenShowing());
		home.findViewById(R.id.btn_left).performClick();
		assertTrue(menu.isMainScreenShowing());

		int[] entries = { R.id.btn_zhye, R.id.btn_jfcx, R.id.btn_yqyl, R.id.btn_grzx, R.id.btn_gywm, R.id.rl_sstj,
				R.id.tv_txxqd, R.id.iv_pd, R.id.rl_ddkt };
		Class<?>[] screens = { Account2Activity.class, TeacherCollectActivity.class,
				com.torbeno.zhaowj.wxapi.WXEntryActivity.class, MySettingActivity.class, FeedBackActivity.class,
				TeacherOnlineActivity.class, DemandListActivity.class, PinListActivity.class,
				PinJoinListActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		home.findViewById(R.id.btn_tc).performClick();
		shown(QuitDialog.class).findViewById(R.id.tv_logoff).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("number"));
		assertEquals("", prefs().getString("Login_Token", "x"));
		assertEquals("", prefs().getString("Login_Password", "x"));
		assertTrue(home.isFinishing());
	}
}
