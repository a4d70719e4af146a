/*
 * Drives the teacher's own settings against the test server. It edits name and sex, hourly rate,
 * avatar, password and phone, sends feedback and opens support. Each change goes through the
 * screens opened from StartActivity or MySettingActivity and is then confirmed by reading the
 * current user back from the server with me. openMyHome returns only after the profile has loaded,
 * so later clicks act on filled screens.
 */
package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torbeno.zhaowj.R;
import com.zhaowj.chatuidemo.activity.ChatActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My Home: name and sex, hourly rate, avatar, password; phone; feedback; contact support. */
public class TeacherProfileTest extends TeacherTestBase {

	private MySettingActivity openMyHome() {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.btn_grzx).performClick();
		MySettingActivity setting = open(MySettingActivity.class, nextStarted());
		// The name shows only after the profile request returns.
		waitFor(() -> text(setting, R.id.tv_name).equals("Tom Smith"));
		return setting;
	}

	private static Map<?, ?> me() throws Exception {
		return (Map<?, ?>) get("/Service/User/GetCurrentUser?token=" + token()).get("data");
	}

	@Test
	public void nameSexAndHourlyRateAreSaved() throws Exception {
		MySettingActivity setting = openMyHome();

		setting.findViewById(R.id.rl_studentinfo).performClick();
		ModifyInfoActivity info = open(ModifyInfoActivity.class, nextStarted());
		waitFor(() -> text(info, R.id.et_nickname).equals("Tom Smith"));
		assertTrue(((RadioButton) info.findViewById(R.id.radio_nan)).isChecked());
		((EditText) info.findViewById(R.id.et_nickname)).setText("");
		info.findViewById(R.id.btn_submit).performClick();
		// An empty name is refused with a toast, and the screen stays open for another try.
		waitForToast("Please enter your name.");
		((EditText) info.findViewById(R.id.et_nickname)).setText("Tom Jones");
		((RadioButton) info.findViewById(R.id.radio_nv)).setChecked(true);
		info.findViewById(R.id.btn_submit).performClick();
		waitFor(info::isFinishing);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Tom Jones", me().get("NickName"));
		// The server now holds the new name and Sex 女, matching radio_nv.
		assertEquals("女", me().get("Sex"));

		setting.findViewById(R.id.rl_modifymobile).performClick();
		ModifyHourlyActivity hourly = open(ModifyHourlyActivity.class, nextStarted());
		// The screen opens filled with the current rate, 150.
		waitFor(() -> text(hourly, R.id.et_hourly).equals("150"));
		// a rate the server refuses keeps the screen open
		((EditText) hourly.findViewById(R.id.et_hourly)).setText("0");
		hourly.findViewById(R.id.btn_submit).performClick();
		waitForToast("Please enter a valid hourly rate.");
		assertFalse(hourly.isFinishing());
		((EditText) hourly.findViewById(R.id.et_hourly)).setText("180");
		hourly.findViewById(R.id.btn_submit).performClick();
		waitFor(hourly::isFinishing);
		// The server keeps the rate as the string "180".
		assertEquals("180", me().get("PricePerHour"));
	}

	@Test
	public void aPictureFromTheAlbumIsCroppedAndUploadedAsTheAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MySettingActivity setting = openMyHome();
		setting.findViewById(R.id.iv_headpic).performClick();
		PhotoActivity photo = open(PhotoActivity.class, nextStarted());

		// Item 1 of the source dialog is the album, which starts an ACTION_PICK intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked picture's content Uri goes back to PhotoActivity, which then asks the system
		// crop action for it.
		shadowOf(photo).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries an 80 by 80 bitmap under "data", the picture that gets uploaded.
		shadowOf(photo).receiveResult(crop, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));

		// Polls the server until HeadPicId is no longer 1002; me throws checked exceptions, which
		// the lambda cannot, so they are rethrown as an AssertionError.
		waitFor(() -> {
			try {
				return !me().get("HeadPicId").equals("1002");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertNotEquals("", me().get("HeadPicId"));
		waitFor(photo::isFinishing);
	}

	@Test
	public void contactSupportOpensTheSupportChatOrDialsTheHotline() {
		logInTeacher();
		ContactCustomerActity contact = open(ContactCustomerActity.class, new Intent(context(), ContactCustomerActity.class));
		contact.findViewById(R.id.rl_contactcustomer).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Support opens a chat with the fixed user id "CustomerService".
		assertEquals("CustomerService", chat.getStringExtra("userId"));

		contact.findViewById(R.id.rl_telephone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills the dialer with the number and places no call.
		assertEquals("tel:05550100000", dial.getDataString());
	}

	@Test
	public void passwordPhoneAndFeedbackAreChanged() throws Exception {
		MySettingActivity setting = openMyHome();
		setting.findViewById(R.id.rl_modifypassword).performClick();
		ModifyPasswordActivity password = open(ModifyPasswordActivity.class, nextStarted());
		((EditText) password.findViewById(R.id.et_password)).setText(PASSWORD);
		((EditText) password.findViewById(R.id.et_newpassword)).setText("654321");
		((EditText) password.findViewById(R.id.et_newpassword2)).setText("654321");
		password.findViewById(R.id.btn_submit).performClick();
		waitForToast("密码修改成功");
		assertTrue(password.isFinishing());

		// nothing in the teacher app opens this screen: entered with its own plain intent
		ModifyMobileActivity mobile = open(ModifyMobileActivity.class, new Intent(context(), ModifyMobileActivity.class));
		((EditText) mobile.findViewById(R.id.et_mobile)).setText("13900000099");
		mobile.findViewById(R.id.btn_verify).performClick();
		waitForToast("验证码已发送，请注意查收");
		((EditText) mobile.findViewById(R.id.et_verify)).setText(server.lastCode("13900000099"));
		mobile.findViewById(R.id.btn_submit).performClick();
		waitForToast("手机号修改成功");
		assertTrue(mobile.isFinishing());
		// The server now reports the new number as the user's Mobile.
		assertEquals("13900000099", me().get("Mobile"));

		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.btn_gywm).performClick();
		FeedBackActivity feedback = open(FeedBackActivity.class, nextStarted());
		// Feedback opens with the new phone number already in its contact field.
		waitFor(() -> text(feedback, R.id.et_contact).equals("13900000099"));
		((EditText) feedback.findViewById(R.id.et_content)).setText("Please add a weekly view.");
		feedback.findViewById(R.id.btn_submit).performClick();
		waitForToast("提交成功，感谢您的反馈！");
		assertTrue(feedback.isFinishing());
		// a new log in (which ends this session) takes the new number and password
		assertEquals(Boolean.TRUE, post("/Service/User/TeacherLogin", "account=13900000099&password=654321").get("ok"));
	}
}
