/*
 * Lists teachers fetched page by page from UrlUtil.GetShieldTeacher, under a title bar reading
 * 黑名单, with pull-to-refresh, load-more and three sort buttons. The fields page, type and esc hold
 * the current query. The sort listeners, onRefresh and onLoadMore change those fields and then
 * call loadList. The loadList callback adds the fetched page to the shared list, rebuilds the
 * adapter and ends the loading UI. Tapping a row opens a detail screen for a result: RESULT_OK
 * reloads the list, and result code 1 opens DemandListActivity and closes this screen.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.torbeno.zhaowj.view.XListView.IXListViewListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShieldTeacherActivity extends BaseActivity implements IXListViewListener,
		OnClickListener, OnItemClickListener {
	/**
	 * The ll_ containers send clicks to onClick, which has no branch for them. Sorting is started
	 * only from the tv_ and iv_ buttons, and rl_top is hidden in initView.
	 */
	private LinearLayout ll_juli, ll_xingbie, ll_feiyong, rl_top;
	private TitleBarView titleBarView = null;
	private BottomBarView bottomBarView;
	private XListView lv_teacher = null;
	/**
	 * The page number is 1-based. A sort or refresh resets it, onLoadMore increments it, and a
	 * failed request steps it back.
	 */
	private int page = 1;
	private ArrayList<XUserModel> list = new ArrayList<XUserModel>();
	private TeacherOnlineAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private String status = "未开始";
	private Button tv_juli, tv_xingbie, tv_feiyong, iv_juli, iv_xingbie,
			iv_feiyong;
	/**
	 * Each flag records which direction its column sorted last. On the first tap of distance, juli
	 * goes from false to true, the arrow points down and esc becomes "desc". The second tap sets
	 * it back to false and esc to "asc".
	 */
	private boolean juli = false;
	private boolean xingbie = false;
	private boolean feiyong = false;
	/**
	 * type and esc are sent as query parameters on every request. Both stay empty strings until a
	 * sort button is pressed.
	 */
	private String type = "";
	private String esc = "";
	private TextView tv_prompt;
	private OnClickListener juliListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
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
			// Clearing the list and resetting to page 1 makes the sorted result replace the old
			// rows instead of being appended to them.
			list.clear();
			page = 1;
			loadList();
		}
	};
	private OnClickListener xingbieListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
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
	private OnClickListener feiyongListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teacher_online_list);
		// initView ends by calling loadList, so the first request starts before Judge runs.
		initView();
		Judge();
	}

	private void initView() {
		ll_juli = (LinearLayout) findViewById(R.id.ll_juli);
		ll_juli.setOnClickListener(this);
		ll_xingbie = (LinearLayout) findViewById(R.id.ll_xingbie);
		ll_xingbie.setOnClickListener(this);
		ll_feiyong = (LinearLayout) findViewById(R.id.ll_feiyong);
		ll_feiyong.setOnClickListener(this);

		rl_top = (LinearLayout) findViewById(R.id.rl_top);
		rl_top.setVisibility(View.GONE);
		tv_juli = (Button) findViewById(R.id.tv_juli);
		tv_xingbie = (Button) findViewById(R.id.tv_xingbie);
		tv_feiyong = (Button) findViewById(R.id.tv_feiyong);
		iv_juli = (Button) findViewById(R.id.iv_juli);
		iv_xingbie = (Button) findViewById(R.id.iv_xingbie);
		iv_feiyong = (Button) findViewById(R.id.iv_feiyong);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		tv_juli.setOnClickListener(juliListener);
		tv_xingbie.setOnClickListener(xingbieListener);
		tv_feiyong.setOnClickListener(feiyongListener);
		iv_juli.setOnClickListener(juliListener);
		iv_xingbie.setOnClickListener(xingbieListener);
		iv_feiyong.setOnClickListener(feiyongListener);

		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("黑名单");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("筛选");
		titleBarView.getBtn_right2().setOnClickListener(this);
		lv_teacher = (XListView) findViewById(R.id.lv_teacher);
		lv_teacher.setRefreshTime("刚刚");
		lv_teacher.setXListViewListener(this);
		// Pull-load starts enabled. The success callback turns it off once the last page has been
		// reached.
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
		this.loadList();
	}

	/**
	 * Called on both success and failure, so the refresh and load-more indicators always stop and
	 * the current dialog closes.
	 */
	private void onLoad() {
		lv_teacher.stopLoadMore();
		lv_teacher.stopRefresh();
		progressDialog.dismiss();
	}

	private void loadList() {
		// Each call shows a new dialog that the user cannot cancel. onLoad dismisses the dialog
		// stored in this field.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page", String.valueOf(page));
		params.put("type", type);
		params.put("esc", esc);
		finalHttp.get(UrlUtil.GetShieldTeacher, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type type = new TypeToken<ResponseEntity<XUserModel>>() {
						}.getType();
						ResponseEntity<XUserModel> entity = GsonUtils
										.parseJson(t, type);
						// On page 1 the callback clears the list itself, so a refresh replaces the
						// rows rather than duplicating them.
						if (page <= 1) {
							list.clear();
						}

						// For example, with a pagecount of 3, pages 1 and 2 leave pull-load
						// enabled and page 3 disables it.
						if (page >= entity.getPagecount()) {
							lv_teacher.setPullLoadEnable(false);
						} else {
							lv_teacher.setPullLoadEnable(true);
						}
						list.addAll(entity.getDatas());
						// The prompt is shown only when the list is still empty after the new page
						// has been added.
						if(list.size() == 0){
							tv_prompt.setVisibility(View.VISIBLE);
						}
						// The adapter is rebuilt over the whole list on each page. The selection
						// then jumps to the first new row: with 20 old rows and 10 new ones, 30 -
						// 10 = 20.
						adapter = new TeacherOnlineAdapter(
								ShieldTeacherActivity.this,
								R.layout.item_teacher, list);
						lv_teacher.setAdapter(adapter);
						lv_teacher.setSelection(adapter.getCount()
								- entity.getDatas().size());
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Undoes the increment from onLoadMore so the next load-more asks for the
						// same page again. A failure on page 1 leaves page at 1.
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
		// Keeps the current type and esc, so a refresh reloads with the same sort order.
		page = 1;
		this.loadList();
	}

	@Override
	public void onLoadMore() {
		page++;
		this.loadList();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		// The right title button only shows a notice.
		if (v == titleBarView.getBtn_right2()) {
			alert("筛选功能暂未开放");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, TeacherDetailNoAppintmentActivity.class);
		Bundle bundle = new Bundle();
		// The adapter position is shifted down by one before the list is indexed, so position 1
		// maps to list index 0.
		bundle.putString("id", list.get(position - 1).getId());
		bundle.putSerializable("item", list.get(position - 1));
		// The "shield" extra is passed to the detail screen, which is opened with request code 1.
		bundle.putString("shield", "yes");
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The list is cleared and reloaded with the current page value. page is not reset here.
		if (resultCode == RESULT_OK) {
			list.clear();
			loadList();
		}
		if (resultCode == 1) {
			// Result code 1 opens the demand list with a status extra and then closes this screen.
			Intent intent2 = new Intent(this, DemandListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "未开始");
			intent2.putExtras(bundle);
			startActivity(intent2);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);

		}
	}

}
