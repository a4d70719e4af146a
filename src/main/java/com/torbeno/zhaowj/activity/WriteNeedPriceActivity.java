/*
 * Shows a pull-to-refresh list of price ranges downloaded from the server and returns the tapped
 * range to the calling activity. initView wires the title bar and list, then starts the first
 * download; each pull-to-refresh repeats the same request through refreshData. A successful reply
 * replaces priceRangeList and its adapter, and onItemClick reads from that list. A tap finishes
 * with RESULT_OK and the range's name and bounds, while the back button or label finishes with
 * RESULT_CANCELED.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.NeedPriceRangeListAdapter;
import com.torbeno.zhaowj.entity.PriceRangeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 填写需求中选择价格区间界面
 *
 */
public class WriteNeedPriceActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TitleBarView titleBarView;
	private XListView xListView;

	/**
	 * Filled only by a successful reply; onItemClick indexes it by the tapped row.
	 */
	private List<PriceRangeModel> priceRangeList;
	private NeedPriceRangeListAdapter adapter;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_write_need_price);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("期望价格区间");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);

		xListView = (XListView) this.findViewById(R.id.xListView);
		// Loading more is off, so onLoadMore stays empty and only pull-to-refresh reloads.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(this);

		refreshData();
	}

	private void refreshData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		// Not cancelable, so the screen stays blocked until a callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(UrlUtil.GET_PRICE_RANGE_LIST_URL, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				// The anonymous subclass keeps the generic type, so Gson parses each data item as
				// a PriceRangeModel.
				TypeToken<ResponseEntity<PriceRangeModel>> typeToken = new TypeToken<ResponseEntity<PriceRangeModel>>() {
				};
				ResponseEntity<PriceRangeModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk()) {
					priceRangeList = responseEntity.getDatas();
					adapter = new NeedPriceRangeListAdapter(WriteNeedPriceActivity.this, R.layout.item_subject, priceRangeList);
					xListView.setAdapter(adapter);
				} else {
					// On a server-reported error the previous list and adapter stay in place.
					alert(responseEntity.getInfo());
				}
				progressDialog.dismiss();
				// Runs on both success and failure, so a pull that started this load is always
				// closed out.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				alert(strMsg);
				progressDialog.dismiss();
				onLoad();
			}
		});
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("key", "PRICE_RANGE");
		// Row positions run one ahead of list indices: tapping position 1 reads element 0.
		bundle.putString("value", priceRangeList.get(position - 1).getChName());
		// The bounds are passed on as strings, exactly as the model returns them.
		bundle.putString("min", priceRangeList.get(position - 1).getMin());
		bundle.putString("max", priceRangeList.get(position - 1).getMax());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
	}
}
