/*
 * Offers two ways to reach customer service: a chat screen opened for a fixed user id, or the
 * phone dialer with a fixed number filled in. The title bar's back controls set RESULT_OK and
 * close the screen, while the hardware Back key closes it without setting a result.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.activity.ChatActivity;
import com.zhaowj.chatuidemo.domain.User;

public class ContactCustomerActity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBarView;
	private RelativeLayout rl_contactcustomer, rl_telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactcustomer_teacher);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("Contact Customer Service");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		rl_contactcustomer = (RelativeLayout) findViewById(R.id.rl_contactcustomer);
		rl_telephone = (RelativeLayout) findViewById(R.id.rl_telephone);
		rl_telephone.setOnClickListener(this);
		rl_contactcustomer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Matched by view id rather than by instance, so any clicked view carrying either id
		// closes the screen.
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			this.setResult(RESULT_OK);
			finish();

		}
		if (v == rl_contactcustomer) {
			// Only the username reaches ChatActivity, as the "userId" extra; the nick and header
			// set on this object go nowhere else.
			User user = new User();
			user.setUsername("CustomerService");
			user.setNick("Foreign customer service");
			user.setHeader("");
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			intent.putExtra("userId", user.getUsername());
			startActivity(intent);
		}
		if (v == rl_telephone) {
			Uri uri = Uri.parse("tel:05550100000");
			// ACTION_DIAL only opens the dialer with the number filled in and places no call, so
			// the user must confirm.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}

	}

	/**
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing here sets no result, so the caller gets the default cancelled result, unlike
		// the title bar's back controls; false reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
