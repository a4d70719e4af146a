/*
 * Shows a detail screen with a title bar and two rows, one labelled for traffic guidance and one
 * for a contact number. Tapping either row shows an alert with that row's label, and the back
 * button or back text closes the activity.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.TitleBarView;

public class SiteDetailsActivity extends BaseActivity implements
		OnClickListener {
	private TitleBarView titleBarView;
	private RelativeLayout rl_grafficguidance;
	private RelativeLayout rl_contactnumber;
	/**
	 * Views and listeners are set up before Judge runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sitedetails);
		initView();
		Judge();
		loadInfo();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("定点课堂详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		rl_grafficguidance = (RelativeLayout) this
				.findViewById(R.id.rl_grafficguidance);
		rl_grafficguidance.setOnClickListener(this);
		rl_contactnumber = (RelativeLayout) this
				.findViewById(R.id.rl_contactnumber);
		rl_contactnumber.setOnClickListener(this);
	}

	
	private void loadInfo() {

	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == rl_grafficguidance) {
			alert("交通指引");
		}
		if (v == rl_contactnumber) {
			alert("联系电话");
		}
	}

}
