/*
 * Checks LoginActivity's outcomes on real input against the test server: empty fields are refused
 * locally, a wrong password shows the server's message and stores nothing, and a right password
 * stores the session, signs in to chat and opens HomeActivity. The logIn helper types both fields
 * and clicks login, so a single screen can be tried more than once.
 */
package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	private LoginActivity open() {
		// Every test opens login with number "0", the same extra HomeTest and MoneyTest use.
		Intent intent = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void logIn(LoginActivity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.et_account)).setText(account);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedOnTheSpot() {
		LoginActivity activity = open();
		logIn(activity, "", PASSWORD);
		// An empty account is refused before the password is looked at; the second try then
		// isolates the empty password.
		waitForToast("请输入账号！");
		logIn(activity, STUDENT, "");
		waitForToast("请输入密码！");
	}

	@Test
	public void wrongPasswordShowsTheServersAnswer() {
		logIn(open(), STUDENT, "654321");
		waitForToast("账号或密码错误");
		// A failed login must leave no token behind.
		assertEquals("", prefs().getString("Login_Token", ""));
	}

	@Test
	public void rightPasswordStoresTheSessionSignsInToChatAndOpensHome() {
		logIn(open(), STUDENT, PASSWORD);

		assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", prefs().getString("Login_Id", ""));
		assertFalse(prefs().getString("Login_Token", "").isEmpty());
		assertEquals(STUDENT, prefs().getString("Login_Account", ""));
		assertEquals(PASSWORD, prefs().getString("Login_Password", ""));
		assertEquals("1", prefs().getString("Login_State", ""));
		// Only non-emptiness is checked, because the stored location's content is not fixed here.
		assertFalse(prefs().getString("Login_Location", "").isEmpty());
		// the chat sign-in saves the contact list through UserDao
		waitFor(() -> context().getDatabasePath("hxchat.db").exists());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("hxchat.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery("select count(*) from users", null)) {
			cursor.moveToFirst();
			// The server's contact list holds three users, and all of them are saved.
			assertEquals(3, cursor.getInt(0));
		}
		// The database is opened read-only and closed after the count, so the test does not hold
		// the app's file open.
		db.close();
	}
}
