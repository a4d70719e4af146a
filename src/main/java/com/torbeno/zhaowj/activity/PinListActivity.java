/*
 * Lists the student's group classes one status at a time. Two fields drive every request: status,
 * which is set only through selectTab, and page, which onLoadMore raises by one and which tab
 * switches, refreshes and returned results reset to 1. loadInfo sends both, replaces or extends
 * list and rebuilds the adapter on each reply, then enables pull-up loading only while pages
 * remain. PinAddActivity and PinDetailActivity are both started with request code 1, and
 * onActivityResult reloads or deletes according to what they return.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.PinListAdapter;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.BottomBarView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 学生的多人课程（拼课）列表：三个状态页（未开始、进行中、已完成），分页加载，可下拉刷新、上拉加载更多。
 * 可带 extra "status" 进入，打开对应的状态页（WXPayEntryActivity 支付后带 PinStatus.Processing）。
 */
public class PinListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * 最近一次创建的本页，WXPayEntryActivity 支付完成后用它关闭旧的列表。
	 */
	public static PinListActivity instance = null;
	private TitleBarView titleBarView;
	private BottomBarView bottomBarView;
	private XListView lv_need = null;
	private Button btn_badd;
	private PinListAdapter adapter = null;
	/** 从 1 开始的页码；换状态、刷新、返回结果时回到 1。 */
	private Integer page = 1;
	/** 发给服务器的状态过滤，取 ConstUtil.PinStatus 的三个值之一。 */
	private String status = ConstUtil.PinStatus.UnProcessed;
	private ProgressDialog progressDialog = null;
	/**
	 * Holds every row loaded for the current status. It is cleared only when a page-1 reply
	 * arrives, so rows of the previous tab stay until then.
	 */
	private List<PinModel> list = new ArrayList<PinModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_list);
		initView();
		Judge();
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("status") != null) {
			selectTab(getIntent().getExtras().getString("status"));
		} else {
			selectTab(ConstUtil.PinStatus.UnProcessed);
		}
		// selectTab has already set status and reset page, so this loads page 1 of the chosen tab.
		loadInfo();
		// Set after the first request is sent; a newer instance of this page replaces it.
		instance = this;
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("多人课程");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setText("发起");
		titleBarView.getBtn_right2().setOnClickListener(this);

		btn_badd = (Button) findViewById(R.id.btn_badd);
		btn_badd.setOnClickListener(this);

		lv_need = (XListView) findViewById(R.id.lv_need);
		lv_need.setXListViewListener(this);
		lv_need.setOnItemClickListener(this);
		// Pull-up loading stays off until a reply reports more pages.
		lv_need.setPullLoadEnable(false);
		lv_need.setPullRefreshEnable(true);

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
	}

	/**
	 * 高亮 newStatus 对应的状态页，设定过滤状态并回到第 1 页；只有未开始页能发起拼课。
	 * 三个值以外的状态照样用来加载，但不高亮任何一页。
	 */
	private void selectTab(String newStatus) {
		Resources resource = getBaseContext().getResources();
		ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);
		ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);
		// All three tabs get their inactive look first, so at most one ends up highlighted.
		bottomBarView.getTv_wks().setTextColor(normal);
		bottomBarView.getTv_jxz().setTextColor(normal);
		bottomBarView.getTv_ywc().setTextColor(normal);
		bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
		bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
		bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
		bottomBarView.getView_wks().setVisibility(View.GONE);
		bottomBarView.getView_jxz().setVisibility(View.GONE);
		bottomBarView.getView_ywc().setVisibility(View.GONE);
		if (newStatus.equals(ConstUtil.PinStatus.UnProcessed)) {
			bottomBarView.getTv_wks().setTextColor(active);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
			bottomBarView.getView_wks().setVisibility(View.VISIBLE);
		}
		if (newStatus.equals(ConstUtil.PinStatus.Processing)) {
			bottomBarView.getTv_jxz().setTextColor(active);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
			bottomBarView.getView_jxz().setVisibility(View.VISIBLE);
		}
		if (newStatus.equals(ConstUtil.PinStatus.Processed)) {
			bottomBarView.getTv_ywc().setTextColor(active);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
			bottomBarView.getView_ywc().setVisibility(View.VISIBLE);
		}
		// The title-bar button and the bottom add button both follow the same rule.
		int add = newStatus.equals(ConstUtil.PinStatus.UnProcessed) ? View.VISIBLE : View.GONE;
		titleBarView.getBtn_right2().setVisibility(add);
		btn_badd.setVisibility(add);
		status = newStatus;
		// Page is reset here, so callers only need to call loadInfo afterwards.
		page = 1;
	}

	/**
	 * 加载当前状态的第 page 页：第 1 页替换列表，之后的页接在后面。
	 */
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("status", status);
		params.put("page", page + "");
		finalHttp.get(UrlUtil.GET_PIN_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {};
				ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// When checkPermission rejects the reply, the callback ends here.
				if (!checkPermission(responseEntity)) {
					return;
				}
				if (responseEntity.isOk()) {
					// Page 1 replaces the rows and later pages append, so page 3 adds its rows
					// after those of pages 1 and 2.
					if (page <= 1) list.clear();
					if (responseEntity.getDatas() != null) {
						list.addAll(responseEntity.getDatas());
					}
					// A new adapter is built on the same list after every reply.
					adapter = new PinListAdapter(PinListActivity.this, R.layout.item_multiplayer_swipe, list);
					lv_need.setAdapter(adapter);
					// 停在这一页的第一行
					int added = responseEntity.getDatas() == null ? 0 : responseEntity.getDatas().size();
					// For example, 20 rows with 10 just added gives setSelection(10), and a first
					// page of 10 rows gives 0.
					lv_need.setSelection(adapter.getCount() - added);
					// With pagecount 3, replies for pages 1 and 2 enable pull-up and the reply for
					// page 3 disables it.
					if (page >= responseEntity.getPagecount()) lv_need.setPullLoadEnable(false);
					else lv_need.setPullLoadEnable(true);
				} else {
					alert(responseEntity.getInfo());
				}
				// Runs for ok and error replies alike, so both the refresh and load-more
				// indicators stop.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				onLoad();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		// Both add buttons start PinAddActivity with request code 1, and its RESULT_OK reloads
		// page 1.
		if (v == titleBarView.getBtn_right2() || v == btn_badd) {
			Intent intent = new Intent(this, PinAddActivity.class);
			startActivityForResult(intent, 1);
		}
		// Each tab reacts to its row, icon and label, and every switch reloads from page 1.
		if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks() || v == bottomBarView.getTv_wks()) {
			selectTab(ConstUtil.PinStatus.UnProcessed);
			loadInfo();
		}
		if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
			selectTab(ConstUtil.PinStatus.Processing);
			loadInfo();
		}
		if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
			selectTab(ConstUtil.PinStatus.Processed);
			loadInfo();
		}
	}

	private void onLoad() {
		lv_need.stopLoadMore();
		lv_need.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh keeps the current status and reloads from page 1.
		page = 1;
		loadInfo();
	}

	@Override
	public void onLoadMore() {
		// The next page number is set before the request, so loadInfo appends its rows.
		page = page + 1;
		loadInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 第 0 行是列表头
		if (position < 1 || position > list.size()) return;
		PinModel item = list.get(position - 1);
		Intent intent = new Intent(this, PinDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", item.getId());
		bundle.putSerializable("item", item);
		intent.putExtras(bundle);
		// Request code 1 is used here too, so onActivityResult tells the two callers apart only by
		// result code.
		startActivityForResult(intent, 1);
	}

	/**
	 * RESULT_OK 重新加载第 1 页，带 "status" 时先切到那一页；结果码 2 是详情页取消了拼课（带 "id"），在这里删除。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null && data.getExtras().getString("status") != null) {
				// A returned status switches the tab before reloading; selectTab also resets page.
				selectTab(data.getExtras().getString("status"));
			}
			page = 1;
			loadInfo();
		} else if (resultCode == 2 && data != null && data.getExtras() != null) {
			// No reload happens here; deletePin reloads page 1 once the server confirms.
			deletePin(data.getExtras().getString("id"));
		}
	}

	/**
	 * 删除一个拼课，成功后重新加载第 1 页。
	 */
	private void deletePin(String id) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The pin id comes from the result extras of the detail page.
		params.put("id", id);
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.DELETE_PIN_ITEM, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				progressDialog.dismiss();
				// The server message is shown whether or not the delete succeeded; only success
				// reloads.
				alert(responseEntity.getInfo());
				if (responseEntity.isOk()) {
					page = 1;
					loadInfo();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				progressDialog.dismiss();
			}
		});
	}
}
