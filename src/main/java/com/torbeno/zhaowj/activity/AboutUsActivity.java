/*
 * Shows the about screen: the version button's text is built from the installed version name,
 * tapping the clause text opens ServiceIntroductionActivity, and the title bar's left button or
 * text, or the hardware back key, closes the page.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.view.TitleBarView;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	
	

	private TitleBarView titleBarView;
	private Button edition_iv;
	private TextView tv_clause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
		Judge();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("关于我们");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		edition_iv=(Button) findViewById(R.id.edition_iv);
		// The label is "版本V" followed by the version name, so a version name of 1.2 shows as
		// 版本V1.2.
		edition_iv.setText("版本V"+CurrentVersion.getVersionName(this));
		tv_clause=(TextView) findViewById(R.id.tv_clause);
		tv_clause.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// These are separate if blocks rather than else-if; each view matches at most one of them,
		// so their order does not matter.
		if(v==titleBarView.getBtn_left()||v==titleBarView.getTv_left()){
			finish();
		}
		if(v==tv_clause){
			Intent intent = new Intent(this,ServiceIntroductionActivity.class);
			startActivity(intent);
		}
		
	}
	
	/*
	 * 实体按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			// finish() has already been called, and returning false reports the back press as
			// unhandled instead of passing it to the superclass.
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
