/*
 * Drives the profile and settings screens against the test server, signed in as the student
 * account. Each test opens a screen, clicks its views, and checks either the text it shows or what
 * the server now holds for the user. The small helpers do the work that passes between screens:
 * posting forms to read the server's state, building the activity an intent names, turning
 * pickers, and handing activity results back by hand. The `@Before` login stores the token and id
 * in the app's preferences. The screens and the `me` and `jpush` lookups then read them from
 * there, so the login must run before any screen is built.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.widget.ImageView;
import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torbeno.zhaowj.wxapi.WXEntryActivity;
import com.zhaowj.chatuidemo.activity.ChatActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowLog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ProfileTest extends AppTestBase {

	@Before
	public void signIn() throws Exception {
		// Logs in with the shared student account and takes the `data` object, whose `CacheKey`
		// and `CacheValue` become the token and user id.
		JsonObject data = post("/Service/User/Login", "account=" + STUDENT + "&password=" + PASSWORD
				+ "&mobiletype=Android").getAsJsonObject("data");
		// `commit` writes synchronously, so activities built right after this already find the
		// token and id in the preferences.
		prefs().edit().putString("Login_Token", data.get("CacheKey").getAsString())
				.putString("Login_Id", data.get("CacheValue").getAsString()).commit();
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject post(String path, String form) throws Exception {
		// Each call opens a fresh connection and reads the whole reply as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// Enabling output makes `HttpURLConnection` send a POST, with the form as the body.
		c.setDoOutput(true);
		// The body must be written and the stream closed before the response is read below.
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// For an error status, `getInputStream` throws an `IOException` instead of returning a
		// body, so a failed request fails the calling test.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A field of the signed-in user's record as the server holds it now. */
	private static String me(String field) {
		try {
			// Re-reads the current user on every call, so a `waitFor` built on it polls the server
			// until the saved value appears.
			JsonElement v = post("/Service/User/GetCurrentUser", "token=" + prefs().getString("Login_Token", ""))
					.getAsJsonObject("data").get(field);
			// A field absent from the record reads as an empty string, so comparisons simply stay
			// false while waiting.
			return v == null ? "" : v.getAsString();
		} catch (Exception e) {
			// Wrapped unchecked because this runs inside `waitFor` lambdas, which cannot throw
			// checked exceptions.
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Checks first that the intent targets the expected screen, so wrong navigation fails here
		// instead of building the wrong activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// `setup()` takes the activity through create, start, resume and visible before the test
		// touches its views.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Reads any `TextView`, including an `EditText`, as a plain string.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Turns a wheel as the user's finger does: the value changes and the picker's listener hears it. */
	private static void turn(View picker, int value) throws Exception {
		// `setValue` alone does not notify the `OnValueChangedListener`. The hidden method with
		// `true` does, which is what the dialogs rely on to record the choice.
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(picker, value, true);
	}

	private static Dialog latestDialog() {
		// The dialog most recently shown, which is the one the last click opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForText(Activity a, int id, String text) {
		// Polls until the view's text matches exactly, covering screens that fill in after a
		// network reply.
		waitFor(() -> text.equals(text(a, id)));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void myPageShowsMyProfileAndTheCommentsOnMeAndAReplyIsSent() throws Exception {
		// HomeActivity's 我的 button: PersonalDetailsActivity with the current user's id
		PersonalDetailsActivity page = open(new Intent(context(), PersonalDetailsActivity.class)
				.putExtra("id", prefs().getString("Login_Id", "")), PersonalDetailsActivity.class);
		// The name is awaited because the profile arrives asynchronously. The fields after it are
		// read as soon as it shows.
		waitForText(page, R.id.tv_name, "李明");
		assertEquals("初二", text(page, R.id.tv_grade));
		assertEquals("青岛第二中学", text(page, R.id.tv_school));
		assertEquals("4.5分", text(page, R.id.tv_comment));
		// The three tag labels are joined with single spaces, so all three are checked in order in
		// one comparison.
		assertEquals("运动 k歌 热情开放", text(page, R.id.tv_label1) + " " + text(page, R.id.tv_label2) + " "
				+ text(page, R.id.tv_label3));

		ListView preview = page.findViewById(R.id.lv_evaluate);
		// The preview list is ready once its adapter holds exactly the two comments on this user.
		waitFor(() -> preview.getAdapter() != null && preview.getAdapter().getCount() == 2);
		// The count label must agree with the two rows in the preview.
		assertEquals("2", text(page, R.id.tv_number));
		// Builds row 0 directly from the adapter, because the list is not laid out in a measured
		// window.
		View row = preview.getAdapter().getView(0, null, preview);
		assertEquals("按时上课，作业完成得不错。", ((TextView) row.findViewById(R.id.tv_evaluate)).getText().toString());

		// The reply link on the first comment opens a dialog. The first submit with an empty box
		// must be refused with a toast.
		row.findViewById(R.id.tv_reply).performClick();
		Dialog reply = latestDialog();
		reply.findViewById(R.id.btn_comment).performClick();
		waitForToast("请输入回复内容！");
		((EditText) reply.findViewById(R.id.et_content)).setText("谢谢老师！");
		reply.findViewById(R.id.btn_comment).performClick();
		waitForToast("回复成功");
		// A successful reply dismisses the dialog.
		assertTrue(!reply.isShowing());

		// The button switches to the full list, which must hold at least the two comments seen in
		// the preview.
		page.findViewById(R.id.btn_jxz).performClick();
		ListView all = page.findViewById(R.id.lv_allevaluate);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 2);
	}

	@Test
	public void editingTheProfileSavesEachFieldAndShowsItAgain() throws Exception {
		// Each edit below is checked against the server through `me`, except the name, which is
		// checked on screen.
		SetUpActivity setUp = open(new Intent(context(), SetUpActivity.class), SetUpActivity.class);
		setUp.findViewById(R.id.rl_personalinformation).performClick();
		// The intent is kept, because the same screen is reopened with it at the end.
		Intent intent = shadowOf(setUp).getNextStartedActivity();
		PersonaIinformationActivity info = open(intent, PersonaIinformationActivity.class);
		// The phone row showing the account number means the profile has loaded.
		waitForText(info, R.id.tv_phone, STUDENT);

		info.findViewById(R.id.rl_sex).performClick();
		Dialog sex = latestDialog();
		// Row 1 of the single-wheel picker, once confirmed, saves "女".
		turn(sex.findViewById(R.id.listpicker), 1);
		sex.findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "女".equals(me("Sex")));

		info.findViewById(R.id.rl_grade).performClick();
		Dialog grade = latestDialog();
		// Both grade wheels at index 1 save "初中二年级".
		turn(grade.findViewById(R.id.np_grade), 1);
		turn(grade.findViewById(R.id.np_grade2), 1);
		grade.findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "初中二年级".equals(me("StudentGrade")));

		// confirmed as shown, the picker's first city is saved, not the grade just picked
		info.findViewById(R.id.rl_address).performClick();
		latestDialog().findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "北京".equals(me("PlaceOfBirth")));
		info.findViewById(R.id.rl_address).performClick();
		ViewGroup cities = (ViewGroup) latestDialog().findViewById(R.id.citypicker);
		// The province wheel at 9 and the city wheel at 1 save "山东青岛".
		turn(cities.getChildAt(0), 9);
		turn(cities.getChildAt(1), 1);
		latestDialog().findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "山东青岛".equals(me("PlaceOfBirth")));

		// a text field: the name must be Chinese
		info.findViewById(R.id.rl_chinesename).performClick();
		// The name row starts its edit screen for a result.
		ShadowActivity.IntentForResult forName = shadowOf(info).getNextStartedActivityForResult();
		// leaving a field screen by the back key answers RESULT_OK without data
		shadowOf(info).receiveResult(forName.intent, Activity.RESULT_OK, null);
		// The edit screen opens holding the current name.
		ModifyInformationActivity name = open(forName.intent, ModifyInformationActivity.class);
		assertEquals("李明", text(name, R.id.et_input));
		type(name, R.id.et_input, "Tom");
		name.findViewById(R.id.btn_right2).performClick();
		// Latin letters are refused with a toast. The Chinese name passes, and the screen
		// finishes.
		waitForToast("请输入中文名");
		type(name, R.id.et_input, "王小明");
		name.findViewById(R.id.btn_right2).performClick();
		waitFor(name::isFinishing);
		// Separately built activities are not linked, so the edit screen's result code and intent
		// are delivered to the profile screen by hand.
		shadowOf(info).receiveResult(forName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitForText(info, R.id.tv_chinesename, "王小明");

		// my style: two hobby tags and two character tags at most
		info.findViewById(R.id.rl_character).performClick();
		// Two hobby tags appear to be preset. The click on tag 1 is therefore refused, and tag 3
		// must be freed up before tag 1 is picked again.
		ModifyInformationActivity style = open(shadowOf(info).getNextStartedActivityForResult().intent,
				ModifyInformationActivity.class);
		style.findViewById(R.id.hobby_tv1).performClick();
		waitForToast("该选项最多只能选择两个标签！");
		style.findViewById(R.id.hobby_tv3).performClick();
		style.findViewById(R.id.hobby_tv1).performClick();
		style.findViewById(R.id.character_tv2).performClick();
		style.findViewById(R.id.btn_right2).performClick();
		waitFor(style::isFinishing);
		// The result of this screen is not delivered back, so the saved value is checked on the
		// server instead.
		assertEquals("1,5,1,2", me("StudentHobby"));

		// activity circle: up to two areas of the city
		info.findViewById(R.id.rl_circle).performClick();
		ModifyInformationActivity circle = open(shadowOf(info).getNextStartedActivityForResult().intent,
				ModifyInformationActivity.class);
		ListView areas = circle.findViewById(R.id.listview_area);
		// The area list is ready once it holds the four areas.
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
		// Clicks rows 0, 2 and 3. The third pick is refused with a toast, so only the first two
		// are saved.
		areas.performItemClick(null, 0, 0);
		areas.performItemClick(null, 2, 2);
		areas.performItemClick(null, 3, 3);
		waitForToast("最多只能选择两个标签");
		circle.findViewById(R.id.btn_right2).performClick();
		waitFor(circle::isFinishing);
		assertEquals("201,203", me("ActivityCircle"));

		// opened again, the screen shows what the server holds
		PersonaIinformationActivity again = open(intent, PersonaIinformationActivity.class);
		waitForText(again, R.id.tv_address, "山东青岛");
		waitForText(again, R.id.tv_chinesename, "王小明");
		assertEquals("女", text(again, R.id.tv_sex));
		assertEquals("初中二年级", text(again, R.id.tv_grade));
		// The tag and area rows show only that a value is set, not the value.
		assertEquals("已设置", text(again, R.id.tv_character));
		assertEquals("已设置", text(again, R.id.tv_circle));
	}

	/** Plays the gallery and the crop tool: the picked picture's uri, then the 360x360 crop. */
	private static void pickAndCrop(Activity a) throws Exception {
		// The screen must first ask for a picture with `ACTION_PICK`.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// An 800x600 PNG written to the cache stands for the chosen picture, and its file uri is
		// the pick result.
		File picked = new File(context().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// On that result the screen must start a crop of the same uri. The crop answers with a
		// 360x360 bitmap in the `data` extra.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
	}

	/** The user's head picture on the server is the file the screen saved and sent. */
	private static void assertHeadIsTheSentFile(String id) throws Exception {
		// The id the screen recorded must be the head picture id the server now holds.
		assertEquals(id, me("HeadPicId"));
		// Both screens write the upload to `userImage.jpg` under `PhotoActivity.getPath()`. Each
		// check therefore compares the latest file with the download.
		byte[] sent = Files.readAllBytes(new File(PhotoActivity.getPath(), "userImage.jpg").toPath());
		// The downloaded bytes must equal the written bytes exactly.
		try (InputStream in = new URL(UrlUtil.DOWNLOAD_C_IMG_URL + id).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void aPickedPictureIsCroppedAndStoredOnTheServerAsTheAvatar() throws Exception {
		// External storage is reported mounted so the screens can write the picture file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The static id is cleared so the later wait sees only this test's second upload, not a
		// value left from before.
		PersonaIinformationActivity.ImageUrl = "";
		// the student-info screen's head opens PhotoActivity
		ModifyInfoOtherActivity caller = open(new Intent(context(), ModifyInfoOtherActivity.class),
				ModifyInfoOtherActivity.class);
		caller.findViewById(R.id.iv_head).performClick();
		PhotoActivity photo = open(shadowOf(caller).getNextStartedActivityForResult().intent, PhotoActivity.class);
		// Item 1 of the choice dialog leads to the gallery pick, which `pickAndCrop` asserts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickAndCrop(photo);
		waitFor(photo::isFinishing);
		// After the upload the photo screen finishes with `RESULT_OK` for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		waitForToast("上传成功！");
		assertHeadIsTheSentFile(PhotoActivity.ImageUrl);

		// the profile screen's head picks through its own dialog
		PersonaIinformationActivity info = open(new Intent(context(), PersonaIinformationActivity.class),
				PersonaIinformationActivity.class);
		info.findViewById(R.id.iv_headportrait).performClick();
		latestDialog().findViewById(R.id.tv_photo).performClick();
		pickAndCrop(info);
		// The profile screen sets its static id once the upload answers. It must differ from the
		// first upload's id.
		waitFor(() -> !PersonaIinformationActivity.ImageUrl.isEmpty());
		assertTrue(!PersonaIinformationActivity.ImageUrl.equals(PhotoActivity.ImageUrl));
		assertHeadIsTheSentFile(PersonaIinformationActivity.ImageUrl);
	}

	@Test
	public void thePasswordNeedsTheRightOldOneAndThePhoneTheCodeTextedToTheOldNumber() throws Exception {
		SetUpActivity setUp = open(new Intent(context(), SetUpActivity.class), SetUpActivity.class);
		setUp.findViewById(R.id.rl_resetpassword).performClick();
		ModifyPasswordActivity password = open(shadowOf(setUp).getNextStartedActivity(), ModifyPasswordActivity.class);
		// A wrong old password gets a toast. With the right one, a confirm dialog appears, and
		// confirming closes the screen.
		type(password, R.id.et_password, "654321");
		type(password, R.id.et_newpassword, "abc123");
		type(password, R.id.et_newpassword2, "abc123");
		password.findViewById(R.id.btn_submit).performClick();
		waitForToast("原密码错误");
		type(password, R.id.et_password, PASSWORD);
		password.findViewById(R.id.btn_submit).performClick();
		// Waits until the newest dialog is the one holding the confirm button.
		waitFor(() -> latestDialog().findViewById(R.id.btn_confirm) != null);
		latestDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(password.isFinishing());

		// the phone row of the profile screen
		PersonaIinformationActivity info = open(new Intent(context(), PersonaIinformationActivity.class),
				PersonaIinformationActivity.class);
		info.findViewById(R.id.rl_phone).performClick();
		ShadowActivity.IntentForResult forPhone = shadowOf(info).getNextStartedActivityForResult();
		ModifyMobileActivity mobile = open(forPhone.intent, ModifyMobileActivity.class);
		// The edit screen shows the current number, and the code is texted to that number, not to
		// the new one.
		waitForText(mobile, R.id.tv_mobile, STUDENT);
		mobile.findViewById(R.id.btn_verify).performClick();
		waitForToast("验证码已发送，请注意查收");
		type(mobile, R.id.et_mobile, "13700000007");
		// Always types a wrong code: "111111" if the server's last code happens to be "000000",
		// else "000000".
		type(mobile, R.id.et_verify, "000000".equals(server.lastCode(STUDENT)) ? "111111" : "000000");
		mobile.findViewById(R.id.btn_submit).performClick();
		waitForToast("验证码错误");
		// The real code is read from the server's record for the old number.
		type(mobile, R.id.et_verify, server.lastCode(STUDENT));
		mobile.findViewById(R.id.btn_submit).performClick();
		waitFor(mobile::isFinishing);
		waitForToast("手机号修改成功");
		// The new number reaches the profile screen only once the result is handed over.
		shadowOf(info).receiveResult(forPhone.intent, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
		waitForText(info, R.id.tv_phone, "13700000007");

		// Login now works with the new number and the new password, and the old number is refused.
		// Together this shows both changes were saved.
		assertTrue(post("/Service/User/Login", "account=13700000007&password=abc123").get("ok").getAsBoolean());
		assertEquals("账号或密码错误",
				post("/Service/User/Login", "account=" + STUDENT + "&password=abc123").get("info").getAsString());
	}

	@Test
	public void messageSwitchesAreSavedAndAppliedToPushAndTheVersionCheckAnswers() throws Exception {
		SetUpActivity setUp = open(new Intent(context(), SetUpActivity.class), SetUpActivity.class);
		setUp.findViewById(R.id.rl_news).performClick();
		MessageSettingActivity messages = open(shadowOf(setUp).getNextStartedActivity(), MessageSettingActivity.class);
		ImageView push = messages.findViewById(R.id.iv_propellingmovement);
		ImageView sound = messages.findViewById(R.id.iv_warningtone);
		// The push switch showing the `open` drawable means the saved settings have loaded.
		waitFor(() -> icon(push) == R.drawable.open);

		sound.performClick();
		// Turning sound off saves "1" for `Voice`, and the push builder is left with vibration as
		// its only default.
		waitFor(() -> "1".equals(jpush("Voice")));
		waitFor(() -> pushBuilder().notificationDefaults == Notification.DEFAULT_VIBRATE);
		assertEquals(R.drawable.close, icon(sound));

		push.performClick();
		waitFor(() -> "1".equals(jpush("Push")));
		// Reads the static `stopped` flag on `JPushInterface`. The first click stops push and
		// saves "1", and the second resumes it and saves "0".
		waitFor(() -> (Boolean) field(JPushInterface.class, null, "stopped"));
		push.performClick();
		waitFor(() -> !(Boolean) field(JPushInterface.class, null, "stopped"));
		assertEquals("0", jpush("Push"));

		// the server has 1.1 (code 2) for this 1.0: the update is offered, and may wait
		setUp.findViewById(R.id.rl_checkupdate).performClick();
		// Waits until the newest dialog is the update dialog, identified by its version label.
		waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.textview_banbenhao) != null);
		assertEquals("最新版本：1.1", text(latestDialog(), R.id.textview_banbenhao));
		assertEquals("更新大小：0.2M", text(latestDialog(), R.id.textview_size));
		// The "later" button only closes the dialog.
		latestDialog().findViewById(R.id.textview_zanbugengxin).performClick();
		assertTrue(!latestDialog().isShowing());
		// once 1.1 is installed it is the newest
		PackageInfo installed = shadowOf(context().getPackageManager())
				.getInternalMutablePackageInfo(context().getPackageName());
		installed.versionCode = 2;
		installed.versionName = "1.1";
		setUp.findViewById(R.id.rl_checkupdate).performClick();
		// With the installed version equal to the server's, the check shows a dialog saying it is
		// already the newest.
		waitFor(() -> latestDialog().findViewById(R.id.tv_content) != null);
		assertEquals("当前已是最新版本V1.1", text(latestDialog(), R.id.tv_content));
	}

	@Test
	public void feedbackIsSentHelpAndAboutShowAndSupportIsReachedByChatOrPhone() {
		FeedBackActivity feedback = open(new Intent(context(), FeedBackActivity.class), FeedBackActivity.class);
		// The contact box is pre-filled with the account number. An empty opinion is refused, and
		// a sent one closes the screen.
		waitForText(feedback, R.id.et_contact, STUDENT);
		feedback.findViewById(R.id.btn_submit).performClick();
		waitForToast("请填写反馈意见！");
		type(feedback, R.id.et_content, "希望增加周末的课程。");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功，感谢您的反馈！");
		assertTrue(feedback.isFinishing());

		HelpCenterActivity help = open(new Intent(context(), HelpCenterActivity.class), HelpCenterActivity.class);
		// The help screen's labels are filled after loading, so the first one is awaited.
		waitForText(help, R.id.tv_orderproblem, "订单问题");
		assertEquals("新手上路", text(help, R.id.tv_novice));
		help.findViewById(R.id.rl_commonproblem).performClick();
		HelpCenterDetailActivity detail = open(shadowOf(help).getNextStartedActivityForResult().intent,
				HelpCenterDetailActivity.class);
		assertEquals("常见问题", text(detail, R.id.tv_center));
		// The detail screen shows only the section for the row that was clicked.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_commonproblem).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.sl_noviceontheroad).getVisibility());

		AboutUsActivity about = open(new Intent(context(), AboutUsActivity.class), AboutUsActivity.class);
		// The about screen shows the installed version name.
		assertEquals("版本V1.0", text(about, R.id.edition_iv));
		about.findViewById(R.id.tv_clause).performClick();
		assertEquals(ServiceIntroductionActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		ContactCustomerActity contact = open(new Intent(context(), ContactCustomerActity.class),
				ContactCustomerActity.class);
		contact.findViewById(R.id.rl_contactcustomer).performClick();
		// Support chat opens `ChatActivity` with the service user id, and the phone row opens the
		// dialer.
		Intent chat = shadowOf(contact).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("service01", chat.getStringExtra("userId"));
		contact.findViewById(R.id.rl_telephone).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:05550100000", dial.getDataString());
	}

	@Test
	public void theInviteShareSendsALinkWithMyInvitationCode() throws Exception {
		WXEntryActivity invite = open(new Intent(context(), WXEntryActivity.class), WXEntryActivity.class);
		// A log under tag `InvitationCode` is taken as the sign that the screen has its invitation
		// code.
		waitFor(() -> !ShadowLog.getLogsForTag("InvitationCode").isEmpty());
		// note what the screen hands to WeChat, then hand it on
		IWXAPI weChat = (IWXAPI) field(WXEntryActivity.class, invite, "api");
		List<BaseReq> sent = new ArrayList<BaseReq>();
		Field api = WXEntryActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		// Replaces the private field with a dynamic proxy. It records each `sendReq` argument and
		// forwards every call unchanged to the original object.
		api.set(invite, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(proxy, m, args) -> {
					if (m.getName().equals("sendReq")) {
						sent.add((BaseReq) args[0]);
					}
					// Exceptions from the forwarded call come back wrapped in
					// `InvocationTargetException`.
					return m.invoke(weChat, args);
				}));

		invite.findViewById(R.id.tv_fasong).performClick();
		// Sharing to a friend sends one request, a chat-session message whose web page carries
		// this user's code.
		latestDialog().findViewById(R.id.tv_friends).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The media object is read through its field, which avoids relying on any getter.
		WXWebpageObject page = (WXWebpageObject) field(WXMediaMessage.class, req.message, "mediaObject");
		assertEquals("www.tutor-share.example/InvitationPolite/index?code=ZW0001", page.webpageUrl);

		// WeChat answers through the screen: sent, so it closes
		WXEntryActivity answered = open(shadowOf(invite).getNextStartedActivity(), WXEntryActivity.class);
		assertTrue(answered.isFinishing());
	}

	private static int icon(ImageView view) {
		// Returns 0 when no drawable is set, otherwise the resource id the drawable was created
		// from, for comparison with `R.drawable` ids.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static String jpush(String field) {
		try {
			// Reads one field of the saved push settings. A missing field throws, and the error is
			// rethrown as an `AssertionError`.
			return post("/Service/Other/GetJpush", "token=" + prefs().getString("Login_Token", ""))
					.getAsJsonObject("data").get(field).getAsString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The notification builder the app gave the push stand-in (id 2), or an empty one. */
	@SuppressWarnings("unchecked")
	private static BasicPushNotificationBuilder pushBuilder() {
		Map<Integer, BasicPushNotificationBuilder> builders =
				(Map<Integer, BasicPushNotificationBuilder>) field(JPushInterface.class, null, "builders");
		BasicPushNotificationBuilder b = builders.get(2);
		// A fresh builder keeps the polling lambda from failing on null while nothing is
		// registered under id 2.
		return b == null ? new BasicPushNotificationBuilder(context()) : b;
	}

	/**
	 * Reads a declared field, including a private one. A null owner reads a static field.
	 */
	private static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
