/*
 * Shows the signed-in user's consumption records as a paged list, and opens the related demand or
 * pin detail screen when a row is tapped. onCreate builds the views, then loadOrder fetches the
 * page held in page. onLoadMore and onRefresh change that counter before calling loadOrder again,
 * and every response rebuilds the adapter over the shared list. A tap reads the row's demand id
 * and pin id, and for each one present it fetches that record before starting its detail screen.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.OrderDetailsAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消费详情
 */
public class OrderDetailsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private XListView lv_consumption;
	private TitleBarView titleBarView;
	/**
	 * One-based page number sent with each request. The success callback reads it again to decide
	 * whether to clear the list and whether to stop paging.
	 */
	private Integer page = 1; // 页码
	/**
	 * Collects rows across pages; it is cleared only when a response for page 1 arrives, and
	 * onItemClick indexes into it.
	 */
	private List<OrderModel> list = new ArrayList<OrderModel>();
	private OrderDetailsAdapter adapter;
	private DemandModel demandModel;
	private PinModel pinModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		initView();
		Judge();
		loadOrder();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("消费记录");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		lv_consumption = (XListView) findViewById(R.id.lv_consumption);
		lv_consumption.setRefreshTime("刚刚");
		lv_consumption.setXListViewListener(this);
		// Only pull-to-load-more is enabled at start, and loadOrder turns it off once the last
		// page has arrived.
		lv_consumption.setPullRefreshEnable(false);
		lv_consumption.setPullLoadEnable(true);
		lv_consumption.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}

	public void loadOrder() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page", String.valueOf(page));
		fh.get(UrlUtil.GetConsumption, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<OrderModel>> type = new TypeToken<ResponseEntity<OrderModel>>() {
				};
				ResponseEntity<OrderModel> entity = GsonUtils.parseJson(t, type.getType());
				// A response for page 1 replaces the list; later pages append to it.
				if (page <= 1) {
					list.clear();
				}
				// A response without data still rebuilds the adapter and stops the loading
				// indicators.
				if (entity.getDatas() != null)
					list.addAll(entity.getDatas());

				adapter = new OrderDetailsAdapter(OrderDetailsActivity.this, R.layout.item_orderdetails, list);
				lv_consumption.setAdapter(adapter);
				// E.g. with pagecount 3, the response for page 3 disables further load-more; a
				// page count of 0 or 1 disables it after the first page.
				if (page >= entity.getPagecount())
					lv_consumption.setPullLoadEnable(false);

				// Both success and failure stop the indicators, so the list is not left showing
				// its loading state.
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

	/**
	 * Ends both the load-more and refresh indicators, whichever of the two started the request.
	 */
	private void onLoad() {
		lv_consumption.stopLoadMore();
		lv_consumption.stopRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrder();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		loadOrder();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of list indexes, so the row at position 1 reads list element 0.
		OrderModel orderModel = list.get(position - 1);

		// The demand and pin branches are independent: a row with both ids fires both requests and
		// can open both screens, and a row with neither does nothing.
		if (!MTextUtils.isEmpty(orderModel.getDemandId())) {

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("demandId", orderModel.getDemandId());
			params.put("token", getValue("Login_Token"));
			fh.get(UrlUtil.Get_Demand_By_Id, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					TypeToken<ResponseEntity<DemandModel>> type = new TypeToken<ResponseEntity<DemandModel>>() {
					};
					ResponseEntity<DemandModel> entity = GsonUtils.parseJson(t, type.getType());
					// A response that is not ok is ignored and the tap has no visible effect.
					if (!entity.isOk()) {
						return;
					}
					demandModel = (DemandModel) entity.getData();
					Intent intent = new Intent(OrderDetailsActivity.this, DemandDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", demandModel);
					// The detail screen gets the whole demand under item and its teacher id as a
					// separate extra.
					bundle.putSerializable("TeacherId", demandModel.getTeacherId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}
		if (!MTextUtils.isEmpty(orderModel.getPinId())) {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("pinId", orderModel.getPinId());
			params.put("token", getValue("Login_Token"));
			fh.get(UrlUtil.Get_Pin_By_Id, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					TypeToken<ResponseEntity<PinModel>> type = new TypeToken<ResponseEntity<PinModel>>() {
					};
					ResponseEntity<PinModel> entity = GsonUtils.parseJson(t, type.getType());
					if (!entity.isOk()) {
						return;
					}
					pinModel = (PinModel) entity.getData();
					Intent intent = new Intent(OrderDetailsActivity.this, PinDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", pinModel.getId());
					bundle.putSerializable("item", pinModel);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}
	}
}
