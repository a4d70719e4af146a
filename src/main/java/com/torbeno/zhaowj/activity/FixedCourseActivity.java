/*
 * Shows a screen of fixed-location classes: a title bar with back and map buttons, a row of nine
 * tabs, and a list filled from one server request. onCreate inflates the layout and calls
 * initView, which binds every view and starts loadOrder; it then calls Judge and the empty
 * loadInfo. loadOrder sends the login token to UrlUtil.GetConsumption, parses the reply with Gson
 * into OrderModel rows held in the shared list, and binds a new FixedCourseAdapter to that list.
 * Tab clicks in onClick only recolor the tabs and call alert with a label; they send no request.
 * Tapping a row opens SiteDetailsActivity.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.FixedCourseAdapter;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 定点课堂
 */
@SuppressLint("ResourceAsColor")
public class FixedCourseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Built in initView; onClick compares the clicked view by reference against its back button,
	 * left text and right button.
	 */
	private TitleBarView titleBarView;// 标题栏
	/**
	 * One nearby tab and eight district tabs. onClick tells them apart by reference, so each must
	 * be assigned in initView before any click arrives.
	 */
	private TextView tv_nearbyclassroom, tv_shinan, tv_shibei, tv_laoshan,
			tv_chengyang, tv_sifang, tv_licang, tv_huangdao, tv_jimo;
	/**
	 * Takes a new adapter on each successful load. Its pull actions are switched off in initView.
	 */
	private XListView lv_vertexcourse;
	/**
	 * Shared by reference with every FixedCourseAdapter created in loadOrder; loadOrder clears and
	 * refills this same instance rather than replacing it.
	 */
	private List<OrderModel> list = new ArrayList<>();
	/**
	 * Replaced by a fresh instance on each successful reply, so a reference held from an earlier
	 * reply points at an adapter no longer on screen.
	 */
	private FixedCourseAdapter adapter;
	/**
	 * Read by loadOrder to choose between replacing and appending, and to compare against the
	 * reply's page count. Nothing shown changes it, so it stays 1 and each reply replaces the
	 * list.
	 */
	private Integer page = 1;

	/**
	 * Calls run in a fixed order: the layout must be inflated before initView, and initView starts
	 * the request before Judge and loadInfo run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById can only find views in the inflated
		// layout; without it every lookup there would return null.
		setContentView(R.layout.activity_vertexcourse);
		initView();
		Judge();
		loadInfo();
	}

	/**
	 * Binds the title bar, the nine tabs and the list, with this activity as the click listener
	 * for all of them and the item listener for the list. It ends by starting the request.
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("定点课堂");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		// The second right button is hidden until shown here; its only handler is the alert in
		// onClick.
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("地图");
		titleBarView.getBtn_right2().setOnClickListener(this);
		tv_nearbyclassroom = (TextView) findViewById(R.id.tv_nearbyclassroom);
		tv_nearbyclassroom.setOnClickListener(this);
		tv_shinan = (TextView) findViewById(R.id.tv_shinan);
		tv_shinan.setOnClickListener(this);
		tv_shibei = (TextView) findViewById(R.id.tv_shibei);
		tv_shibei.setOnClickListener(this);
		tv_laoshan = (TextView) findViewById(R.id.tv_laoshan);
		tv_laoshan.setOnClickListener(this);
		tv_chengyang = (TextView) findViewById(R.id.tv_chengyang);
		tv_chengyang.setOnClickListener(this);
		tv_sifang = (TextView) findViewById(R.id.tv_sifang);
		tv_sifang.setOnClickListener(this);
		tv_licang = (TextView) findViewById(R.id.tv_licang);
		tv_licang.setOnClickListener(this);
		tv_huangdao = (TextView) findViewById(R.id.tv_huangdao);
		tv_huangdao.setOnClickListener(this);
		tv_jimo = (TextView) findViewById(R.id.tv_jimo);
		tv_jimo.setOnClickListener(this);
		lv_vertexcourse = (XListView) findViewById(R.id.lv_vertexcourse);
		// With both pull actions off, rows reach the list only through loadOrder.
		lv_vertexcourse.setPullRefreshEnable(false);// 关闭上下刷新
		lv_vertexcourse.setPullLoadEnable(false);
		lv_vertexcourse.setOnItemClickListener(this);
		// Starts the network request at the end of view setup, so lv_vertexcourse is already bound
		// when the callback uses it.
		loadOrder();
	}

	private void loadInfo() {

	}

	/**
	 * Sends one GET and handles the reply in the callbacks: on success it parses, merges into
	 * list, rebinds the adapter and ends the list's loading state; on failure it shows the message
	 * and ends the loading state.
	 */
	public void loadOrder() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token is whatever BaseActivity's getValue returns for the key Login_Token.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetConsumption, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous subclass keeps the full generic type ResponseEntity<OrderModel> at
				// runtime, which Gson needs because generic arguments are erased from a plain
				// class literal.
				TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {
				};
				ResponseEntity<OrderModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// With page 1 the list is emptied first, so the reply replaces earlier rows; a
				// page above 1 would leave the old rows and append the new ones after them.
				if (page <= 1) {
					list.clear();
				}
				// When the reply carries no data array the list keeps whatever the previous step
				// left, which for page 1 means it stays empty.
				if (responseEntity.getDatas() != null) {
					list.addAll(responseEntity.getDatas());
				}
				// Each reply builds a new adapter over the same list and sets it, so the list
				// redraws from the top instead of being notified of a change.
				adapter = new FixedCourseAdapter(FixedCourseActivity.this, R.layout.item_fixedclassroom, list);
				lv_vertexcourse.setAdapter(adapter);
				// Example: page 1 and a page count of 3 skip this; a page count of 1 or 0 switches
				// load-more off again. It is already off from initView, so neither case changes
				// what the list allows.
				if (page >= responseEntity.getPagecount()) {
					lv_vertexcourse.setPullLoadEnable(false);
				}
				// Runs after the adapter is set, so the list's loading state ends with the new
				// rows in place.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Leaves list and adapter untouched, so rows from an earlier success stay visible
				// after a failed request.
				super.onFailure(t, errorNo, strMsg);
				// Shows the failure message passed to the callback; then onLoad ends the loading
				// state, as on success.
				alert(strMsg);
				onLoad();
			}
		});
	}

	/**
	 * Uses separate if blocks rather than else-if. Each block tests a different view, so one click
	 * runs at most one block.
	 */
	@Override
	public void onClick(View v) {
		// The back button and the left text both close the screen.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		// The map button only calls alert with its label; it does not open any other screen.
		if (v == titleBarView.getBtn_right2()) {
			alert("地图");
		}
		// Each tab block follows one pattern: the clicked tab gets #00B2EE text on a gray
		// background and every other tab gets white; most blocks then call alert with the tab's
		// label. Adding a tab means adding its reset lines to every block.
		if (v == tv_nearbyclassroom) {
			tv_nearbyclassroom.setTextColor(Color.parseColor("#00B2EE"));
			tv_nearbyclassroom.setBackgroundResource(R.color.gray);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("附近课堂");
		}
		// In this block and the next, the nearby tab's text is reset to R.color.top_bar_bg, while
		// the other blocks reset it to R.color.activity_main_search.
		if (v == tv_shinan) {
			tv_shinan.setTextColor(Color.parseColor("#00B2EE"));
			tv_shinan.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.top_bar_bg));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("市南区");
		}
		if (v == tv_shibei) {
			tv_shibei.setTextColor(Color.parseColor("#00B2EE"));
			tv_shibei.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.top_bar_bg));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("市北区");
		}
		// This block changes only colors and makes no alert call.
		if (v == tv_laoshan) {
			tv_laoshan.setTextColor(Color.parseColor("#00B2EE"));
			tv_laoshan.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
		}
		if (v == tv_chengyang) {
			tv_chengyang.setTextColor(Color.parseColor("#00B2EE"));
			tv_chengyang.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("城阳区");
		}
		if (v == tv_sifang) {
			tv_sifang.setTextColor(Color.parseColor("#00B2EE"));
			tv_sifang.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("四方区");
		}
		if (v == tv_licang) {
			tv_licang.setTextColor(Color.parseColor("#00B2EE"));
			tv_licang.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("李沧区");
		}
		if (v == tv_huangdao) {
			tv_huangdao.setTextColor(Color.parseColor("#00B2EE"));
			tv_huangdao.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_jimo.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_jimo.setBackgroundResource(R.color.white);
			alert("黄岛区");
		}
		if (v == tv_jimo) {
			tv_jimo.setTextColor(Color.parseColor("#00B2EE"));
			tv_jimo.setBackgroundResource(R.color.gray);
			tv_nearbyclassroom.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_nearbyclassroom.setBackgroundResource(R.color.white);
			tv_shinan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shinan.setBackgroundResource(R.color.white);
			tv_shibei.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_shibei.setBackgroundResource(R.color.white);
			tv_laoshan.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_laoshan.setBackgroundResource(R.color.white);
			tv_chengyang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_chengyang.setBackgroundResource(R.color.white);
			tv_sifang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_sifang.setBackgroundResource(R.color.white);
			tv_licang.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_licang.setBackgroundResource(R.color.white);
			tv_huangdao.setTextColor(getResources().getColor(R.color.activity_main_search));
			tv_huangdao.setBackgroundResource(R.color.white);
			alert("即墨区");
		}
	}

	/**
	 * Called from both request callbacks, so the list's loading state is ended whether the request
	 * succeeds or fails.
	 */
	private void onLoad() {
		lv_vertexcourse.stopLoadMore();
		lv_vertexcourse.stopRefresh();
	}

	/**
	 * 点击课堂
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The tapped position and row data are not passed on; every row opens the same
		// SiteDetailsActivity with an empty intent.
		Intent intent = new Intent(this,SiteDetailsActivity.class);
		startActivity(intent);
	}
	/**
	 *点击返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		   // The back key closes the screen and returns false, so the event is not reported as
		   // handled; any other key goes to the superclass.
		   if (keyCode == KeyEvent.KEYCODE_BACK){
		            finish();	
			return false;
		   }
		   return super.onKeyDown(keyCode, event);
	}
}
