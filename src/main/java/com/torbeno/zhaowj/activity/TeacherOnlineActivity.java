/*
 * Shows a paged list of teachers fetched over HTTP, with pull-to-refresh, load-more and three sort
 * toggles. The fields page, type and esc hold the shared state: each trigger (refresh, load-more,
 * a sort button, a RESULT_OK return) adjusts them and then calls loadList, which sends them as
 * request parameters. The success callback clears list only when page is 1, appends the returned
 * rows, rebuilds the adapter and turns load-more off once the last page is reached; the failure
 * callback steps page back. Tapping a row opens a detail screen for a result, and the result code
 * decides whether to reload or move on to another screen.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.TeacherOnlineAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.BottomBarView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * @ClassName: TeacherOnlineActivity
 * @Description: 外教风采列表页面
 */
public class TeacherOnlineActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static reference to the live instance, set in onCreate only after initView has already
	 * started the first load.
	 */
	public static TeacherOnlineActivity instance = null;
	private TitleBarView titleBarView = null;
	private XListView lv_teacher = null;
	/**
	 * One-based page number sent with each request; onLoadMore increments it before loading and a
	 * failed load decrements it again.
	 */
	private int page = 1;
	/**
	 * Rows from all pages loaded so far, in request order; cleared when page 1 arrives or a sort
	 * changes.
	 */
	private ArrayList<XUserModel> list = new ArrayList<XUserModel>();
	private TeacherOnlineAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private BottomBarView bottomBarView;
	private String status = "\u672a\u5f00\u59cb";
	/**
	 * Each flag records the state of its sort button: false means the next click sorts descending,
	 * true means the next click sorts ascending.
	 */
	private boolean juli = false;
	private boolean xingbie = false;
	private boolean feiyong = false;
	/**
	 * Sort criterion and direction sent as the type and esc parameters; both start empty, so the
	 * first load sends no sort choice.
	 */
	private String type = "";
	private String esc = "";
	private LinearLayout ll_juli;
	private LinearLayout ll_xingbie;
	private LinearLayout ll_feiyong;
	private Button tv_juli;
	private Button tv_xingbie;
	private Button tv_feiyong;
	private Button iv_juli;
	private Button iv_xingbie;
	private Button iv_feiyong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_online_list);
		initView();
		Judge();
		instance = this;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化
	 * @return void 返回类型
	 */
	private void initView() {
		ll_juli = (LinearLayout) findViewById(R.id.ll_juli);
		ll_juli.setOnClickListener(this);
		ll_xingbie = (LinearLayout) findViewById(R.id.ll_xingbie);
		ll_xingbie.setOnClickListener(this);
		ll_feiyong = (LinearLayout) findViewById(R.id.ll_feiyong);
		ll_feiyong.setOnClickListener(this);
		tv_juli = (Button) findViewById(R.id.tv_juli);
		tv_xingbie = (Button) findViewById(R.id.tv_xingbie);
		tv_feiyong = (Button) findViewById(R.id.tv_feiyong);
		iv_juli = (Button) findViewById(R.id.iv_juli);
		iv_xingbie = (Button) findViewById(R.id.iv_xingbie);
		iv_feiyong = (Button) findViewById(R.id.iv_feiyong);
		// The text and arrow buttons of each sort column share one listener, and the surrounding
		// layouts forward to it in onClick, so any part of a column toggles the same sort.
		tv_juli.setOnClickListener(juliListener);
		tv_xingbie.setOnClickListener(xingbieListener);
		tv_feiyong.setOnClickListener(feiyongListener);
		iv_juli.setOnClickListener(juliListener);
		iv_xingbie.setOnClickListener(xingbieListener);
		iv_feiyong.setOnClickListener(feiyongListener);
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("外教风采");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("筛选");
		titleBarView.getBtn_right2().setOnClickListener(this);
		lv_teacher = (XListView) findViewById(R.id.lv_teacher);
		lv_teacher.setRefreshTime("刚刚");
		lv_teacher.setXListViewListener(this);
		// Load-more starts enabled and is switched off by loadList once the server reports no
		// further pages.
		lv_teacher.setPullLoadEnable(true);
		lv_teacher.setOnItemClickListener(this);
		bottomBarView = new BottomBarView(this);
		bottomBarView.getRl_wks().setOnClickListener(this);
		bottomBarView.getBtn_wks().setOnClickListener(this);
		bottomBarView.getTv_wks().setOnClickListener(this);
		bottomBarView.getRl_jxz().setOnClickListener(this);
		bottomBarView.getBtn_jxz().setOnClickListener(this);
		bottomBarView.getTv_jxz().setOnClickListener(this);
		bottomBarView.getRl_ywc().setOnClickListener(this);
		bottomBarView.getBtn_ywc().setOnClickListener(this);
		bottomBarView.getTv_ywc().setOnClickListener(this);
		// The first page is requested here, during setup, before onCreate goes on.
		loadList();
	}

	/**
	 * 停止刷新和加载更多，关闭进度框
	 */
	private void onLoad() {
		lv_teacher.stopLoadMore();
		lv_teacher.stopRefresh();
		// This dismisses the dialog created by the most recent loadList call.
		progressDialog.dismiss();
	}

	/**
	 * @Title: loadList
	 * @Description: 获取教师列表
	 * @return void 返回类型
	 */
	private void loadList() {
		// A new non-cancelable dialog is created per request, so the screen stays blocked until
		// onLoad dismisses it on success or failure.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("token", getValue("Login_Token"));
		params.put("type", type);
		params.put("esc", esc);
		finalHttp.get(UrlUtil.MAIN_TEACHER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// Page 1 replaces the list (refresh, sort change or first load); later pages
				// append to it.
				if (page <= 1) {
					list.clear();
				}
				// Example: with a pagecount of 3, loading page 3 disables pull-to-load, while page
				// 2 leaves it enabled.
				if (page >= responseEntity.getPagecount()) {
					lv_teacher.setPullLoadEnable(false);
				} else {
					lv_teacher.setPullLoadEnable(true);
				}
				list.addAll(responseEntity.getDatas());
				// The adapter is rebuilt over the whole list on every load, so the next line moves
				// the view to the newly added rows.
				adapter = new TeacherOnlineAdapter(TeacherOnlineActivity.this, R.layout.item_teacher, list);
				lv_teacher.setAdapter(adapter);
				// If the adapter shows one row per list entry, then with 10 rows already shown and
				// 10 new ones this selects row 10, the first row of the new page; on page 1 it
				// selects row 0.
				lv_teacher.setSelection(adapter.getCount() - responseEntity.getDatas().size());
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment from onLoadMore so the next load-more asks for the same
				// page again; page 1 is never decremented.
				if (page > 1) {
					page--;
				}
				onLoad();
				alert(strMsg);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is not cleared here; the success callback clears it because page is 1.
		page = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadList();
	}

	@Override
	public void onClick(View v) {
		// The checks are independent ifs rather than else-if, but each view matches at most one of
		// them.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == titleBarView.getBtn_right2()) {
			// The filter button only shows a message.
			alert("筛选功能暂未开放");
		}
		if (v == ll_juli) {
			juliListener.onClick(v);
		}
		if (v == ll_xingbie) {
			xingbieListener.onClick(v);
		}
		if (v == ll_feiyong) {
			feiyongListener.onClick(v);
		}
		if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
			Intent intent = new Intent(this, TeacherCollectActivity.class);
			startActivity(intent);
		}
		if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
			Intent intent = new Intent(this, ShieldTeacherActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
		Intent intent = new Intent(this, TeacherDetailNoAppintmentActivity.class);
		Bundle bundle = new Bundle();
		// The clicked position is one higher than the list index, so position 1 opens list element
		// 0.
		bundle.putString("id", list.get(p - 1).getId());
		bundle.putSerializable("item", list.get(p - 1));
		intent.putExtras(bundle);
		// Request code 1; onActivityResult reacts only to the result code, not to this request
		// code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen restarts the list from page 1 with the current sort.
		if (resultCode == RESULT_OK) {
			list.clear();
			page = 1;
			loadList();
		}
		// Result code 1 instead opens DemandListActivity with a status extra and closes this
		// screen.
		if (resultCode == 1) {
			Intent intent = new Intent(this, DemandListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "未开始");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning false means the back key is not reported as handled, but finish has
			// already been called.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnClickListener juliListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first click on this column sorts descending and shows the down arrow; the next
			// click sorts ascending with the other arrow. Only this column's flag flips, so the
			// other columns keep their own next direction.
			if (juli) {
				juli = false;
				iv_juli.setBackgroundResource(R.drawable.ico_sjiantou);
				type = "距离";
				esc = "asc";
			} else {
				juli = true;
				iv_juli.setBackgroundResource(R.drawable.ico_xiajiantou);
				type = "距离";
				esc = "desc";
			}
			// Any sort change drops the loaded rows and restarts from page 1 with the new type and
			// esc.
			list.clear();
			page = 1;
			loadList();
		}
	};
	private View.OnClickListener xingbieListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same toggle as juliListener, with its own criterion string and arrow.
			if (xingbie) {
				xingbie = false;
				iv_xingbie.setBackgroundResource(R.drawable.ico_sjiantou);
				type = "性别";
				esc = "asc";
			} else {
				xingbie = true;
				iv_xingbie.setBackgroundResource(R.drawable.ico_xiajiantou);
				type = "性别";
				esc = "desc";
			}
			list.clear();
			page = 1;
			loadList();
		}
	};

	private View.OnClickListener feiyongListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same toggle again, with its own criterion string and arrow.
			if (feiyong) {
				feiyong = false;
				iv_feiyong.setBackgroundResource(R.drawable.ico_sjiantou);
				type = "价格";
				esc = "asc";
			} else {
				feiyong = true;
				iv_feiyong.setBackgroundResource(R.drawable.ico_xiajiantou);
				type = "价格";
				esc = "desc";
			}
			list.clear();
			page = 1;
			loadList();
		}
	};
}
