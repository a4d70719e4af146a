/*
 * Shows the user's frozen balance and a paged list of orders filtered by a fixed status, and opens
 * the demand or pin behind an order when it is tapped. loadInfo fetches the current user to fill
 * in the locked amount. loadOrder fetches one page per call, using the shared page field that
 * onRefresh and onLoadMore set and the list that backs the adapter. Item taps fetch the full
 * demand or pin record before opening its detail screen, and every request sends the stored login
 * token.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.FrozeBalanceAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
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

public class FrozenBalanceActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{
	private FrozeBalanceAdapter adapter;
	private DemandModel demandModel;
	private PinModel pinModel;
	private TitleBarView titleBarView;
	private TextView tv_frozenmoney;//冻结金额
	private XListView lv_frozen;
	private TextView tv_explain;
	/**
	 * Page number for the next loadOrder request, starting at 1; onRefresh resets it and
	 * onLoadMore advances it.
	 */
	private Integer page = 1;
	/**
	 * Fixed order status filter sent with every list request.
	 */
	private String status = "已付款";
	/**
	 * Orders from all pages loaded so far; onItemClick maps list positions onto it.
	 */
	private List<OrderModel> list = new ArrayList<OrderModel>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frozenbalance);
		initView();
		Judge();
		loadInfo();
		loadOrder();
	}
	
	private void initView(){
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("冻结记录");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		tv_frozenmoney = (TextView) findViewById(R.id.tv_frozenmoney);

		lv_frozen = (XListView) findViewById(R.id.lv_frozen);
		lv_frozen.setRefreshTime("刚刚");
		lv_frozen.setXListViewListener(this);
		// Both pull gestures start off; loadOrder turns pull-to-load on only when more pages
		// remain.
		lv_frozen.setPullLoadEnable(false);
		lv_frozen.setPullRefreshEnable(false);
		lv_frozen.setOnItemClickListener(FrozenBalanceActivity.this);
		
		tv_explain = (TextView)findViewById(R.id.tv_explain);
		tv_explain.setOnClickListener(this);
		
	}
	
	/**
	 * Fills the frozen amount from the current user's lockPrice. An empty value shows zero, and a
	 * response that is not ok leaves the text unchanged.
	 */
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							if (MTextUtils.isEmpty(responseEntity.getData().getLockPrice())) {
								tv_frozenmoney.setText("￥0.00");
							} else {
								tv_frozenmoney.setText("￥"+responseEntity.getData().getLockPrice());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left()||v == titleBarView.getTv_left()) {
			finish();
		} if ( v == tv_explain){
			Intent intent = new Intent(FrozenBalanceActivity.this,BalancedescriptionActivity.class);
			startActivityForResult(intent,1);
		}
	}
	
	/**
	 * Requests the current page. Page 1 or lower replaces the list while later pages append, and
	 * each response sets a new adapter over the whole list. A failure shows the error and still
	 * ends the list's indicators through onLoad.
	 */
	public void loadOrder() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page", ""+page);
		params.put("status", status);
		finalHttp.get(UrlUtil.STUDENT_ORDER_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {
						};
						ResponseEntity<OrderModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (page <= 1) {
							list.clear();
						}
						// A page with no datas adds nothing, but the adapter is still rebuilt.
						if (responseEntity.getDatas() != null) {
							list.addAll(responseEntity.getDatas());
						}
						adapter = new FrozeBalanceAdapter(FrozenBalanceActivity.this,
								R.layout.item_frozenbalance, list);
						lv_frozen.setAdapter(adapter);

						// Loading more stays enabled only while the loaded page is below the page
						// count. For example, with 3 pages, page 2 keeps it on and page 3 turns it
						// off.
						if (page >= responseEntity.getPagecount()) {
							lv_frozen.setPullLoadEnable(false);
						} else {
							lv_frozen.setPullLoadEnable(true);
						}
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
						onLoad();
					}
				});
	}

	/**
	 * Called after every list response, success or failure, to stop the XListView refresh and
	 * load-more indicators.
	 */
	private void onLoad() {
		lv_frozen.stopLoadMore();
		lv_frozen.stopRefresh();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of list indices, so position 1 selects the first order.
		OrderModel orderModel = list.get(position-1);
		// An order may carry a demand id, a pin id or both. Each non-empty id sends its own
		// lookup, so an order with both can open two detail screens.
		if (!MTextUtils.isEmpty(orderModel.getDemandId())) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("demandId", orderModel.getDemandId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.Get_Demand_By_Id, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>() {
							};
							ResponseEntity<DemandModel> responseEntity = GsonUtils
									.parseJson(t, typeToken.getType());
							// A rejected lookup opens nothing; a successful one opens the detail
							// screen with the record and its teacher id.
							if (!responseEntity.isOk()) {
								return;
							}
							demandModel = responseEntity.getData();
							Intent intent = new Intent(
									FrozenBalanceActivity.this, DemandDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("item", demandModel);
							bundle.putSerializable("TeacherId", demandModel.getTeacherId());
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					});
		} 
		
		if (!MTextUtils.isEmpty(orderModel.getPinId())) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("pinId", orderModel.getPinId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.Get_Pin_By_Id, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {
							};
							ResponseEntity<PinModel> responseEntity = GsonUtils
									.parseJson(t, typeToken.getType());
							if (!responseEntity.isOk()) {
								return;
							}
							pinModel = responseEntity.getData();
							Intent intent = new Intent(
									FrozenBalanceActivity.this, PinDetailActivity.class);
							Bundle bundle = new Bundle();
							// The pin screen receives the pin's id as well as the whole record.
							bundle.putString("id", pinModel.getId());
							bundle.putSerializable("item", pinModel);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					});
		}
	}
	
}
