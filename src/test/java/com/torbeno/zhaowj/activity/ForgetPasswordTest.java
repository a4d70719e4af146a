/*
 * Runs the whole forgotten-password flow against the test server. It asks for a verification code,
 * reads back the code the server issued for STUDENT, submits a new password and confirms the
 * completion dialog. It then shows on a fresh login screen that PASSWORD is now refused and that
 * "newpass1" reaches HomeActivity.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ForgetPasswordTest extends AppTestBase {

	@Test
	public void resetWithTheTextedCodeThenLogInWithTheNewPassword() {
		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.et_account)).setText(STUDENT);
		reset.findViewById(R.id.btn_verify).performClick();
		// The code request runs asynchronously, so waiting for its success toast ensures the
		// server has issued a code before lastCode reads it.
		waitForToast("验证码已发送，请注意查收");
		((EditText) reset.findViewById(R.id.et_verify)).setText(server.lastCode(STUDENT));
		((EditText) reset.findViewById(R.id.et_password)).setText("newpass1");
		reset.findViewById(R.id.btn_register).performClick();

		// Requiring btn_confirm means the wait ends only on the completion dialog, not on any
		// other dialog that happens to be latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.btn_confirm).performClick();
		// Confirming the completion dialog is what closes the reset screen.
		assertEquals(true, reset.isFinishing());

		Intent intent = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// The server's wrong-credentials answer for the old password shows that the reset really
		// replaced it.
		waitForToast("账号或密码错误");
		((EditText) login.findViewById(R.id.et_password)).setText("newpass1");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
