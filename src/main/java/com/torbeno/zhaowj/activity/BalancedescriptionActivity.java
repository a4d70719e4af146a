/*
 * Shows a static balance description page whose only actions close it: the title bar's left button
 * or text, or the back key.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.TitleBarView;

/**
 * 余额说明
 */
public class BalancedescriptionActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancedescription);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("余额说明");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and returns false rather than letting the default key
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
