/*
 * Shows one help section, chosen by the "type" extra that HelpCenterActivity sends. onCreate reads
 * the extra before initView so the title and the panel choice can use it. initView shows one of
 * four panels, a scroll view or one of three linear layouts, and hides the rest. It also wires the
 * back controls and writes the app's version name onto a button. Judge is called after the views
 * are set up.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.HelpModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.CurrentVersion;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 帮助中心 详情
 */
public class HelpCenterDetailActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBarView;
	private ArrayList<HelpModel> list = new ArrayList<HelpModel>();
	private ScrollView sl_noviceontheroad;
	private LinearLayout ll_commonproblem,ll_orderproblem,ll_contactus;
	private Button edition_iv;
	/**
	 * type starts empty but is replaced in onCreate from the intent extras; if the intent carries
	 * no extras, getExtras returns null and that line throws.
	 */
	private String type = "",id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpcenterdetail);
		// Must run before initView, which reads type for the title and for choosing the visible
		// panel.
		type = getIntent().getExtras().getString("type");
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		sl_noviceontheroad = (ScrollView) findViewById(R.id.sl_noviceontheroad);
		ll_commonproblem = (LinearLayout) findViewById(R.id.ll_commonproblem);
		ll_orderproblem = (LinearLayout) findViewById(R.id.ll_orderproblem);
		ll_contactus = (LinearLayout) findViewById(R.id.ll_contactus);
		
		// The title is set from the raw type first, so even a type outside the four literals
		// becomes the title; the branches below set the same text again.
		titleBarView.getTv_center().setText(type);
		
		// Each branch sets all four panels explicitly, so the result does not depend on the
		// layout's default visibility; an unmatched type leaves those defaults untouched.
		if(type.equals("新手上路")){		
			sl_noviceontheroad.setVisibility(ScrollView.VISIBLE);
			ll_commonproblem.setVisibility(LinearLayout.GONE);
			ll_orderproblem.setVisibility(LinearLayout.GONE);
			ll_contactus.setVisibility(LinearLayout.GONE);
	
		}else if(type.equals("常见问题")){
			titleBarView.getTv_center().setText("常见问题");
			sl_noviceontheroad.setVisibility(ScrollView.GONE);
			ll_commonproblem.setVisibility(LinearLayout.VISIBLE);
			ll_orderproblem.setVisibility(LinearLayout.GONE);
			ll_contactus.setVisibility(LinearLayout.GONE);

		}else if(type.equals("订单问题")){
			titleBarView.getTv_center().setText("订单问题");
			sl_noviceontheroad.setVisibility(ScrollView.GONE);
			ll_commonproblem.setVisibility(LinearLayout.GONE);
			ll_orderproblem.setVisibility(LinearLayout.VISIBLE);
			ll_contactus.setVisibility(LinearLayout.GONE);
			
		}else if(type.equals("联系我们")){
			titleBarView.getTv_center().setText("联系我们");
			sl_noviceontheroad.setVisibility(ScrollView.GONE);
			ll_commonproblem.setVisibility(LinearLayout.GONE);
			ll_orderproblem.setVisibility(LinearLayout.GONE);
			ll_contactus.setVisibility(LinearLayout.VISIBLE);
		}
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		edition_iv = (Button) findViewById(R.id.edition_iv);
		// The version name is prefixed with 版本V, so a version name x produces the label 版本Vx.
		String versionName = CurrentVersion.getVersionName(this);
		edition_iv.setText("版本V"+versionName);
	}
	
	@SuppressWarnings("unchecked")
	private void loadtype(){
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("token", getValue("Login_Token"));
		ap.put("id", id);
		fh.get(UrlUtil.GetHelpList, ap, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<HelpModel>> ttr = new TypeToken<ResponseEntity<HelpModel>>(){};
				ResponseEntity<HelpModel> re = GsonUtils.parseJson(t, ttr.getType());
				if (re.isOk()){
					list.addAll(re.getDatas());
					
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the title bar's back button and back text finish the screen; taps on any other view
		// do nothing here.
		if(v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()){
			finish();
		}
	}
}
