/*
 * Exercises HomeActivity after a real login through LoginActivity, which is what home() does for
 * every test. The tests cover the rotating banner, each entry and left-menu item, city choice, the
 * red-packet popup, location reporting with push settings, the update offer (patch and full
 * download), and log off, back-key sign-out and quit. The helpers poll the shared Robolectric
 * dialog and activity records through waitFor and nextStarted. They also query the test server
 * directly with the token the app stored in prefs, so each check reads the server's state rather
 * than the screen's.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.dialog.HongbaoDialog;
import com.torbeno.zhaowj.dialog.ProgressbarDialog;
import com.torbeno.zhaowj.dialog.QuitDialog;
import com.torbeno.zhaowj.dialog.SeletCityDialog;
import com.torbeno.zhaowj.dialog.SignOutDialog;
import com.torbeno.zhaowj.dialog.UpdateDialog;
import com.torbeno.zhaowj.view.ResideMenuItem;
import com.torbeno.zhaowj.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTestBase {

	/** Logs in through LoginActivity and opens HomeActivity with the intent it sends. */
	private HomeActivity home() {
		Intent login = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) la.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) la.findViewById(R.id.et_password)).setText(PASSWORD);
		la.findViewById(R.id.btn_login).performClick();
		// The login click must have started HomeActivity; its intent is reused so the home screen
		// gets exactly the extras login sends.
		Intent intent = nextStarted();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		Button city = home.findViewById(R.id.city_btn);
		// The city button showing the server's city marks the end of the home screen's first load,
		// so callers start from a settled screen.
		waitFor(() -> "青岛".equals(city.getText().toString()));
		return home;
	}

	/** Waits for a shown dialog of this class, the latest one. */
	private static <T extends Dialog> T dialog(Class<T> type) {
		// A one-element array lets the lambda record its find. The loop keeps overwriting it, so
		// the latest matching dialog that is still showing wins.
		Object[] found = new Object[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (type.isInstance(d) && d.isShowing()) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Counts every dialog of the type ever shown, including dismissed ones, so a result of 1
	 * proves it appeared only once.
	 */
	private static long shown(Class<? extends Dialog> type) {
		return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
	}

	private static void open(View entry, Class<? extends Activity> screen) {
		entry.performClick();
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Matches left-menu rows by the text of their tv_title and fails the test when no row has that
	 * title.
	 */
	private static ResideMenuItem menuItem(HomeActivity home, String title) {
		ViewGroup items = home.getResideMenu().findViewById(R.id.layout_left_menu);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (title.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
				return (ResideMenuItem) item;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static byte[] fetch(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Wraps every failure as an AssertionError so the lambdas passed to waitFor can call it
	 * without handling checked exceptions.
	 */
	private static JsonObject api(String pathAndQuery) {
		try {
			return JsonParser.parseString(new String(fetch(pathAndQuery), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Samples pixel (5,5) of the bitmap. An empty view yields 0, which can never equal an opaque
	 * 0xFF… colour, so an unloaded banner never matches.
	 */
	private static int color(ImageView view) {
		return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	/**
	 * Asks the server for the current user with the token the app saved at login, so it sees what
	 * the app actually sent.
	 */
	private static JsonObject me() {
		return api("/Service/User/GetCurrentUser?token=" + prefs().getString("Login_Token", "")).getAsJsonObject("data");
	}

	@Test
	public void homeShowsCityAndBannerAndEachEntryAndMenuItemOpensItsScreen() {
		HomeActivity home = home();
		ImageView banner = home.findViewById(R.id.iv_homepicture);
		assertNull(shadowOf(home.getApplication()).getNextStartedActivity()); // the name is set: no form
		// the server's banners in turn, 5 s each (solid pictures: 29726, 2002, 2003)
		waitFor(() -> color(banner) == 0xFF39A1E8);
		// Advancing the main looper 5 s moves the rotation on by one banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> color(banner) == 0xFF85DCB0);
		// Ten more seconds is two more steps, which wraps the three banners back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> color(banner) == 0xFF39A1E8);
		open(banner, WXEntryActivity.class); // banner 29726 is the invitation
		open(home.findViewById(R.id.rl_singlecourse), DemandListActivity.class);
		open(home.findViewById(R.id.rl_manypeoplecourse), PinListActivity.class);
		open(home.findViewById(R.id.rl_fixedpointcourse), FixedClassroomActivity.class);
		open(home.findViewById(R.id.rl_jointhecourse), TeacherOnlineActivity.class);
		home.findViewById(R.id.tv_myteacher).performClick();
		Intent mine = nextStarted();
		assertEquals(PersonalDetailsActivity.class.getName(), mine.getComponent().getClassName());
		// The extra carries the logged-in user's id, the same "1" that login stores as Login_Id.
		assertEquals("1", mine.getStringExtra("id"));
		open(home.findViewById(R.id.btn_timetable), TimetableAnotherActivity.class);
		home.findViewById(R.id.btn_nearby).performClick();
		// This entry starts no screen and only shows a toast.
		assertEquals("附近模块暂未开放", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.btn_wks).performClick();
		Intent chat = nextStarted();
		assertEquals(com.zhaowj.chatuidemo.activity.MainActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("student", chat.getStringExtra("type"));
		open(home.findViewById(R.id.btn_jxz), ContactCustomerActity.class);
		open(home.findViewById(R.id.btn_ywc), AccountActivity.class);

		home.findViewById(R.id.title_bar_left_menu).performClick();
		// The title-bar button opens the reside menu; clicking 首页 at the end must close it again.
		assertTrue(home.getResideMenu().isOpened());
		open(menuItem(home, "关于我们"), AboutUsActivity.class);
		open(menuItem(home, "帮助中心"), HelpCenterActivity.class);
		open(menuItem(home, "意见反馈"), FeedBackActivity.class);
		open(menuItem(home, "邀请有礼"), WXEntryActivity.class);
		open(menuItem(home, "设置"), SetUpActivity.class);
		menuItem(home, "首页").performClick();
		assertFalse(home.getResideMenu().isOpened());
	}

	@Test
	public void chosenCityIsShownAndStored() {
		HomeActivity home = home();
		home.findViewById(R.id.city_btn).performClick();
		ListView list = dialog(SeletCityDialog.class).findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null);
		// The city list is loaded from the server, which offers two cities.
		assertEquals(2, list.getAdapter().getCount());

		// The view built for position 1 is passed as the clicked view, so this picks the second
		// city.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		assertEquals("济南", ((Button) home.findViewById(R.id.city_btn)).getText().toString());
		// The server update is asynchronous, so the stored CityName is polled until it changes.
		waitFor(() -> me().get("CityName").getAsString().equals("济南"));
		assertEquals("102", me().get("City").getAsString());
	}

	@Test
	public void newRedPacketPopsUpOnceAndIsMarkedSeen() {
		home();
		HongbaoDialog packet = dialog(HongbaoDialog.class);
		assertEquals("获得20元红包~", ((TextView) packet.findViewById(R.id.hongbao_yuan)).getText().toString());
		String token = prefs().getString("Login_Token", "");
		// Once the popup has been shown, the app marks the voucher seen, so the server's unseen
		// list becomes empty.
		waitFor(() -> api("/service/Demand/GetVoucher?userid=1&token=" + token).getAsJsonArray("datas").isEmpty());
		// The shown count stays 1 after the list empties, so the popup is not raised again.
		assertEquals(1, shown(HongbaoDialog.class));
	}

	@Test
	public void locationFixIsSentAndPushSettingsAreApplied() {
		// Stopping push first lets the test see that the home screen resumes it.
		JPushInterface.stopPush(context());
		// The property supplies the location the app reports, as latitude, longitude and area
		// name.
		System.setProperty("zhaowj.location", "36.1000,120.4500,青岛市崂山区");
		try {
			home();
			// the first fix comes before the user's id is known; the next one, 2 s later, is stored
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The server returns the latitude without trailing zeros, so "36.1000" is compared as
			// "36.1".
			waitFor(() -> me().get("Latitude").getAsString().equals("36.1"));
			assertEquals("120.45", me().get("Longitude").getAsString());
			assertEquals("青岛市崂山区", me().get("AreaName").getAsString());
		} finally {
			// The property is cleared in finally so a failure here cannot leak the location into
			// other tests.
			System.clearProperty("zhaowj.location");
		}
		// The static "stopped" flag turning false shows that the home screen restarted push.
		waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(JPushInterface.class, "stopped"));
		Map<Integer, BasicPushNotificationBuilder> builders = ReflectionHelpers.getStaticField(JPushInterface.class,
				"builders");
		// Builder 2 must have auto-cancel set, so its notifications disappear when tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, builders.get(2).notificationFlags);
	}

	@Test
	public void updateDownloadsThePatchAndAppliesItToANewFile() throws Exception {
		// the installed apk is version 1's file
		File installed = new File(context().getCacheDir(), "base.apk");
		// The installed apk is version 1's file, and sourceDir is pointed at it so the update
		// builds its result from that file.
		Files.write(installed.toPath(), fetch("/Service/Version/File?id=1"));
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
				.applicationInfo.sourceDir = installed.getPath();
		HomeActivity home = home();
		UpdateDialog offer = dialog(UpdateDialog.class);
		assertEquals("最新版本：V1.1", ((TextView) offer.findViewById(R.id.textview_banbenhao)).getText().toString());
		assertEquals("更新大小：0.2M", ((TextView) offer.findViewById(R.id.textview_size)).getText().toString());

		offer.findViewById(R.id.textview_gengxin).performClick();

		// Choosing to update closes the offer before the download starts.
		assertFalse(offer.isShowing());
		ProgressbarDialog progress = dialog(ProgressbarDialog.class);
		File patched = new File(Environment.getExternalStorageDirectory(), "NewZhaoWj.apk");
		// the stand-in files carry no signature, so the signature check refuses the result
		waitForToast("新apk已合成失败，签名不一致");
		// The progress text must have reached 100% before the dialog was closed.
		assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_jindu)).getText().toString());
		assertFalse(progress.isShowing());
		// The rebuilt file equals version 3's full file byte for byte, so the patch was applied
		// correctly even though installation was refused.
		assertArrayEquals(fetch("/Service/Version/File?id=3"), Files.readAllBytes(patched.toPath()));
		// A refused result leaves the home screen open, unlike the full-download path, which
		// finishes it.
		assertFalse(home.isFinishing());
	}

	@Test
	public void versionNotOnRecordDownloadsTheWholeApkAndOpensTheInstaller() throws Exception {
		// With versionCode 0 the server has no patch for the installed version, so the whole apk
		// is downloaded.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 0;
		HomeActivity home = home();
		dialog(UpdateDialog.class).findViewById(R.id.textview_gengxin).performClick();

		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Handing the file to the installer also finishes the home screen.
		assertTrue(home.isFinishing());
		assertArrayEquals(fetch("/Service/Version/File?id=3"),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void laterClosesTheOfferAndTheNewestVersionGetsNone() {
		home();
		UpdateDialog offer = dialog(UpdateDialog.class);
		offer.findViewById(R.id.textview_zanbugengxin).performClick();
		assertFalse(offer.isShowing());

		// versionCode 2 is the newest version, so the second home screen must offer nothing.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
		HomeActivity home = home();
		// The version check's progress dialog closing means the check has finished, so counting
		// offers after it is meaningful.
		ProgressDialog checking = ReflectionHelpers.getField(home, "progressDialog"); // 正在检测最新版本
		waitFor(() -> !checking.isShowing());
		// Only the first home screen's offer was ever shown.
		assertEquals(1, shown(UpdateDialog.class));
	}

	@Test
	public void logOffClearsTheSessionAndOpensLoginAndQuitClosesTheApp() {
		HomeActivity home = home();
		menuItem(home, "退出").performClick();
		dialog(QuitDialog.class).findViewById(R.id.tv_logoff).performClick();

		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("number"));
		assertTrue(home.isFinishing());
		// Log off must clear all four session keys.
		for (String key : new String[] { "Login_Token", "Login_Account", "Login_Password", "Login_State" }) {
			assertEquals(key, "", prefs().getString(key, ""));
		}

		HomeActivity again = home();
		// The back key does not leave at once; it asks through SignOutDialog first.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog(SignOutDialog.class).findViewById(R.id.tv_confirm).performClick();
		assertTrue(again.isFinishing());

		HomeActivity last = home();
		menuItem(last, "退出").performClick();
		View quit = dialog(QuitDialog.class).findViewById(R.id.tv_quit);
		System.setSecurityManager(new SecurityManager() { // turns the app's System.exit into an exception
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			quit.performClick();
			// Reaching this line means quit returned without calling System.exit.
			fail("the app did not exit");
		} catch (SecurityException e) {
			// The app exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The manager is removed in finally so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertTrue(last.isFinishing());
		assertEquals("", prefs().getString("Login_Token", ""));
		assertEquals("", prefs().getString("Login_State", ""));
		// Unlike log off, quit keeps the account but still clears the token and the login state.
		assertEquals(STUDENT, prefs().getString("Login_Account", ""));
	}
}
