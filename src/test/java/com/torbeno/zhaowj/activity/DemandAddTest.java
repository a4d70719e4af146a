package com.torbeno.zhaowj.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.zhaowj.AppTestBase;
import com.torbeno.zhaowj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemandAddTest extends AppTestBase {

	static void logIn() {
		Intent intent = new Intent(context(), LoginActivity.class).putExtra("number", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(STUDENT);
		((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		nextStarted();
	}

	@Test
	public void theFormShowsTheServersRows() {
		logIn();
		DemandAddActivity a = Robolectric.buildActivity(DemandAddActivity.class, new Intent(context(), DemandAddActivity.class)).setup().get();
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 9);
		assertEquals("期望上课时间", ((TextView) list.getChildAt(0).findViewById(R.id.tv_select)).getText().toString());
		assertEquals("上课地点", ((TextView) list.getChildAt(2).findViewById(R.id.tv_select)).getText().toString());
	}
}
