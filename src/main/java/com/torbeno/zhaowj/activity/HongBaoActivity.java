/*
 * Lists the user's vouchers in a pull-to-refresh XListView with two tabs, available (type "1") and
 * history (type "0"). loadList fetches one page for the current type and page, adds it to list,
 * rebuilds the adapter, and turns load-more off on the last page. onRefresh resets page to 1 and
 * onLoadMore increments it before calling loadList. loadInfo fetches the current user and shows
 * the available-voucher count in a badge row, hidden when the count is "0". The tab listeners swap
 * type, reset page, recolor the tab buttons and underline views, and reload.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.HongbaolistAdapter;
import com.torbeno.zhaowj.entity.RechargeGiftModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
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
 * 我的红包
 */
public class HongBaoActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{

	private TitleBarView titleBarView = null;
	private XListView lv_hongbao = null;
	private ProgressDialog progressDialog = null;
	/**
	 * One-based page number sent to the server; a value of 1 also tells loadList to clear list
	 * before adding results.
	 */
	private int page = 1;
	private Button bt_keyong, bt_lishi;
	private TextView tv_hongbaonumber;
	private View view_keyong, view_lishi;
	private RelativeLayout rl_hongbaonumber;
	private List<RechargeGiftModel> list = new ArrayList<RechargeGiftModel>();
	private HongbaolistAdapter adapter = null;
	/**
	 * Voucher filter sent as the type parameter: "1" for the available tab, which is the default,
	 * and "0" for history.
	 */
	private String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		initView();
		loadInfo();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("我的红包");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		lv_hongbao = (XListView) findViewById(R.id.lv_hongbao);
		// Pull-load starts enabled; loadList turns it off once the response says the last page has
		// been reached.
		lv_hongbao.setRefreshTime("刚刚");
		lv_hongbao.setXListViewListener(this);
		lv_hongbao.setPullLoadEnable(true);
		lv_hongbao.setOnItemClickListener(this);
		
		bt_keyong = (Button) findViewById(R.id.bt_keyong);
		bt_lishi = (Button) findViewById(R.id.bt_lishi);
		bt_keyong.setOnClickListener(kyListener);
		bt_lishi.setOnClickListener(lsListener);
		
		view_keyong = (View) findViewById(R.id.view_keyong);
		view_lishi = (View) findViewById(R.id.view_lishi);
		tv_hongbaonumber = (TextView) findViewById(R.id.tv_hongbaonumber);
		rl_hongbaonumber = (RelativeLayout) findViewById(R.id.rl_hongbaonumber);
		
		// The first page request is started inside initView, so it goes out before onCreate calls
		// loadInfo.
		loadList();
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private void loadInfo(){
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("token", getValue("Login_Token"));
		fh.get(UrlUtil.CURRENT_USER_URL, ap, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> ttr = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> re = GsonUtils.parseJson(t, ttr.getType());
				if(re.isOk()){	
					// The count is compared as a string, so exactly "0" hides the badge row while
					// any other text, including "00", shows it.
					if(re.getData().getVoucherCount().equals("0")){
						rl_hongbaonumber.setVisibility(RelativeLayout.GONE);
					}else{
						rl_hongbaonumber.setVisibility(RelativeLayout.VISIBLE);
						tv_hongbaonumber.setText(""+re.getData().getVoucherCount());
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
	 * Called from both loadList callbacks to end the list's refresh and load-more indicators and
	 * close the dialog created by the latest loadList.
	 */
	private void onLoad(){
	    lv_hongbao.stopLoadMore();
	    lv_hongbao.stopRefresh();
	    progressDialog.dismiss();
	}
	
	@SuppressWarnings("unchecked")
	private void loadList(){
		// Each call creates a new non-cancelable dialog and stores it in progressDialog, which
		// onLoad later dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp fh = new FinalHttp();
		AjaxParams ap = new AjaxParams();
		ap.put("userid", getValue("Login_Id"));
		ap.put("token", getValue("Login_Token"));
		ap.put("type", type);
		ap.put("page", String.valueOf(page));
		fh.get(UrlUtil.GetVoucherList, ap, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<RechargeGiftModel>> ttr = new TypeToken<ResponseEntity<RechargeGiftModel>>(){};
				ResponseEntity<RechargeGiftModel> re = GsonUtils.parseJson(t, ttr.getType());
				// Page 1 replaces the list contents, as on a refresh or tab switch; later pages
				// append to what is already there.
				if(page <= 1)
					list.clear();
				// Load-more stays on while more pages remain: with pagecount 3, pages 1 and 2 keep
				// it enabled and page 3 disables it.
				if(page >= re.getPagecount()){
					lv_hongbao.setPullLoadEnable(false);
				}
				else
					lv_hongbao.setPullLoadEnable(true);
				list.addAll(re.getDatas());
				// A new adapter wraps the same list on each response rather than notifying the
				// previous adapter.
				adapter = new HongbaolistAdapter(HongBaoActivity.this, R.layout.item_hongbao, list);
				lv_hongbao.setAdapter(adapter);
				// Scrolls to the first item of the page just added: with 20 earlier items and 10
				// new ones the count is 30 and the selection is 20; on page 1 it is 0.
				lv_hongbao.setSelection(adapter.getCount()- re.getDatas().size());
				onLoad();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Stops the indicators and closes the dialog before alerting, so a failed request
				// does not leave the list in a loading state.
				onLoad();
				alert(strMsg);
			}
		});
	}
	
	
	@Override
	public void onRefresh() {
		page = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so loadList sends the next page number.
		page++;
		loadList();
	}

	@Override
	public void onClick(View v) {
		if(v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()){
			finish();
		}
	}

	private View.OnClickListener kyListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// The available tab restores type "1" and page 1, then reloads both the list and the
			// badge count.
			type = "1";
			page = 1;
			
			loadList();
			loadInfo();
			Resources resource = getBaseContext().getResources();
			// top_bar_bg colors the selected tab's text and underline, while common_bottom_bar and
			// gray style the unselected tab.
			ColorStateList cs1 = resource.getColorStateList(R.color.top_bar_bg);
			ColorStateList cs2 = resource.getColorStateList(R.color.common_bottom_bar);
			bt_keyong.setTextColor(cs1);
			view_keyong.setBackgroundResource(R.color.top_bar_bg);
			bt_lishi.setTextColor(cs2);
			view_lishi.setBackgroundResource(R.color.gray);
			loadInfo();
		}
	};
	
	private View.OnClickListener lsListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			type = "0";
			page = 1;
			loadList();
			Resources resource = getBaseContext().getResources();
			ColorStateList cs1 = resource.getColorStateList(R.color.top_bar_bg);
			ColorStateList cs2 = resource.getColorStateList(R.color.common_bottom_bar);
			bt_lishi.setTextColor(cs1);
			view_lishi.setBackgroundResource(R.color.top_bar_bg);
			bt_keyong.setTextColor(cs2);
			view_keyong.setBackgroundResource(R.color.gray);
			// The history tab hides the badge; it appears again only when the available tab's
			// loadInfo returns a count other than "0".
			rl_hongbaonumber.setVisibility(RelativeLayout.GONE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
