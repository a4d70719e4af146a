/*
 * Robolectric tests of finding teachers: the online teacher list with paging, server-side sorting
 * and pull to refresh, then a teacher's detail, album and comments, collecting and shielding. Each
 * test signs in through LoginActivity so the token is in prefs. Screens are opened with start,
 * which also checks that the intent names the expected activity. Rows are read by binding views
 * from the adapter wrapped inside the list's HeaderViewListAdapter, and taps add one to the row
 * index for the list header.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.XUserModel;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class TeacherFindTest extends AppTestBase {

	/** Signs in through LoginActivity, which stores the session the screens send. */
	private void logIn() {
		// The number extra "0" opens the login screen in the same mode as the app.
		Intent login = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) la.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) la.findViewById(R.id.et_password)).setText(PASSWORD);
		la.findViewById(R.id.btn_login).performClick();
		// Login counts as done only if it starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails at once if a tap started a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The teacher list as HomeActivity opens it (rl_jointhecourse), with its first page shown. */
	private TeacherOnlineActivity online() {
		TeacherOnlineActivity a = start(TeacherOnlineActivity.class, new Intent(context(), TeacherOnlineActivity.class));
		// The list is ready with its first page of ten teachers.
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).size() == 10);
		return a;
	}

	/** The text of one view in each row of the list, as the adapter draws them. */
	private static List<String> rows(Activity a, int listId, int textId) {
		ListView lv = a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// Before the first load the list has no adapter, so the result is empty and waits keep
		// polling.
		if (lv.getAdapter() == null) {
			return out;
		}
		// The wrapped adapter holds only the teacher rows, so indices start at 0 with no header or
		// footer; the cast fails if the list is not wrapped.
		ListAdapter items = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			out.add(((TextView) items.getView(i, null, lv).findViewById(textId)).getText().toString());
		}
		return out;
	}

	private static void waitForRows(Activity a, int listId, int textId, String... expected) {
		// Waits until the shown texts equal the expected ones exactly and in order.
		waitFor(() -> rows(a, listId, textId).equals(Arrays.asList(expected)));
	}

	/** Taps the row whose name is shown and returns the intent the list starts. */
	private static Intent tapRow(Activity a, int listId, String name) {
		ListView lv = a.findViewById(listId);
		// A name that is not shown gives -1, so the tap lands on position 0.
		int i = rows(a, listId, R.id.tv_enname).indexOf(name);
		// Adding 1 skips the list header.
		lv.performItemClick(null, i + 1, 0);
		return nextStarted();
	}

	/** The teacher's one detail row, bound as the list shows it. */
	private static View detailRow(Activity a) {
		ListView lv = a.findViewById(R.id.lv_detail);
		// Position 1 is the first row after the header, the teacher's one detail row.
		return lv.getAdapter().getView(1, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger down at the list's top, dragged down and let go: XListView's pull to refresh. */
	private static void pullDown(ListView lv) {
		// All four events share one down time: the finger goes down at y 100 and moves to 300 and
		// 500, then lifts at 500, a 400 px pull at x 50.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } }) {
			MotionEvent ev = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
			// Events go straight to the list's onTouchEvent, not through view dispatch.
			lv.onTouchEvent(ev);
			// Each obtained event is recycled once handled.
			ev.recycle();
		}
	}

	/** A device in use is in touch mode, where a list can show its top (the refresh header) again. */
	private static void touchMode(boolean on) throws Exception {
		// InstrumentationRegistry is found by name and called through ReflectionHelpers.
		Instrumentation in = ReflectionHelpers.callStaticMethod(
				Class.forName("androidx.test.platform.app.InstrumentationRegistry"), "getInstrumentation");
		in.setInTouchMode(on);
	}

	private static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	@Test
	public void theListPagesSortsOnTheServerAndRefreshes() throws Exception {
		// Touch mode is switched on for this test and off again in finally, even when browse
		// fails.
		touchMode(true);
		try {
			browse();
		} finally {
			touchMode(false);
		}
	}

	private void browse() {
		logIn();
		TeacherOnlineActivity a = online();
		ListView lv = a.findViewById(R.id.lv_teacher);
		assertEquals(Arrays.asList("Tom Smith", "Emma Brown", "James Wilson", "Olivia Taylor", "Liam Johnson",
				"Sophia Davies", "Noah Miller", "Ava Thompson", "Lucas White", "Mia Clark"),
				rows(a, R.id.lv_teacher, R.id.tv_enname));
		// The price is read from the wrapped adapter's row 0, the first teacher.
		assertEquals("150", text(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv),
				R.id.tv_pricespot));

		// The second page adds two teachers, 12 in all.
		footer(lv).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).size() == 12);
		assertEquals("Chloe Walker", rows(a, R.id.lv_teacher, R.id.tv_enname).get(11));

		// each sort control first asks for desc, then asc; a new sort starts again at page 1
		a.findViewById(R.id.tv_feiyong).performClick();
		// The first sort returns to page one: ten rows.
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Mia Clark"));
		assertEquals(10, rows(a, R.id.lv_teacher, R.id.tv_enname).size());
		a.findViewById(R.id.iv_feiyong).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Olivia Taylor"));
		assertEquals("Lucas White", rows(a, R.id.lv_teacher, R.id.tv_enname).get(1));
		// the row around them sorts as they do
		a.findViewById(R.id.ll_feiyong).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Mia Clark"));

		// Two taps on the distance sort give two different leading teachers.
		a.findViewById(R.id.tv_juli).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Ethan Lewis"));
		a.findViewById(R.id.tv_juli).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Olivia Taylor"));

		a.findViewById(R.id.tv_xingbie).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Tom Smith"));
		// Index 5 is the sixth row; its sex label shows which group the sort puts first, and the
		// second tap flips it.
		assertEquals("性别：男", rows(a, R.id.lv_teacher, R.id.tv_sex).get(5));
		a.findViewById(R.id.tv_xingbie).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Emma Brown"));
		assertEquals("性别：女", rows(a, R.id.lv_teacher, R.id.tv_sex).get(5));

		// after the second page, a pull at the top reloads the first page only
		footer(lv).performClick();
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).size() == 12);
		// setSelection(0) and idling the looper scroll back to the top, where the refresh header
		// can be pulled.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(lv);
		// The pull reloads one page of ten, and the last sort order is kept.
		waitFor(() -> rows(a, R.id.lv_teacher, R.id.tv_enname).size() == 10);
		assertEquals("Emma Brown", rows(a, R.id.lv_teacher, R.id.tv_enname).get(0));
	}

	@Test
	public void aTeachersDetailShowsProfilePriceScoreAndFreeTimes() {
		logIn();
		TeacherDetailNoAppintmentActivity d = start(TeacherDetailNoAppintmentActivity.class,
				tapRow(online(), R.id.lv_teacher, "Tom Smith"));
		// The detail row is ready once its free times have loaded, shown as text starting with the
		// year.
		waitFor(() -> d.<ListView>findViewById(R.id.lv_detail).getAdapter() != null
				&& text(detailRow(d), R.id.tv_course_time).startsWith("2016"));
		View row = detailRow(d);
		assertEquals("Tom Smith", text(row, R.id.tv_en_name));
		assertEquals("汤姆", text(row, R.id.tv_name));
		assertEquals("150", text(row, R.id.tv_pricespot));
		assertEquals("4.8分", text(row, R.id.tv_comment));
		assertEquals("评论25", text(row, R.id.iv_zan));
		assertEquals("国籍：美国", text(row, R.id.tv_country));
		// Each free time is a line of its own; this teacher has two.
		assertEquals("2016-03-21 2016-03-21 08:00\n2016-03-22 2016-03-22 19:00", text(row, R.id.tv_course_time));
		// On this detail screen the right-hand button is the shield action.
		assertEquals("屏蔽", d.<Button>findViewById(R.id.btn_right2).getText().toString());
	}

	@Test
	public void theHeadPictureOpensTheAlbumAndAPictureOpensFullSize() {
		logIn();
		TeacherDetailNoAppintmentActivity d = start(TeacherDetailNoAppintmentActivity.class,
				tapRow(online(), R.id.lv_teacher, "Tom Smith"));
		waitFor(() -> d.<ListView>findViewById(R.id.lv_detail).getAdapter() != null);
		// The head picture opens the album.
		detailRow(d).findViewById(R.id.iv_head).performClick();
		TeacherPicActivity album = start(TeacherPicActivity.class, nextStarted());
		GridView grid = album.findViewById(R.id.gv_pic);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

		// A GridView has no header, so position 1 is the second picture, and it becomes the index
		// extra.
		grid.performItemClick(null, 1, 0);
		Intent full = nextStarted();
		assertEquals(1, full.getIntExtra("index", -1));
		TeacherPicViewActivity view = start(TeacherPicViewActivity.class, full);
		ViewPager pager = view.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		// FragmentPagerAdapter tags pages android:switcher:<pager id>:<position>, so this finds
		// the page at position 1.
		android.support.v4.app.Fragment page = view.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		assertEquals("4022", page.getArguments().getString("picId"));
		ImageView image = page.getView().findViewById(R.id.image);
		// The picture arrives later; a drawable on the view means it has loaded.
		waitFor(() -> image.getDrawable() != null);
	}

	@Test
	public void theCommentListPagesNewestFirst() {
		logIn();
		TeacherDetailNoAppintmentActivity d = start(TeacherDetailNoAppintmentActivity.class,
				tapRow(online(), R.id.lv_teacher, "Tom Smith"));
		waitFor(() -> d.<ListView>findViewById(R.id.lv_detail).getAdapter() != null);
		detailRow(d).findViewById(R.id.iv_zan).performClick();
		CommentListActivity c = start(CommentListActivity.class, nextStarted());
		// Comments come ten to a page and number 25, so pages of 10, 10 and 5, newest first.
		waitFor(() -> rows(c, R.id.listview, R.id.tv_time).size() == 10);
		assertEquals("2016-03-25 10:00:00", rows(c, R.id.listview, R.id.tv_time).get(0));
		assertEquals("4.0分", rows(c, R.id.listview, R.id.tv_comment).get(0));
		ListView lv = c.findViewById(R.id.listview);
		footer(lv).performClick();
		waitFor(() -> rows(c, R.id.listview, R.id.tv_time).size() == 20);
		footer(lv).performClick();
		waitFor(() -> rows(c, R.id.listview, R.id.tv_time).size() == 25);
		assertEquals("2016-03-01 10:00:00", rows(c, R.id.listview, R.id.tv_time).get(24));
		// With all 25 loaded, the footer's content is hidden.
		assertEquals(View.GONE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	/** GetTeacherDetail as the app reads it, for a caller that hands the teacher on. */
	private static XUserModel teacherModel(String id) throws Exception {
		String url = server.baseUrl() + "/Service/Demand/GetTeacherDetail?id=" + id + "&token="
				+ prefs().getString("Login_Token", "");
		try (InputStream in = new URL(url).openStream()) {
			JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			// Only the data object becomes an XUserModel, passed as the item extra.
			return new Gson().fromJson(o.get("data"), XUserModel.class);
		}
	}

	@Test
	public void aCollectedTeacherIsInTheCollectList() throws Exception {
		logIn();
		// as DemandDetailActivity opens a teacher who answered the demand
		DemandModel demand = new DemandModel();
		// Only the id is set on the demand model passed along.
		demand.setId("1");
		Intent intent = new Intent(context(), StudentDemandTeacherDetailActivity.class);
		intent.putExtra("id", "401").putExtra("isDemand", true).putExtra("demandId", "1")
				.putExtra("item", teacherModel("401")).putExtra("demandModel", demand);
		StudentDemandTeacherDetailActivity d = start(StudentDemandTeacherDetailActivity.class, intent);
		Button collect = d.findViewById(R.id.btn_right2);
		collect.performClick();
		// Collecting changes the button text to 已收藏.
		waitFor(() -> collect.getText().toString().equals("已收藏"));

		// the collected list, the teacher list's 收藏老师 tab
		online().findViewById(R.id.rl_jxz).performClick();
		TeacherCollectActivity list = start(TeacherCollectActivity.class, nextStarted());
		waitForRows(list, R.id.lv_teacher, R.id.tv_enname, "Emma Brown");
		TeacherDetailActivity detail = start(TeacherDetailActivity.class, tapRow(list, R.id.lv_teacher, "Emma Brown"));
		// The collected teacher's detail is ready once its single free time shows.
		waitFor(() -> text(detailRow(detail), R.id.tv_course_time).equals("2016-03-23 2016-03-23 14:00"));
		assertEquals("120元", text(detailRow(detail), R.id.tv_price));
		detail.findViewById(R.id.bottom_btns).findViewById(R.id.btn_yuyue).performClick();
		Intent book = nextStarted();
		assertEquals(CourseAppointmentTableActivity.class.getName(), book.getComponent().getClassName());
		// Booking passes on the id of the teacher collected, 401.
		assertEquals("401", book.getStringExtra("teacherId"));

		// The first detail screen is still open; tapping again uncollects.
		collect.performClick();
		waitFor(() -> collect.getText().toString().equals("收藏"));
		TeacherCollectActivity again = start(TeacherCollectActivity.class,
				new Intent(context(), TeacherCollectActivity.class));
		// With an adapter set and no rows, the collect list has loaded empty.
		waitFor(() -> again.<ListView>findViewById(R.id.lv_teacher).getAdapter() != null);
		assertEquals(0, rows(again, R.id.lv_teacher, R.id.tv_enname).size());
	}

	@Test
	public void aShieldedTeacherLeavesTheListUntilUnshieldedFromTheShieldList() {
		logIn();
		TeacherOnlineActivity online = online();
		Intent open = tapRow(online, R.id.lv_teacher, "Tom Smith");
		TeacherDetailNoAppintmentActivity d = start(TeacherDetailNoAppintmentActivity.class, open);
		d.findViewById(R.id.btn_right2).performClick();
		waitForToast("已屏蔽外教");
		// Shielding sets RESULT_OK; delivering that result to the list makes it reload without the
		// teacher.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		shadowOf(online).receiveResult(open, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		waitFor(() -> rows(online, R.id.lv_teacher, R.id.tv_enname).get(0).equals("Emma Brown"));
		assertEquals(-1, rows(online, R.id.lv_teacher, R.id.tv_enname).indexOf("Tom Smith"));

		// 黑名单, the teacher list's 屏蔽老师 tab
		online.findViewById(R.id.rl_ywc).performClick();
		ShieldTeacherActivity shields = start(ShieldTeacherActivity.class, nextStarted());
		waitForRows(shields, R.id.lv_teacher, R.id.tv_enname, "Tom Smith");
		Intent back = tapRow(shields, R.id.lv_teacher, "Tom Smith");
		// The shield list opens the detail with shield "yes", so the button offers unshielding.
		assertEquals("yes", back.getStringExtra("shield"));
		TeacherDetailNoAppintmentActivity d2 = start(TeacherDetailNoAppintmentActivity.class, back);
		Button unshield = d2.findViewById(R.id.btn_right2);
		assertEquals("取消屏蔽", unshield.getText().toString());
		unshield.performClick();
		waitForToast("已取消屏蔽");
		shadowOf(shields).receiveResult(back, Activity.RESULT_OK, shadowOf(d2).getResultIntent());
		// The emptied shield list shows its prompt view.
		waitFor(() -> shields.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(shields, R.id.lv_teacher, R.id.tv_enname).size());
		// A freshly opened teacher list has the unshielded teacher at the top again.
		assertEquals("Tom Smith", rows(online(), R.id.lv_teacher, R.id.tv_enname).get(0));
	}
}
