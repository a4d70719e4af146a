/*
 * Shows the user's vouchers in a paged, pull-to-refresh list and hands the tapped one back to the
 * calling screen. The shared `page` field drives every request: `onRefresh` resets it to 1,
 * `onLoadMore` increments it, and `loadList` sends it to the server. The success callback merges
 * the new page into `list` and rebinds the adapter. Tapping a row packs that entry into a result
 * intent and closes the activity.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.HongbaolistAdapter;
import com.torbeno.zhaowj.entity.RechargeGiftModel;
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
 * Acts as its own click, item-click and list-listener, so the title-bar back controls, row taps
 * and pull gestures all land in this class.
 */
public class SelectHongbaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private TitleBarView titleBarView = null;
	private XListView lv_hongbao = null;
	private ProgressDialog progressDialog = null;
	/**
	 * One-based page number of the last requested page; it is rolled back on failure so a retry
	 * asks for the same page.
	 */
	private int page = 1;
	private List<RechargeGiftModel> list = new ArrayList<RechargeGiftModel>();
	private HongbaolistAdapter adapter = null;
	private LinearLayout rl_top;
    private LinearLayout rl_line;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao);
		
		initView();
		Judge();
		
		loadList();
	}
	
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("我的红包");
		
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
		lv_hongbao = (XListView) findViewById(R.id.lv_hongbao);
		lv_hongbao.setRefreshTime("刚刚");
		lv_hongbao.setXListViewListener(this);
		lv_hongbao.setPullLoadEnable(true);
		lv_hongbao.setOnItemClickListener(this);
		
		rl_top = (LinearLayout) findViewById(R.id.rl_top);
        rl_top.setVisibility(View.GONE);
        rl_line = (LinearLayout) findViewById(R.id.rl_line);
        rl_line.setVisibility(View.GONE);
	}
	
	private void onLoad() {
		lv_hongbao.stopLoadMore();
		lv_hongbao.stopRefresh();
		progressDialog.dismiss();
	}

	/**
	 * Each call shows a new modal dialog, which `onLoad` dismisses once the request finishes
	 * either way. The request carries the stored login id and token, a fixed type of 1, and the
	 * current page.
	 */
	private void loadList() {
		progressDialog = new ProgressDialog(SelectHongbaoActivity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp finalHttp = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("userid", getValue("Login_Id"));
		params.put("token", getValue("Login_Token"));
		params.put("type", "1");
		params.put("page", String.valueOf(page));

		finalHttp.get(UrlUtil.GetVoucherList, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);

				TypeToken<ResponseEntity<RechargeGiftModel>> typeToken = new TypeToken<ResponseEntity<RechargeGiftModel>>() {
				};
				ResponseEntity<RechargeGiftModel> responseEntity = GsonUtils.parseJson(response, typeToken.getType());

				// Page 1 means a refresh, so earlier rows are dropped instead of appended to.
				if (page <= 1) {
					list.clear();
				}
				// Pulling to load more is turned off once the page just loaded reaches the
				// server's page count, for example page 3 of 3.
				if (page >= responseEntity.getPagecount()) {
					lv_hongbao.setPullLoadEnable(false);
				} else {
					lv_hongbao.setPullLoadEnable(true);
				}

				list.addAll(responseEntity.getDatas());
				
				// The adapter is rebuilt over the same growing list, which resets the scroll
				// position; the next line restores it.
				adapter = new HongbaolistAdapter(SelectHongbaoActivity.this, R.layout.item_hongbao, list);
				lv_hongbao.setAdapter(adapter);
				// Scrolls to the first row of the new batch: 10 old rows plus 10 new gives a count
				// of 20, minus 10 places it at 10.
				lv_hongbao.setSelection(adapter.getCount() - responseEntity.getDatas().size());

				onLoad();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				// Undoes the increment made by `onLoadMore`; page 1 is left unchanged.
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
		page = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page; the success handler then appends it to `list` rather than
		// replacing it.
		page++;
		loadList();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//选择内容赋值Activity带入调起页面
		Intent intent = new Intent(SelectHongbaoActivity.this, ConfirmActivity.class);
		Bundle bundle = new Bundle();
		// The row position is shifted down by one to index `list`, so position 1 reads element 0.
		bundle.putString("hongbao", list.get(position-1).getPosition());
		bundle.putString("id", list.get(position-1).getId());
		bundle.putString("shield", "yes");
		intent.putExtras(bundle);
		// Result code 1 with the voucher's position value, its id and a "shield" flag goes back to
		// the screen that started this one.
		setResult(1, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
