/*
 * Shows one booked class time, taking every value from the single "time" string extra. initView
 * cuts that string at the first 年, the first 日, the 期 of 星期 and the last colon to fill the date,
 * weekday, category and class-hour views.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.TitleBarView;

public class ViewTimeActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private String time;
	private TextView tv_data1;
	private TextView tv_category;
	private TextView tv_classhour;
	private TextView tv_week1;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewtime);
		initView();
		Judge();
	};

	private void initView() {
		// Requires intent extras holding "time"; the substring calls also need 年, 日, 期 and a
		// colon, in that order, to avoid an index exception.
		time = getIntent().getExtras().getString("time");
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("预约课程时间");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_data1 = (TextView) findViewById(R.id.tv_data1);
		// For text shaped like <year>年3月5日星期三Piano:2, the four views get 3月5日, 周三, Piano and 2.
		tv_data1.setText(time.substring(time.indexOf("年") + 1, time.indexOf("日") + 1));
		tv_week1 = (TextView) findViewById(R.id.tv_week1);
		tv_week1.setText("周" + time.substring(time.indexOf("期") + 1, time.indexOf("期") + 2));
		tv_category = (TextView) findViewById(R.id.tv_category);
		tv_category.setText(time.substring(time.indexOf("期") + 2, time.lastIndexOf(":")));
		tv_classhour = (TextView) findViewById(R.id.tv_classhour);
		tv_classhour.setText(time.substring(time.lastIndexOf(":") + 1));
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

	/**
	 * Back finishes directly and returns false without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
