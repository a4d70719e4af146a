/*
 * Drives the older student screens (StartActivity's home, MySettingActivity, SearchActivity,
 * WriteNeedActivity and the generic picker) after a real login. Each screen is built from the
 * intent the app would send. Pickers are run as separate activities, and giveBack hands their
 * result to the form by hand, as the system would. Posted data is checked on the test server with
 * the app's stored token.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.HongbaoDialog;
import com.torbeno.zhaowj.dialog.NoviceGuidelinesDialog;
import com.torbeno.zhaowj.dialog.QuitDialog;
import com.torbeno.zhaowj.view.SlideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens of an older student version, which the host starts with the extras they read. */
public class OldScreensTest extends AppTestBase {

	/**
	 * Unlike MoneyTest, the HomeActivity intent is consumed here by the assertion rather than
	 * cleared.
	 */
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

	/**
	 * Returns the first showing dialog of the type without waiting, and fails at once if none is
	 * showing.
	 */
	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/**
	 * Identifies a background by the resource id it was created from, so guide pages can be
	 * compared with drawable ids.
	 */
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
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HongbaoDialog));

		NoviceGuidelinesDialog guide = shown(NoviceGuidelinesDialog.class);
		View pictures = guide.findViewById(R.id.zhiyin);
		// The guide shows these seven pictures in this order; each determine click moves to the
		// next, and the click after the last closes it.
		int[] pages = { R.drawable.bangzhu01, R.drawable.bangzhu02, R.drawable.bangzhu03, R.drawable.bangzhu04,
				R.drawable.bangzhu07, R.drawable.bangzhu05, R.drawable.bangzhu06 };
		for (int page : pages) {
			assertEquals(page, background(pictures));
			guide.findViewById(R.id.determine_iv).performClick();
		}
		assertFalse(guide.isShowing());

		SlideMenu menu = (SlideMenu) home.findViewById(R.id.slideMenu);
		// The left button toggles the slide menu: the first click hides the main screen, the
		// second brings it back.
		home.findViewById(R.id.btn_left).performClick();
		assertFalse(menu.isMainScreenShowing());
		home.findViewById(R.id.btn_left).performClick();
		assertTrue(menu.isMainScreenShowing());

		// entries and screens are paired by index, so the two arrays must stay the same length and
		// order.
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
		// The default "x" makes a missing key fail too, so both keys must be present and empty.
		assertEquals("", prefs().getString("Login_Token", "x"));
		assertEquals("", prefs().getString("Login_Password", "x"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void mySettingShowsTheNickAndItsRowsOpenTheirScreens() {
		studentLogsIn();
		// as the old home's 个人中心 starts it (for a result)
		MySettingActivity setting = Robolectric.buildActivity(MySettingActivity.class,
				new Intent(context(), MySettingActivity.class)).setup().get();
		waitFor(() -> text(setting, R.id.tv_name).equals("李明"));

		// rows and screens are paired by index.
		int[] rows = { R.id.iv_headpic, R.id.rl_modifypassword, R.id.tv_modifymobile, R.id.iv_studentinfo };
		Class<?>[] screens = { PhotoActivity.class, ModifyPasswordActivity.class, ModifyMobileActivity.class,
				ModifyInfoOtherActivity.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		setting.findViewById(R.id.rl_bindemail).performClick();
		assertEquals("该功能尚未开放,敬请期待!", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.btn_left).performClick();
		// The left button ends the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
	}

	/**
	 * Clicks a row of the form, takes the picker it starts, picks the first entry the server
	 * listed and hands the picker's answer back to the form; returns the picked name.
	 */
	private static String choose(Activity form, int row, Class<? extends Activity> picker) {
		form.findViewById(row).performClick();
		Intent intent = nextStarted();
		assertEquals(picker.getName(), intent.getComponent().getClassName());
		Activity p = Robolectric.buildActivity(picker, intent).setup().get();
		ListView list = (ListView) p.findViewById(R.id.xListView);
		// Waits until the list has at least one data row beyond its header and footer.
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		String name;
		try {
			Object first = list.getItemAtPosition(1);
			// The name is read by reflection because each picker lists a different model class
			// with a getChName method.
			name = (String) first.getClass().getMethod("getChName").invoke(first);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		list.performItemClick(null, 1, 0);
		// Returns the picker's result to the form, which then fills the row's text.
		giveBack(form, intent, p);
		return name;
	}

	private static void giveBack(Activity form, Intent request, Activity picker) {
		// The picker must have finished on its own after the choice.
		assertTrue(picker.isFinishing());
		ShadowActivity sp = shadowOf(picker);
		// The original request intent is passed so the form receives the result for the request it
		// made.
		shadowOf(form).receiveResult(request, sp.getResultCode(), sp.getResultIntent());
	}

	/** Leaves the picker with the back key, as a user who changes his mind. */
	private static void backOutOf(Activity form, int row, Class<? extends Activity> picker) {
		form.findViewById(row).performClick();
		Intent intent = nextStarted();
		Activity p = Robolectric.buildActivity(picker, intent).setup().get();
		// Whatever result the back key leaves is still handed to the form, which must then keep
		// its placeholder.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		giveBack(form, intent, p);
	}

	@Test
	public void searchFillsItsConditionsFromTheServersListsAndOpensTheTeacherList() {
		studentLogsIn();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				new Intent(context(), SearchActivity.class)).setup().get();
		waitFor(() -> text(search, R.id.tv_name).equals("李明"));
		// The student line joins gender, grade and school with "  /  ".
		assertEquals("男  /  初二  /  青岛第二中学", text(search, R.id.tv_subject));

		backOutOf(search, R.id.rl_kemu, WriteNeedSubjectActivity.class);
		assertEquals("请选择", text(search, R.id.tv_kemu2));

		// Each picked name must appear in the matching row of the form.
		assertEquals(choose(search, R.id.rl_kemu, WriteNeedSubjectActivity.class), text(search, R.id.tv_kemu2));
		assertEquals(choose(search, R.id.tv_xxqk, WriteNeedStudyActivity.class), text(search, R.id.tv_xxqk2));
		assertEquals(choose(search, R.id.iv_skdd2, WriteNeedAddressActivity.class), text(search, R.id.tv_skdd2));
		assertEquals(choose(search, R.id.rl_qwjg, WriteNeedPriceActivity.class), text(search, R.id.tv_qwjg2));

		search.findViewById(R.id.btn_submit).performClick();
		assertEquals(TeacherOnlineActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(search.isFinishing());
	}

	@Test
	public void writeANeedTheFourPickersReturnTheirChoiceAndTheNeedIsPosted() {
		studentLogsIn();
		WriteNeedActivity form = Robolectric.buildActivity(WriteNeedActivity.class,
				new Intent(context(), WriteNeedActivity.class)).setup().get();
		waitFor(() -> text(form, R.id.tv_name).equals("李明"));
		// Submitting before any choice is refused with a toast naming the study situation.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择学生的学习情况！", ShadowToast.getTextOfLatestToast());

		String subject = choose(form, R.id.rl_kemu, WriteNeedSubjectActivity.class);
		String study = choose(form, R.id.iv_xxqk, WriteNeedStudyActivity.class);
		// the place is picked on the map, which starts at the student's own location
		form.findViewById(R.id.tv_skdd).performClick();
		Intent mapIntent = nextStarted();
		assertEquals(GaodeMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		GaodeMapActivity map = Robolectric.buildActivity(GaodeMapActivity.class, mapIntent).setup().get();
		// The address is filled in asynchronously once the map has the location.
		waitFor(() -> !text(map, R.id.tv_address).isEmpty());
		String place = text(map, R.id.tv_address);
		// btn_add confirms the shown address and ends the map with it as the result.
		map.findViewById(R.id.btn_add).performClick();
		giveBack(form, mapIntent, map);
		String price = choose(form, R.id.rl_qwjg, WriteNeedPriceActivity.class);
		assertEquals(subject, text(form, R.id.tv_kemu2));
		assertEquals(study, text(form, R.id.tv_xxqk2));
		assertEquals(place, text(form, R.id.tv_skdd2));
		assertEquals(price, text(form, R.id.tv_qwjg2));
		((EditText) form.findViewById(R.id.et_remark)).setText("希望老师有耐心");

		form.findViewById(R.id.btn_submit).performClick();
		// Posting is asynchronous, so the form is polled until it finishes.
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		String stored = get("/Service/Demand/List?status=&token=" + prefs().getString("Login_Token", ""));
		// The whole server response is the failure message, so a mismatch shows what was stored.
		assertTrue(stored, stored.contains("希望老师有耐心") && stored.contains(price) && stored.contains(study));
	}

	/** A GET on the stand-in server, as text. */
	private static String get(String pathAndQuery) {
		try (java.io.InputStream in = new java.net.URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theGenericPickerListsTheGivenUrlAndReturnsItsIndexWithTheChoice() {
		studentLogsIn();
		// The index is an arbitrary tag the picker must echo back; the title and the list URL come
		// from the caller.
		Intent intent = new Intent(context(), WriteNeedInfoActivity.class).putExtra("index", 3)
				.putExtra("title", "期望上课地点")
				.putExtra("serviceUrl", server.baseUrl() + "/Service/BaseInfo/GetClassLocationList");
		WriteNeedInfoActivity picker = Robolectric.buildActivity(WriteNeedInfoActivity.class, intent).setup().get();
		assertEquals("期望上课地点", text(picker, R.id.tv_center));
		ListView list = (ListView) picker.findViewById(R.id.xListView);
		waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 2 is the second data row past the header.
		list.performItemClick(null, 2, 0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(3, result.getIntExtra("index", -1));
		// The returned value is the ChName of the clicked item.
		assertEquals(((com.torbeno.zhaowj.entity.ClassLocationModel) list.getItemAtPosition(2)).getChName(),
				result.getStringExtra("value"));
	}
}
