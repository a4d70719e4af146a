/*
 * Contact screen whose single button hands a fixed phone number to SysUtil.GoTel, while the
 * title-bar back controls close it.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.SysUtil;
import com.torbeno.zhaowj.view.TitleBarView;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBarView;
	private Button btn_click;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);
		initView();
		Judge();
	}
	
	private void initView() {
		titleBarView = new TitleBarView(this);
		btn_click = (Button) findViewById(R.id.btn_click);
		// The title is set here in code, not taken from a server reply.
		titleBarView.getTv_center().setText("联系客服");
		btn_click.setOnClickListener(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view reference rather than by id, so only these exact view
		// instances trigger each branch.
		if (v == btn_click) {
			SysUtil.GoTel(this, "055500000000");
		}
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

}
