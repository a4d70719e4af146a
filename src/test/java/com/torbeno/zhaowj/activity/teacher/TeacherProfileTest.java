package com.torbeno.zhaowj.activity.teacher;

import static org.junit.Assert.assertEquals;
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

/** My Home: name and sex, hourly rate, avatar; contact support. */
public class TeacherProfileTest extends TeacherTestBase {

	private MySettingActivity openMyHome() {
		logInTeacher();
		StartActivity home = open(StartActivity.class, new Intent(context(), StartActivity.class));
		home.findViewById(R.id.btn_grzx).performClick();
		MySettingActivity setting = open(MySettingActivity.class, nextStarted());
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
		waitForToast("Please enter your name.");
		((EditText) info.findViewById(R.id.et_nickname)).setText("Tom Jones");
		((RadioButton) info.findViewById(R.id.radio_nv)).setChecked(true);
		info.findViewById(R.id.btn_submit).performClick();
		waitFor(info::isFinishing);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Tom Jones", me().get("NickName"));
		assertEquals("女", me().get("Sex"));

		setting.findViewById(R.id.rl_modifymobile).performClick();
		ModifyHourlyActivity hourly = open(ModifyHourlyActivity.class, nextStarted());
		waitFor(() -> text(hourly, R.id.et_hourly).equals("150"));
		((EditText) hourly.findViewById(R.id.et_hourly)).setText("180");
		hourly.findViewById(R.id.btn_submit).performClick();
		waitFor(hourly::isFinishing);
		assertEquals("180", me().get("PricePerHour"));
	}

	@Test
	public void aPictureFromTheAlbumIsCroppedAndUploadedAsTheAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MySettingActivity setting = openMyHome();
		setting.findViewById(R.id.iv_headpic).performClick();
		PhotoActivity photo = open(PhotoActivity.class, nextStarted());

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(photo).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(photo).receiveResult(crop, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));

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
		assertEquals("CustomerService", chat.getStringExtra("userId"));

		contact.findViewById(R.id.rl_telephone).performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:05550100000", dial.getDataString());
	}
}
