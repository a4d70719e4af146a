package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
		JsonObject data = post("/Service/User/Login", "account=" + STUDENT + "&password=" + PASSWORD
				+ "&mobiletype=Android").getAsJsonObject("data");
		prefs().edit().putString("Login_Token", data.get("CacheKey").getAsString())
				.putString("Login_Id", data.get("CacheValue").getAsString()).commit();
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A field of the signed-in user's record as the server holds it now. */
	private static String me(String field) {
		try {
			JsonElement v = post("/Service/User/GetCurrentUser", "token=" + prefs().getString("Login_Token", ""))
					.getAsJsonObject("data").get(field);
			return v == null ? "" : v.getAsString();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Turns a wheel as the user's finger does: the value changes and the picker's listener hears it. */
	private static void turn(View picker, int value) throws Exception {
		Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
		m.setAccessible(true);
		m.invoke(picker, value, true);
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void waitForText(Activity a, int id, String text) {
		waitFor(() -> text.equals(text(a, id)));
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void myPageShowsMyProfileAndTheCommentsOnMeAndAReplyIsSent() throws Exception {
		// HomeActivity's 我的 button: PersonalDetailsActivity with the current user's id
		PersonalDetailsActivity page = open(new Intent(context(), PersonalDetailsActivity.class)
				.putExtra("id", prefs().getString("Login_Id", "")), PersonalDetailsActivity.class);
		waitForText(page, R.id.tv_name, "李明");
		assertEquals("初二", text(page, R.id.tv_grade));
		assertEquals("青岛第二中学", text(page, R.id.tv_school));
		assertEquals("4.5分", text(page, R.id.tv_comment));
		assertEquals("运动 k歌 热情开放", text(page, R.id.tv_label1) + " " + text(page, R.id.tv_label2) + " "
				+ text(page, R.id.tv_label3));

		ListView preview = page.findViewById(R.id.lv_evaluate);
		waitFor(() -> preview.getAdapter() != null && preview.getAdapter().getCount() == 2);
		assertEquals("2", text(page, R.id.tv_number));
		View row = preview.getAdapter().getView(0, null, preview);
		assertEquals("按时上课，作业完成得不错。", ((TextView) row.findViewById(R.id.tv_evaluate)).getText().toString());

		row.findViewById(R.id.tv_reply).performClick();
		Dialog reply = latestDialog();
		reply.findViewById(R.id.btn_comment).performClick();
		waitForToast("请输入回复内容！");
		((EditText) reply.findViewById(R.id.et_content)).setText("谢谢老师！");
		reply.findViewById(R.id.btn_comment).performClick();
		waitForToast("回复成功");
		assertTrue(!reply.isShowing());

		page.findViewById(R.id.btn_jxz).performClick();
		ListView all = page.findViewById(R.id.lv_allevaluate);
		waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 2);
	}

	@Test
	public void editingTheProfileSavesEachFieldAndShowsItAgain() throws Exception {
		SetUpActivity setUp = open(new Intent(context(), SetUpActivity.class), SetUpActivity.class);
		setUp.findViewById(R.id.rl_personalinformation).performClick();
		Intent intent = shadowOf(setUp).getNextStartedActivity();
		PersonaIinformationActivity info = open(intent, PersonaIinformationActivity.class);
		waitForText(info, R.id.tv_phone, STUDENT);

		info.findViewById(R.id.rl_sex).performClick();
		Dialog sex = latestDialog();
		turn(sex.findViewById(R.id.listpicker), 1);
		sex.findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "女".equals(me("Sex")));

		info.findViewById(R.id.rl_grade).performClick();
		Dialog grade = latestDialog();
		turn(grade.findViewById(R.id.np_grade), 1);
		turn(grade.findViewById(R.id.np_grade2), 1);
		grade.findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "初中二年级".equals(me("StudentGrade")));

		info.findViewById(R.id.rl_address).performClick();
		ViewGroup cities = (ViewGroup) latestDialog().findViewById(R.id.citypicker);
		turn(cities.getChildAt(0), 9);
		turn(cities.getChildAt(1), 1);
		latestDialog().findViewById(R.id.tv_determine).performClick();
		waitFor(() -> "山东青岛".equals(me("PlaceOfBirth")));

		// a text field: the name must be Chinese
		info.findViewById(R.id.rl_chinesename).performClick();
		ShadowActivity.IntentForResult forName = shadowOf(info).getNextStartedActivityForResult();
		ModifyInformationActivity name = open(forName.intent, ModifyInformationActivity.class);
		assertEquals("李明", text(name, R.id.et_input));
		type(name, R.id.et_input, "Tom");
		name.findViewById(R.id.btn_right2).performClick();
		waitForToast("请输入中文名");
		type(name, R.id.et_input, "王小明");
		name.findViewById(R.id.btn_right2).performClick();
		waitFor(name::isFinishing);
		shadowOf(info).receiveResult(forName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		waitForText(info, R.id.tv_chinesename, "王小明");

		// my style: two hobby tags and two character tags at most
		info.findViewById(R.id.rl_character).performClick();
		ModifyInformationActivity style = open(shadowOf(info).getNextStartedActivityForResult().intent,
				ModifyInformationActivity.class);
		style.findViewById(R.id.hobby_tv1).performClick();
		waitForToast("该选项最多只能选择两个标签！");
		style.findViewById(R.id.hobby_tv3).performClick();
		style.findViewById(R.id.hobby_tv1).performClick();
		style.findViewById(R.id.character_tv2).performClick();
		style.findViewById(R.id.btn_right2).performClick();
		waitFor(style::isFinishing);
		assertEquals("1,5,1,2", me("StudentHobby"));

		// activity circle: up to two areas of the city
		info.findViewById(R.id.rl_circle).performClick();
		ModifyInformationActivity circle = open(shadowOf(info).getNextStartedActivityForResult().intent,
				ModifyInformationActivity.class);
		ListView areas = circle.findViewById(R.id.listview_area);
		waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 4);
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
		assertEquals("已设置", text(again, R.id.tv_character));
		assertEquals("已设置", text(again, R.id.tv_circle));
	}

	@Test
	public void aPickedPictureIsCroppedAndStoredOnTheServerAsTheAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ModifyInfoOtherActivity caller = open(new Intent(context(), ModifyInfoOtherActivity.class),
				ModifyInfoOtherActivity.class);
		caller.findViewById(R.id.iv_head).performClick();
		PhotoActivity photo = open(shadowOf(caller).getNextStartedActivityForResult().intent, PhotoActivity.class);

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		// the gallery answers with the picked picture's uri
		File picked = new File(context().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());

		// the crop tool answers with the 360x360 picture
		shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
		waitFor(photo::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
		waitForToast("上传成功！");

		String id = me("HeadPicId");
		assertEquals(PhotoActivity.ImageUrl, id);
		byte[] sent = Files.readAllBytes(new File(PhotoActivity.getPath(), "userImage.jpg").toPath());
		try (InputStream in = new URL(UrlUtil.DOWNLOAD_C_IMG_URL + id).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}
}
