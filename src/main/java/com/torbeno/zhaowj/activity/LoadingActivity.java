/*
 * Shows the splash layout for three seconds, then opens AppStartActivity and finishes itself when
 * a delayed Handler message fires.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torbeno.zhaowj.R;

public class LoadingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// The message's `what` value of 0 is ignored, because the handler acts on any message it
		// receives.
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(LoadingActivity.this,
					AppStartActivity.class);
			startActivity(intent);
			finish();
		}

	};
}
