/*
 * Offers two ways to reach customer service: an in-app chat opened in ChatActivity for a fixed
 * service account, and the phone dialer pre-filled with a fixed number.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.activity.ChatActivity;
import com.zhaowj.chatuidemo.domain.User;

/**
 * 联系客服页面
 * 
 */
public class ContactCustomerActity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_contactcustomer,rl_telephone;// 客服
	private TitleBarView titleBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactcustomer);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("联系客服");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		rl_contactcustomer = (RelativeLayout) findViewById(R.id.rl_contactcustomer);
		rl_telephone = (RelativeLayout) findViewById(R.id.rl_telephone);
		rl_telephone.setOnClickListener(this);
		rl_contactcustomer.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Title bar views are matched by resource id, not by reference, and this path sets
		// RESULT_OK before closing, whereas Back does not.
		if(v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			setResult(RESULT_OK);
			finish();
		}
		if(v==rl_contactcustomer){
			User user = new User();
			user.setUsername("service01");// 客服环信的id
			user.setNick("找外教客服");
			user.setHeader("");
			Intent intent = new Intent();
			intent.setClass(ContactCustomerActity.this, ChatActivity.class);
			// ChatActivity receives only the service account's username, under the userId extra.
			intent.putExtra("userId", user.getUsername());
			startActivity(intent);
		}
		if(v==rl_telephone){
			Uri uri = Uri.parse("tel:05550100000");
			// ACTION_DIAL only opens the dialer with the number filled in; the user has to place
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);       
			startActivity(intent);
			
		}
	}
	/**
	 * 响应按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes without a result and returns false, reporting the key as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();		
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
}
