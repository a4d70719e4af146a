/*
 * Shows the user's balance above one of two lists, chosen by the launching intent's "item" extra:
 * "balance" loads consumption records through loadOrder, any other value loads recharge records
 * through recharge(). loadInfo fetches the current user separately and writes the remaining amount
 * into tv_money. Both loaders share the page counter, which decides whether the backing list is
 * cleared or appended to, and both stop the XListView indicators via onLoad. In balance mode,
 * tapping a record looks up its linked demand or pin by id and opens the matching detail activity
 * with request code 1.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.RechargeRecordAdapter;
import com.torbeno.zhaowj.adapter.YueAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.RechargeRecordModel;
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

public class OnlineRechargeAcitivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{
	private TitleBarView titleBarView;
	private XListView lv_curriculum;
	private Button btn_recharge;
	private TextView tv_explain,tv_money;
	/**
	 * Mode selector read from the intent; "balance" means consumption list, anything else means
	 * recharge list.
	 */
	private String item;
	/**
	 * Current page for both loaders; values of 1 or less make the next response replace the list
	 * instead of extending it.
	 */
	private Integer page=1;
	private List<OrderModel> list=new ArrayList<OrderModel>();
	private YueAdapter adapter;
	private DemandModel demandModel;
	private PinModel pinModel;
	private List<RechargeRecordModel> list2=new ArrayList<RechargeRecordModel>();
	private RechargeRecordAdapter adapter2=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinerecharge);
		initView();
		Judge();
		loadInfo();
	}

	private void initView() {
		// The launching intent must carry extras with an "item" String; without extras or that
		// key, this line or the equals check below throws.
		item=(String)getIntent().getExtras().getSerializable("item");
		titleBarView=new TitleBarView(this);
		lv_curriculum=(XListView) findViewById(R.id.lv_curriculum);
		lv_curriculum.setRefreshTime("刚刚");
		lv_curriculum.setXListViewListener(this);
		// Both pull gestures start disabled, and neither loader ever enables them again; they only
		// switch load-more off.
		lv_curriculum.setPullLoadEnable(false);
		lv_curriculum.setPullRefreshEnable(false);
		if(item.equals("balance")){
			titleBarView.getTv_center().setText("余额");
			// The request starts before tv_money and the buttons are bound; its callback only
			// touches lv_curriculum, which is already bound above.
			loadOrder();
			// Item clicks are wired only in balance mode, because onItemClick reads from the
			// consumption list.
			lv_curriculum.setOnItemClickListener(this);
		}else{
			titleBarView.getTv_center().setText("在线充值");
			recharge();
		}
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_explain=(TextView)findViewById(R.id.tv_explain);
		tv_explain.setOnClickListener(this);
		btn_recharge=(Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
	}
	
	private void loadInfo() {
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> token=new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity=GsonUtils.parseJson(t,token.getType());
				if(responseEntity.isOk()){
					// An empty remaining amount is shown as ￥0.00; otherwise the raw string gets
					// the ￥ prefix, so "12.5" shows as ￥12.5.
					if(MTextUtils.isEmpty(responseEntity.getData().getRemainAmount())){
						tv_money.setText("￥0.00");
					}else{
						tv_money.setText("￥"+responseEntity.getData().getRemainAmount());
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
	
	@Override
	public void onClick(View v) {
		if(v==titleBarView.getBtn_left()||v==titleBarView.getTv_left()){
			finish();
		}
		if(v==btn_recharge){
			Intent intent=new Intent(this,RechargeActivity.class);
			// Both buttons start their screens with request code 1.
			startActivityForResult(intent, 1);
		}
		if(v==tv_explain){
			Intent intent=new Intent(this,BalancedescriptionActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	public void loadOrder(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetConsumption, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<OrderModel>> token=new TypeToken<ResponseEntity<OrderModel>>(){};
				ResponseEntity<OrderModel> responseEntity=GsonUtils.parseJson(t,token.getType());
				// A refresh (page reset to 1) drops old rows; later pages append, so page 2 adds
				// its rows after page 1's.
				if (page<=1) {
					list.clear();
				}
				if(responseEntity.getDatas()!=null){
					list.addAll(responseEntity.getDatas());
				}
				// A new adapter is built and set on every response rather than notifying the old
				// one, which resets the list's scroll position.
				adapter=new YueAdapter(OnlineRechargeAcitivity.this,R.layout.item_yue,list);
				lv_curriculum.setAdapter(adapter);
				
				// Once the current page reaches the server's page count, load-more is switched
				// off; with a page count of 3, the response for page 3 disables it.
				if (page>=responseEntity.getPagecount()) {
					lv_curriculum.setPullLoadEnable(false);
				}
				// Called on both success and failure so the refresh and load-more indicators never
				// stay spinning.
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
	
	public void recharge(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GetRechargeList, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<RechargeRecordModel>> token=new TypeToken<ResponseEntity<RechargeRecordModel>>(){};
				ResponseEntity<RechargeRecordModel> responseEntity=GsonUtils.parseJson(t,token.getType());
				// Uses the same page field as loadOrder, so clearing follows the same rule for
				// recharge records.
				if (page<=1) {
					list2.clear();

				}
				if(responseEntity.getDatas()!=null){
					list2.addAll(responseEntity.getDatas());
				}
				// Backed by list2, separate from the consumption list that onItemClick reads.
				adapter2=new RechargeRecordAdapter(OnlineRechargeAcitivity.this,R.layout.item_rechargerecord,list2);
				lv_curriculum.setAdapter(adapter2);				
				if (page>=responseEntity.getPagecount()) {
					lv_curriculum.setPullLoadEnable(false);
				}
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
	 * Stops both indicators whichever gesture started the load.
	 */
	private void onLoad() {
		lv_curriculum.stopLoadMore();
		lv_curriculum.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// Resets paging so the next response replaces the list; both this and onLoadMore reload
		// through loadOrder.
		page=1;
		loadOrder();
	}
	
	@Override
	public void onLoadMore() {
		// Advances to the next page before requesting, so the response is appended.
		page++;
		loadOrder();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the clicked position, so position 1 maps to the first record at index
		// 0.
		final OrderModel orderModel=list.get(position-1);
		// The two id checks are independent: a record carrying both a demand id and a pin id fires
		// both requests and opens both detail screens.
		if(!MTextUtils.isEmpty(orderModel.getDemandId())){
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params=new AjaxParams();
			params.put("demandId", orderModel.getDemandId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.Get_Demand_By_Id, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					TypeToken<ResponseEntity<DemandModel>> token=new TypeToken<ResponseEntity<DemandModel>>() {};
					ResponseEntity<DemandModel> responseEntity=GsonUtils.parseJson(t, token.getType());
					// A response that is not ok returns silently; no onFailure is overridden here,
					// so request errors show no alert either.
					if (!responseEntity.isOk()) {
						return;
					}
					demandModel=responseEntity.getData();
					Intent intent =new Intent(OnlineRechargeAcitivity.this, DemandDetailActivity.class);
					Bundle bundle =new Bundle();
					bundle.putSerializable("item", demandModel);
					// The teacher id is passed as its own extra alongside the full demand model.
					bundle.putSerializable("TeacherId", demandModel.getTeacherId());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}
		if(!MTextUtils.isEmpty(orderModel.getPinId())){
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params=new AjaxParams();
			params.put("pinId", orderModel.getPinId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.Get_Pin_By_Id, params, new AjaxCallBack<String>() {	
				@Override
				public void onSuccess(String t) {
					TypeToken<ResponseEntity<PinModel>> token=new TypeToken<ResponseEntity<PinModel>>() {};
					ResponseEntity<PinModel> responseEntity=GsonUtils.parseJson(t, token.getType());
					if (!responseEntity.isOk()) {
						return;
					}
					pinModel=responseEntity.getData();
					Intent intent =new Intent(OnlineRechargeAcitivity.this, PinDetailActivity.class);	
					Bundle bundle =new Bundle();
					// The pin detail screen gets the id as a String and the whole model under
					// "item".
					bundle.putString("id", pinModel.getId());
					bundle.putSerializable("item", pinModel);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			});
		}
	}
}
