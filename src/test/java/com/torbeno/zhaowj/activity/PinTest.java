/*
 * Robolectric tests of the group class (pin) screens: my pins with its tabs, starting a pin,
 * joining and quitting, details, and choosing a teacher and paying. Each test signs in through
 * LoginActivity first, because the get and post helpers send the token that login stored in prefs.
 * The UI helpers (rows, row, footer, text, pick, back) bind adapter views and pass results between
 * activities that were built one by one. get and post go straight to the test server over
 * HttpURLConnection to set up data and to check the server's state after the screens act. Loads
 * are awaited with waitFor and waitForToast.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.PinModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Group classes (拼课): my pins, start, join and quit, details, choose a teacher and pay. */
public class PinTest extends AppTestBase {
	@Test
	public void myPinsShowTabsByStatusPageRefreshAndDeleteAnUnstartedPin() {
		logIn(STUDENT);
		// Nine more unstarted pins from this student push the first tab past one page, so the
		// footer can load a second.
		for (int i = 0; i < 9; i++) {
			post("/Service/Demand/NewPin", "ExpectedClassTime", "2小时 08:30-12:00", "Address", "香港中路" + i + "号|120.38,36.06",
					"MaxNum", "3", "ClassHour", "2", "dateTimes", "2016年04月0" + (i + 1) + "日星期五上午 08:30-12:00:2小时", "allow", "0");
		}
		// HomeActivity's 多人课程 entry
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		// rows leaves out header and footer views, so 10 is one full page of pins.
		waitFor(() -> rows(list) == 10);
		assertEquals("李明", row(list, 0, R.id.tv_name));
		assertEquals(View.VISIBLE, pins.findViewById(R.id.btn_badd).getVisibility());
		// footer binds the adapter's last position, the footer view; clicking it loads the next
		// page.
		footer(list).performClick();
		waitFor(() -> rows(list) == 11);
		// the open pin another student started is offered too
		assertEquals("王芳", row(list, 9, R.id.tv_name));
		assertEquals("外教应答", row(list, 9, R.id.tv_foreignteacher));
		assertEquals("李明", row(list, 10, R.id.tv_name));

		pins.findViewById(R.id.rl_jxz).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("冻结金额", row(list, 0, R.id.tv_foreignteacher));
		// The add button is shown on the unstarted tab and hidden on this one.
		assertEquals(View.GONE, pins.findViewById(R.id.btn_badd).getVisibility());
		pins.findViewById(R.id.rl_ywc).performClick();
		waitFor(() -> rows(list) == 1 && row(list, 0, R.id.tv_foreignteacher).equals("课程结束"));

		pins.findViewById(R.id.rl_wks).performClick();
		waitFor(() -> rows(list) == 10);
		// Pin 11 is deleted on the server, not through the screen; after refresh the page holds
		// ten rows without it, so a later pin moves up to row 3.
		post("/Service/Demand/DeletePin", "id", "11");
		pins.onRefresh();
		waitFor(() -> rows(list) == 10 && row(list, 3, R.id.tv_address).equals("香港中路4号"));

		// delete: the creator cancels the unstarted pin in its details, the list deletes it
		list.performItemClick(null, 10, 10);
		Intent detailIntent = nextStarted();
		assertEquals(PinDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		assertEquals("2", detailIntent.getStringExtra("id"));
		PinDetailActivity detail = open(PinDetailActivity.class, detailIntent);
		assertEquals("取消订单", text(detail, R.id.btn_cancle));
		detail.findViewById(R.id.btn_cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// Confirming finishes the detail screen; because the two activities were built separately,
		// its result is handed to the list with receiveResult.
		assertTrue(detail.isFinishing());
		shadowOf(pins).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForToast("删除成功");
		waitFor(() -> rows(list) == 9);
		// GetPinById now answers with null data for pin 2.
		assertEquals(null, pin("2"));
	}

	@Test
	public void startAPinTheFormIsCheckedAndPostedAndThePinIsUnderNotStarted() {
		logIn(STUDENT);
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		// This student starts with two unstarted pins.
		waitFor(() -> rows(list) == 2);
		pins.findViewById(R.id.btn_badd).performClick();
		Intent toAdd = nextStarted();
		assertEquals(PinAddActivity.class.getName(), toAdd.getComponent().getClassName());
		PinAddActivity add = open(PinAddActivity.class, toAdd);
		ListView form = add.findViewById(R.id.listView);
		// The form is ready once its eight rows are laid out and the user's name is filled in.
		waitFor(() -> form.getChildCount() == 8 && text(add, R.id.tv_name).equals("李明"));
		// the first frames after loading measure the form again, which binds its rows afresh (as a
		// device does before the user can tap a row); the picked values live only in the row views
		form.requestLayout();
		// idleFor lets the main looper run 100 ms so the layout pass and the rebinding it causes
		// finish before any row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("期望上课时间", ((TextView) form.getChildAt(0).findViewById(R.id.tv_select)).getText().toString());

		// With nothing picked, submit stops at the first row.
		add.findViewById(R.id.btn_submit).performClick();
		waitForToast("请选择期望上课时间");

		pick(form, 0, 0); // 期望上课时间
		// The view, position and id passed are all the row's, as a real tap would pass them.
		form.performItemClick(form.getChildAt(1), 1, 1); // 课程时间
		Intent toTimes = nextStarted();
		assertEquals(AppointmentCourseTimeActivity.class.getName(), toTimes.getComponent().getClassName());
		String times = "2016年04月08日星期五上午 08:30-12:00:2小时";
		// The result carries the row index 1, the chosen times text and five lists, the first with
		// one CourseTime, under result code 1.
		shadowOf(add).receiveResult(toTimes, 1, new Intent().putExtra("index", 1).putExtra("value", times)
				.putExtra("list1", new ArrayList<Object>(List.of(new com.torbeno.zhaowj.entity.CourseTime())))
				.putExtra("list2", new ArrayList<Object>()).putExtra("list3", new ArrayList<Object>())
				.putExtra("list4", new ArrayList<Object>()).putExtra("list5", new ArrayList<Object>()));
		// The times row now shows that a value was chosen.
		assertEquals("已选择", ((TextView) form.getChildAt(1).findViewById(R.id.tv_select2)).getText().toString());
		form.performItemClick(form.getChildAt(2), 2, 2); // 上课地点
		Intent toPlace = nextStarted();
		assertEquals(ExpectedPlaceActivity.class.getName(), toPlace.getComponent().getClassName());
		// The place result fills row 2 with the address text, its coordinates and the address id.
		shadowOf(add).receiveResult(toPlace, Activity.RESULT_OK, new Intent().putExtra("index", 2)
				.putExtra("value", "山东省青岛市市南区香港中路10号").putExtra("point", "120.3845,36.0625").putExtra("addressid", "1"));
		pick(form, 3, 1); // 拼课人数
		// Four rows are set, but the hours text field in row 4 is still empty.
		add.findViewById(R.id.btn_submit).performClick();
		waitForToast("请填写课时");

		((EditText) form.getChildAt(4).findViewById(R.id.et_text)).setText("2");
		add.findViewById(R.id.btn_submit).performClick();
		waitForToast("发起成功");
		back(pins, toAdd, add);
		// The new pin heads the list, shown with the shorter street address.
		waitFor(() -> rows(list) == 3 && row(list, 0, R.id.tv_address).equals("香港中路10号"));
		Map<String, Object> pin = pin("6");
		assertEquals("未开始", pin.get("Status"));
		// The stored fields are the ones picked and typed above, and the times text is the one
		// returned from the times screen.
		assertEquals("1.5小时 08:30-12:00", pin.get("ExpectedClassTime"));
		assertEquals(times, pin.get("ClassTimeText"));
		assertEquals("120.3845,36.0625", pin.get("AddressPoint"));
		assertEquals("3", pin.get("MaxNum"));
		assertEquals("2", pin.get("ClassHour"));
		assertEquals("0", pin.get("Allow"));
	}

	@Test
	public void aStudentJoinsAPinAnotherStudentStartedAndQuitsIt() {
		logIn(STUDENT);
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		// Here the list's first row is the open pin another student started.
		waitFor(() -> rows(list) == 2);
		assertEquals("王芳", row(list, 0, R.id.tv_name));
		// Position 1 is that first row.
		list.performItemClick(null, 1, 1);
		PinDetailActivity detail = open(PinDetailActivity.class, nextStarted());
		waitFor(() -> text(detail, R.id.tv_name).equals("王芳"));
		assertEquals("加入拼单", text(detail, R.id.btn_cancle));

		detail.findViewById(R.id.btn_cancle).performClick();
		// tv_determine is the dialog's confirm button for joining.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
		waitForToast("加入成功");
		waitFor(() -> rows((ListView) detail.findViewById(R.id.listView2)) == 1);
		assertEquals("李明", row(detail.findViewById(R.id.listView2), 0, R.id.tv_name));
		// The server records one student on pin 3, with count and status updated.
		assertEquals(1, students("3").size());
		assertEquals("1", pin("3").get("StudentNum"));
		assertEquals("已加入", pin("3").get("StudentStatus"));
		// joining twice is refused
		assertEquals("您已加入该拼单", post("/Service/Demand/AddPinStudentDetail", "PinId", "3").get("info"));

		// the five-second poll keeps the joined student's quit button and shows the student row
		long polled = System.currentTimeMillis() + 6000;
		// This condition turns true only after six seconds of wall-clock time, longer than the
		// five-second poll.
		waitFor(() -> System.currentTimeMillis() > polled);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_studentinter).getVisibility());
		assertEquals("退出拼单", text(detail, R.id.btn_cancle));
		detail.findViewById(R.id.btn_cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
		waitForToast("退出成功");
		// Quitting finishes the detail screen and removes the student from the server's list.
		assertTrue(detail.isFinishing());
		assertEquals(0, students("3").size());
	}

	@Test
	public void pinDetailsShowTeachersStudentsTimesAndOfferComplaintAndConfirmWithComment() {
		logIn(STUDENT);
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		// Only after this load does the test switch tabs, so the earlier load cannot overwrite the
		// second tab's rows.
		waitFor(() -> rows(list) == 2); // the first tab's load, which must not land after the next one
		pins.findViewById(R.id.rl_jxz).performClick();
		// On this tab the second text column shows the frozen amount label.
		waitFor(() -> rows(list) == 2 && row(list, 0, R.id.tv_foreignteacher).equals("冻结金额"));
		// Position 2 is the second row of the 进行中 tab.
		list.performItemClick(null, 2, 2);
		PinDetailActivity detail = open(PinDetailActivity.class, nextStarted());
		ListView teachers = detail.findViewById(R.id.listView3);
		ListView students = detail.findViewById(R.id.listView2);
		// Teachers and students fill separate lists; both loads must have returned.
		waitFor(() -> rows(teachers) == 1 && rows(students) == 1);
		assertEquals("汤姆", row(teachers, 0, R.id.tv_name));
		assertEquals("王芳", row(students, 0, R.id.tv_name));
		// Times are shown from month to minute for the order, and from month to second for the
		// frozen and set-out times.
		assertEquals("03-12 09:30", text(detail, R.id.tv_ordersubmissiontime));
		assertEquals("03-12 10:00:00", text(detail, R.id.tv_frozentime));
		assertEquals("03-20 08:00:00", text(detail, R.id.tv_teachersetouttime));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_teachersetout).getVisibility());

		// btn_yuyue here opens the complaint screen for this pin.
		detail.findViewById(R.id.btn_yuyue).performClick();
		Intent complaint = nextStarted();
		assertEquals(OrderComplaintActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals("pinid", complaint.getStringExtra("type"));
		assertEquals("1", complaint.getStringExtra("id"));

		// the teacher ended pin 4's class: the creator confirms the payment, then may comment
		PinDetailActivity ended = open(PinDetailActivity.class, detailIntent(pin("4")));
		assertEquals("确认付款", text(ended, R.id.btn_cancle));
		ended.findViewById(R.id.btn_cancle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
		waitForToast("确认付款成功");
		// After the confirm, a dialog with a comment button appears.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment) != null);
		assertEquals("5-已完成-学生确认", pin("4").get("Status"));
		// only once
		assertEquals("外教尚未结束上课", post("/Service/Demand/ConfirmPin", "id", "4").get("info"));
	}

	@Test
	public void theCreatorChoosesATeacherAndPaysFromTheBalanceAndThePinIsUnderWay() {
		logIn(STUDENT);
		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 2);
		// The checks below show position 2 is pin 2.
		list.performItemClick(null, 2, 2);
		Intent toDetail = nextStarted();
		PinDetailActivity detail = open(PinDetailActivity.class, toDetail);
		ListView teachers = detail.findViewById(R.id.listView3);
		waitFor(() -> rows(teachers) == 1);
		teachers.performItemClick(null, 0, 0);
		Intent toTeacher = nextStarted();
		StudentPinTeacherDetailActivity teacher = open(StudentPinTeacherDetailActivity.class, toTeacher);
		// The choose button sits inside bottom_btns, so it is looked up there.
		teacher.findViewById(R.id.bottom_btns).findViewById(R.id.btn_yuyue).performClick();
		Intent toConfirm = nextStarted();
		ConfirmPinActivity confirm = open(ConfirmPinActivity.class, toConfirm);
		assertEquals("￥300.00", text(confirm, R.id.tv_cost));
		confirm.findViewById(R.id.btn_fukuan).performClick();
		Intent toPay = nextStarted();
		assertEquals(OnlinePinPaymentActivity.class.getName(), toPay.getComponent().getClassName());
		OnlinePinPaymentActivity pay = open(OnlinePinPaymentActivity.class, toPay);
		// The pin costs 300.00 and the balance is 500.00, so the balance alone pays; 500.00 -
		// 300.00 leaves the 200.00 checked below.
		waitFor(() -> text(pay, R.id.tv_ky_money).equals("￥500.00"));
		assertEquals("余额支付", text(pay, R.id.button_payment));
		pay.findViewById(R.id.button_payment).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());

		// The server now has the pin under way, with the chosen teacher and the amount paid.
		Map<String, Object> paid = pin("2");
		assertEquals("3-进行中-学生选择教师", paid.get("Status"));
		assertEquals("2", paid.get("TeacherId"));
		assertEquals("300.00", paid.get("AmountPay"));
		assertEquals("200.00", ((Map<?, ?>) get("/Service/User/GetCurrentUser").get("data")).get("RemainAmount"));

		// each screen hands the result back; my pins move to the 进行中 tab, where the pin now is
		back(confirm, toPay, pay);
		back(teacher, toConfirm, confirm);
		back(detail, toTeacher, teacher);
		back(pins, toDetail, detail);
		// After the last result, my pins shows three rows of the 进行中 tab.
		waitFor(() -> rows(list) == 3 && row(list, 0, R.id.tv_foreignteacher).equals("冻结金额"));
	}

	@Test
	public void withTooLittleBalanceWeChatPaysTheRestAndOnlyAPaidAnswerChoosesTheTeacher() {
		// Another account signs in; the first three posts check server rules without any screen.
		logIn("13800000051");
		assertEquals("只有发起人能选择外教", post("/Service/Demand/AcceptPinTeacherDetail", "id", "2", "teacherId", "2").get("info"));
		assertEquals("不能加入自己发起的拼单", post("/Service/Demand/AddPinStudentDetail", "PinId", "3").get("info"));
		assertEquals("余额不足，请进行充值！", post("/Service/Demand/AcceptPinTeacherDetail", "id", "3", "teacherId", "2").get("info"));

		PinListActivity pins = open(PinListActivity.class, new Intent(context(), PinListActivity.class));
		ListView list = pins.findViewById(R.id.lv_need);
		waitFor(() -> rows(list) == 2);
		list.performItemClick(null, 1, 1);
		PinDetailActivity detail = open(PinDetailActivity.class, nextStarted());
		ListView teachers = detail.findViewById(R.id.listView3);
		waitFor(() -> rows(teachers) == 1);
		teachers.performItemClick(null, 0, 0);
		open(StudentPinTeacherDetailActivity.class, nextStarted()).findViewById(R.id.bottom_btns).findViewById(R.id.btn_yuyue)
				.performClick();
		ConfirmPinActivity confirm = open(ConfirmPinActivity.class, nextStarted());
		// Cost 450.00 against a balance of 200.00 leaves 250.00, which the button offers to pay by
		// WeChat.
		assertEquals("￥450.00", text(confirm, R.id.tv_cost));
		confirm.findViewById(R.id.btn_fukuan).performClick();
		OnlinePinPaymentActivity pay = open(OnlinePinPaymentActivity.class, nextStarted());
		waitFor(() -> text(pay, R.id.button_payment).equals("微信支付 ￥250.00"));
		pay.findViewById(R.id.button_payment).performClick();
		Intent answer = nextStarted();
		// Before leaving, the payment screen stores Judge, the pin id and the teacher id in prefs
		// for the pay callback.
		assertEquals("2", prefs().getString("Judge", ""));
		assertEquals("3", prefs().getString("Id", ""));
		assertEquals("2", prefs().getString("TeacherId", ""));
		// Building WXPayEntryActivity from the started intent shows the cancel toast and leaves
		// the pin unstarted.
		Robolectric.buildActivity(com.torbeno.zhaowj.wxapi.WXPayEntryActivity.class, answer).setup();
		waitForToast("取消支付");
		assertEquals("未开始", pin("3").get("Status"));

		// answered paid: the rest is recharged, the teacher chosen, and my pins open on 进行中
		Intent paid = new Intent(context(), com.torbeno.zhaowj.wxapi.WXPayEntryActivity.class)
				.putExtra("wx_standin_command", 5).putExtra("wx_standin_err_code", 0);
		// With the command and error-code extras set as here, the callback recharges, chooses the
		// teacher from the stored prefs and opens my pins.
		Robolectric.buildActivity(com.torbeno.zhaowj.wxapi.WXPayEntryActivity.class, paid).setup();
		Intent after = nextStarted();
		assertEquals(PinListActivity.class.getName(), after.getComponent().getClassName());
		assertEquals("进行中", after.getStringExtra("status"));
		assertEquals("3-进行中-学生选择教师", pin("3").get("Status"));
		// The recharged 250.00 plus the old 200.00 pays the 450.00, leaving 0.00.
		assertEquals("0.00", ((Map<?, ?>) get("/Service/User/GetCurrentUser").get("data")).get("RemainAmount"));
		// The callback finishes every screen of the pay chain, down to the original list.
		assertTrue(pay.isFinishing() && confirm.isFinishing() && detail.isFinishing() && pins.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private void logIn(String account) {
		// Signs in with the given account and the shared password; the account number extra is "0"
		// as in the app's login.
		LoginActivity login = Robolectric
				.buildActivity(LoginActivity.class, new Intent(context(), LoginActivity.class).putExtra("number", "0"))
				.setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Clearing the queue leaves later nextStarted calls only the starts the test causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup brings the activity to the resumed, visible state, so its first loads begin.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks option index of a 单选 row in the Conditiondialog it opens. */
	private static void pick(ListView form, int row, int option) {
		// The row tap opens the choice dialog; getLatestDialog returns it.
		form.performItemClick(form.getChildAt(row), row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		android.widget.NumberPicker picker = dialog.findViewById(R.id.listpicker);
		// The picker fills when its options arrive; a max value above option means that index
		// exists.
		waitFor(() -> picker.getMaxValue() > option);
		// the form loads the same options into its own list with a second request
		waitFor(() -> optionsOf(form).size() > option && picker.getDisplayedValues() != null
				&& optionsOf(form).get(option).getChName().equals(picker.getDisplayedValues()[option]));
		// Only once both lists agree on the option's name is it set, so the index names the same
		// option in each.
		picker.setValue(option);
		dialog.findViewById(R.id.tv_determine).performClick();
	}

	@SuppressWarnings("unchecked")
	private static List<com.torbeno.zhaowj.entity.WriteNeedInfoModel> optionsOf(ListView form) {
		try {
			// picklist is read from the form's context, the PinAddActivity, by reflection; null
			// becomes an empty list so the wait keeps polling.
			java.lang.reflect.Field field = PinAddActivity.class.getDeclaredField("picklist");
			field.setAccessible(true);
			List<com.torbeno.zhaowj.entity.WriteNeedInfoModel> options = (List<com.torbeno.zhaowj.entity.WriteNeedInfoModel>) field.get(form.getContext());
			return options == null ? new ArrayList<com.torbeno.zhaowj.entity.WriteNeedInfoModel>() : options;
		} catch (ReflectiveOperationException e) {
			// A missing field or blocked access fails the test.
			throw new AssertionError(e);
		}
	}

	/** The finished screen's result, handed to the screen that started it. */
	private static void back(Activity caller, Intent started, Activity finished) {
		// The result is taken only from a screen that has finished.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** PinDetailActivity's intent as the pin lists build it. */
	private Intent detailIntent(Map<String, Object> pin) {
		// The server's map goes through JSON once more so Gson fills a PinModel from the same
		// field names.
		PinModel model = new Gson().fromJson(new Gson().toJson(pin), PinModel.class);
		return new Intent(context(), PinDetailActivity.class).putExtra("id", model.getId()).putExtra("item", model);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Count minus header and footer views; zero before an adapter is set.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String row(ListView list, int index, int viewId) {
		// A fresh view is bound at the offset position instead of reading on-screen children, so
		// rows outside the visible area can be read too.
		View v = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
		return ((TextView) v.findViewById(viewId)).getText().toString();
	}

	private static View footer(ListView list) {
		// The last adapter position is the footer view.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> pin(String id) {
		// A pin that no longer exists gives null data.
		return (Map<String, Object>) get("/Service/Demand/GetPinById?pinId=" + id).get("data");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> students(String pinId) {
		return (List<Object>) get("/Service/Demand/PinStudentList?id=" + pinId).get("datas");
	}

	private static Map<String, Object> get(String pathAndQuery) {
		// The token goes on the query string, after & when the path already has a query and after
		// ? when it does not.
		return request(pathAndQuery + (pathAndQuery.contains("?") ? "&" : "?") + "token=" + token(), null);
	}

	/** Posts a form with the app's stored token, as the app does. */
	private static Map<String, Object> post(String path, String... keyValues) {
		// The token comes first; keyValues are taken in key, value pairs, each part URL-encoded.
		StringBuilder body = new StringBuilder("token=" + token());
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(encode(keyValues[i])).append('=').append(encode(keyValues[i + 1]));
		}
		return request(path, body.toString());
	}

	private static String token() {
		// With no stored token, the empty default is sent.
		return encode(prefs().getString("Login_Token", ""));
	}

	private static String encode(String s) {
		try {
			// UTF-8 is always supported, so any exception here is unexpected and fails the test.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> request(String pathAndQuery, String form) {
		try {
			// With a form the request is a POST of URL-encoded fields; without one it is a plain
			// GET.
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Status 400 and above is read from the error stream, so error replies still parse
			// into their info message.
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				// Gson parses the JSON reply into a plain Map.
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
			}
		} catch (Exception e) {
			// Any I/O or parse failure fails the test.
			throw new AssertionError(e);
		}
	}
}
