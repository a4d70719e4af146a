/*
 * Shows a teacher's remaining balance and a paged, pull-to-refresh list of orders filtered by a
 * status string, and starts a withdrawal request. onCreate fires the balance request and the first
 * order request independently, so either may finish first. The two bottom-bar listeners and
 * onRefresh/onLoadMore all change the shared page and status fields before calling loadOrder.
 * loadOrder's callback reads page again to decide whether to clear or append to list, and uses the
 * server page count to switch pull-to-load on or off. The withdraw button first asks the server
 * for pending withdrawal entries and opens the amount dialog only when there are none.
 */
package com.torbeno.zhaowj.activity.teacher;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.activity.BaseActivity;
import com.torbeno.zhaowj.adapter.TeacherOrderListAdapter;
import com.torbeno.zhaowj.dialog.TeacherAmountDialog;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.BottomBarView2;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Account2Activity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private TitleBarView titleBarView;

	private Button btn_chongzhi;
	private TextView tv_yue;
	private XListView xListView;

	private BottomBarView2 bottomBarView2;
	/**
	 * Orders accumulated across all loaded pages; the adapter is built on this same list and
	 * refreshed from it after every successful load.
	 */
	private List<OrderModel> list = new ArrayList<OrderModel>();
	private TeacherOrderListAdapter adapter;

	/**
	 * One-based page index sent with each order request; onLoadMore raises it before the request
	 * and a failed request lowers it again.
	 */
	private Integer page = 1;
	/**
	 * Status filter sent with each order request; its starting value matches the one wzfListener
	 * sets, so the first tab's data is what loads on start.
	 */
	private String status = "已付款";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_account2);
		initView();
		JudgeTeacher();
		loadInfo();
		loadOrder();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_center().setText("Account Balance");

		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		xListView = (XListView) findViewById(R.id.xListView);
		// Load-more stays off until a response shows there is more than one page.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_chongzhi.setOnClickListener(this);

		bottomBarView2 = new BottomBarView2(this);
		bottomBarView2.getTv_wzf().setText("Unpaid");
		bottomBarView2.getBtn_wzf().setOnClickListener(wzfListener);
		bottomBarView2.getTv_wzf().setOnClickListener(wzfListener);
		bottomBarView2.getRl_wzf().setOnClickListener(wzfListener);

		bottomBarView2.getTv_yzf().setText("Paid");
		bottomBarView2.getBtn_yzf().setOnClickListener(yzfListener);
		bottomBarView2.getTv_yzf().setOnClickListener(yzfListener);
		bottomBarView2.getRl_yzf().setOnClickListener(yzfListener);
	}

	/**
	 * Requests the current user with the login token and writes its remaining amount into tv_yue,
	 * showing "0.00" when the amount is empty; a response that is not ok leaves the text
	 * unchanged.
	 */
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk()) {
					if (MTextUtils.isEmpty(responseEntity.getData().getRemainAmount())) {
						tv_yue.setText("0.00");
					} else {
						tv_yue.setText(responseEntity.getData().getRemainAmount());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	/**
	 * Selects the first tab: sets its status, restarts at page 1 so loadOrder clears the old list,
	 * reloads, then gives this tab the active icon and colour and the other tab the normal ones.
	 */
	private View.OnClickListener wzfListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			status = "已付款";

			page = 1;
			loadOrder();

			Resources resource = getBaseContext().getResources();

			ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);
			ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);

			bottomBarView2.getBtn_wzf().setImageResource(R.drawable.btn_jinx);
			bottomBarView2.getTv_wzf().setTextColor(active);
			bottomBarView2.getBtn_yzf().setImageResource(R.drawable.btn_ywch);
			bottomBarView2.getTv_yzf().setTextColor(normal);

		}
	};

	/**
	 * Selects the second tab the same way as wzfListener, with its own status value and the icon
	 * and colour states reversed.
	 */
	private View.OnClickListener yzfListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			status = "学生已确认";

			page = 1;
			loadOrder();

			Resources resource = getBaseContext().getResources();

			ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);
			ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);

			bottomBarView2.getBtn_wzf().setImageResource(R.drawable.btn_jinxh);
			bottomBarView2.getTv_wzf().setTextColor(normal);
			bottomBarView2.getBtn_yzf().setImageResource(R.drawable.btn_ywc);
			bottomBarView2.getTv_yzf().setTextColor(active);

		}
	};

	/**
	 * Requests one page of orders for the current page and status; the callbacks read page when
	 * they run, so they see any change made by another tab click in the meantime.
	 */
	public void loadOrder() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page", page + "");
		params.put("status", status);
		finalHttp.get(UrlUtil.TEACHER_ORDER_LIST, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {};
				ResponseEntity<OrderModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// Page 1 is a fresh query (refresh or tab switch), so earlier rows, possibly of
				// another status, are dropped; later pages append, e.g. 10 rows from page 2 added
				// to 10 from page 1 give 20.
				if (page <= 1) {
					list.clear();

				}
				// A null data list adds nothing, and the rows already loaded stay visible.
				if (responseEntity.getDatas() != null) {
					list.addAll(responseEntity.getDatas());
				}

				// The adapter is created on the first successful load only; later loads push the
				// whole accumulated list into it again.
				if (adapter == null) {
					adapter = new TeacherOrderListAdapter(Account2Activity.this, R.layout.item_order, list);
					xListView.setAdapter(adapter);
				} else {
					adapter.replaceAll(list);
				}

				// Example: page 3 with a page count of 3 turns load-more off; page 2 of 3 turns it
				// on.
				if (page >= responseEntity.getPagecount()) {
					xListView.setPullLoadEnable(false);
				} else {
					xListView.setPullLoadEnable(true);
				}
				// Stops both the refresh and the load-more indicators, whichever gesture started
				// this request.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				// Undoes the increment from onLoadMore so the next pull asks for the same page
				// again; page never drops below 1 here.
				if (page > 1) {
					page--;
				}
				onLoad();
			}
		});
	}

	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}

		// Sends the token and teacher id; an ok response with any entries means an application is
		// already pending, so only a message appears instead of the dialog. A response that is not
		// ok shows nothing.
		if (v == btn_chongzhi) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("teacherid", getValue("Login_Id"));
			Log.i("chi", getValue("Login_Id"));
			finalHttp.get(UrlUtil.GetWithdrawalsStatic, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {};
					ResponseEntity<OrderModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());

					if (responseEntity.isOk()) {
						if (responseEntity.getDatas().isEmpty()) {
							TeacherAmountDialog dialog = new TeacherAmountDialog(Account2Activity.this);
							dialog.show();
						} else {
							alert("The withdraw application is being verified.");
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					alert(strMsg);
					// Only stops the list's pull indicators; the withdrawal check itself has no
					// indicator.
					onLoad();
				}
			});
		}
	}

	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		// Resetting to 1 makes loadOrder clear the list before adding the new first page.
		page = 1;
		loadOrder();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page is raised before the request; loadOrder's failure path lowers it again.
		page++;
		loadOrder();
	}
}
