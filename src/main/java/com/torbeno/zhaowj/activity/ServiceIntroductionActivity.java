/*
 * Shows a service-terms page in a `WebView` under a title bar whose back button or text closes the
 * screen.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

public class ServiceIntroductionActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	
	private TitleBarView titleBarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceintroduction);
		initView();
		Judge();
	}
	private void initView() {
		titleBarView = new TitleBarView(this);
		webView = (WebView) findViewById(R.id.webView);
		// The page address is passed through `UrlUtil.host` before loading, so the final address
		// comes from that helper rather than from this literal alone.
		webView.loadUrl(UrlUtil.host("http://service.example/h5/Agreement"));
		titleBarView.getTv_center().setText("《服务标准及责任约定》");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

}
