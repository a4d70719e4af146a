/*
 * Shows a paged, pull-to-refresh list of PinModel entries fetched from the server and filtered by
 * a status value that the three bottom-bar tabs switch between. The fields page, status and list
 * are shared by every path. A tab change, a pull-to-refresh, a result from a child screen or a
 * successful delete sets page to 1 and calls loadInfo, while load-more increments page first. The
 * request callback clears the list on page 1 and appends otherwise, rebinds the adapter and stops
 * the list indicators. Tapping a row opens its detail screen, and long-pressing an unprocessed row
 * offers deletion through a confirm dialog.
 */
package com.torbeno.zhaowj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class PinJoinListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private Button	btn_badd;	
	private XListView lv_need = null;
	private PinListAdapter adapter = null;
	private TitleBarView titleBarView;
	private BottomBarView bottomBarView;
	/**
	 * One-based number of the page requested next; onLoadMore raises it before the request and a
	 * failed request lowers it again when above 1.
	 */
	private Integer page =1;
	private ProgressDialog progressDialog = null;
	/**
	 * Items accumulated across the pages loaded for the current status; the adapter is built on
	 * this list, and row position i maps to index i - 1.
	 */
	private List<PinModel> list = new ArrayList<PinModel>();
	/**
	 * Filter sent with every request; it starts on the unprocessed tab and is replaced by tab
	 * clicks or by a status extra returned from a child screen.
	 */
	private String status=ConstUtil.PinStatus.UnProcessed;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pin_list);
		initView();
		Judge();
		loadInfo();
		// Five seconds after creation one message reaches the handler, which loads again with
		// whatever page and status are current then; nothing re-posts it, so this runs once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 5000);
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadInfo();
		}
	};
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("加入拼课");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
        titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setOnClickListener(this);

		btn_badd = (Button) findViewById(R.id.btn_badd);
		btn_badd.setOnClickListener(this);

		lv_need = (XListView) findViewById(R.id.lv_need);
		lv_need.setXListViewListener(this);
		lv_need.setOnItemClickListener(this);
		lv_need.setPullLoadEnable(true);
        lv_need.setPullRefreshEnable(true);
        lv_need.setOnItemLongClickListener(this);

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

	//加载信息
	private void loadInfo() {
		// Every load, whatever its trigger, starts by hiding both add buttons.
		btn_badd.setVisibility(View.GONE);
		titleBarView.getBtn_right2().setVisibility(View.GONE);
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token",getValue("Login_Token"));
		params.put("status", status);
		// The page goes out as a decimal string, e.g. "2".
		params.put("page", page + "");

		finalHttp.get(UrlUtil.GET_PIN_LIST, params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {};
				ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// Only an OK response changes the list. The refresh and load-more indicators
				// stop either way.
				if (responseEntity.isOk()) {
					// Page 1 replaces the held items, while any later page appends to them.
					if(page <= 1)list.clear();
					// With pagecount 3, pages 1 and 2 keep pull-to-load on and page 3 turns it
					// off.
					if(page >= responseEntity.getPagecount())lv_need.setPullLoadEnable(false);
					else lv_need.setPullLoadEnable(true);
					list.addAll(responseEntity.getDatas());
					adapter = new PinListAdapter(PinJoinListActivity.this, R.layout.item_multiplayer_swipe, list);
					lv_need.setAdapter(adapter);
					// Scrolls to the first row of the page just added: holding 20 items after
					// adding 10 selects position 10, and page 1 with 10 items selects 0.
					lv_need.setSelection(adapter.getCount() - responseEntity.getDatas().size());
				}
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				// Rolling back means the next load-more asks for the same page again; page 1 is
				// never lowered.
				if (page > 1) page = page - 1;
				onLoad();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// The checks are independent ifs with no early return, so all of them run even after
		// finish().
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left())
			finish();
		if (v == titleBarView.getBtn_right2() || v == btn_badd) {
			Intent intent = new Intent(this, PinAddActivity.class);
			startActivityForResult(intent, 1);
		}
		// Both colour lists are loaded on every click, including title-bar clicks that use
		// neither.
		Resources resource = getBaseContext().getResources();
		ColorStateList active = resource.getColorStateList(R.color.top_bar_bg);
		ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);
		// Each tab branch resets all three tabs to their normal colour and icon, then highlights
		// its own tab, shows only its indicator view and reloads page 1 under its status.
		if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks()
				|| v == bottomBarView.getTv_wks()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

			bottomBarView.getView_wks().setVisibility(View.VISIBLE);
			bottomBarView.getView_jxz().setVisibility(View.GONE);
			bottomBarView.getView_ywc().setVisibility(View.GONE);

			bottomBarView.getTv_wks().setTextColor(active);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
			
			page = 1;
			status=ConstUtil.PinStatus.UnProcessed;
			loadInfo();
		}
		if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz()
				|| v == bottomBarView.getTv_jxz()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

			bottomBarView.getView_wks().setVisibility(View.GONE);
			bottomBarView.getView_jxz().setVisibility(View.VISIBLE);
			bottomBarView.getView_ywc().setVisibility(View.GONE);

			bottomBarView.getTv_jxz().setTextColor(active);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
			
			page = 1;
			status=ConstUtil.PinStatus.Processing;
			loadInfo();
		}
		if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc()
				|| v == bottomBarView.getTv_ywc()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

			bottomBarView.getView_wks().setVisibility(View.GONE);
			bottomBarView.getView_jxz().setVisibility(View.GONE);
			bottomBarView.getView_ywc().setVisibility(View.VISIBLE);

			bottomBarView.getTv_ywc().setTextColor(active);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);

			page = 1;
			status=ConstUtil.PinStatus.Processed;
			loadInfo();
		}
	}

	//结束刷新
	private void onLoad() {
		// Both indicators are stopped because one callback serves refresh and load-more alike.
		lv_need.stopLoadMore();
		lv_need.stopRefresh();
	}

	@Override
	public void onRefresh() {
		page=1;
		loadInfo();
	}

	@Override
	public void onLoadMore() {
		page=page+1;
		loadInfo();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
		Intent intent = new Intent(this,PinDetailActivity.class);
		Bundle bundle = new Bundle();
		// Position 0 is the header, so the row index is offset by one; both the id and the whole
		// item travel in the extras.
		bundle.putString("id", list.get(i - 1).getId());
		bundle.putSerializable("item", list.get(i-1));
		intent.putExtras(bundle);
		// Request code 1 is shared with the add screen, and onActivityResult does not inspect
		// requestCode.
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK triggers a reload; with no status extra it reloads page 1 of the current
		// tab.
		if(resultCode == RESULT_OK){
			page=1;
			if(intent!=null && intent.getExtras()!=null && intent.getExtras().getString("status")!=null){
				status = intent.getExtras().getString("status");

				Resources resource = getBaseContext().getResources();
				ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);
				ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);
				// A status matching none of the three constants leaves the bar untouched, yet it
				// is still sent as the filter by the load below.
				if (status.equals(ConstUtil.PinStatus.UnProcessed)) {
					// 切换到未受理
					bottomBarView.getTv_wks().setTextColor(normal);
					bottomBarView.getTv_jxz().setTextColor(normal);
					bottomBarView.getTv_ywc().setTextColor(normal);
					bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
					bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
					bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

					bottomBarView.getView_wks().setVisibility(View.VISIBLE);
					bottomBarView.getView_jxz().setVisibility(View.GONE);
					bottomBarView.getView_ywc().setVisibility(View.GONE);

					bottomBarView.getTv_wks().setTextColor(active);
					bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
					page = 1;
					status=ConstUtil.PinStatus.UnProcessed;
					// Among the three branches, only the unprocessed one makes the add button
					// visible.
					titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
				}
				if (status.equals(ConstUtil.PinStatus.Processing)) {
					// 切换到进行中
					bottomBarView.getTv_wks().setTextColor(normal);
					bottomBarView.getTv_jxz().setTextColor(normal);
					bottomBarView.getTv_ywc().setTextColor(normal);
					bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
					bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
					bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

					bottomBarView.getView_wks().setVisibility(View.GONE);
					bottomBarView.getView_jxz().setVisibility(View.VISIBLE);
					bottomBarView.getView_ywc().setVisibility(View.GONE);

					bottomBarView.getTv_jxz().setTextColor(active);
					bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
					page = 1;
					status=ConstUtil.PinStatus.Processing;
					titleBarView.getBtn_right2().setVisibility(View.GONE);
				}
				if (status.equals(ConstUtil.PinStatus.Processed)) {
					// 切换到已完成
					bottomBarView.getTv_wks().setTextColor(normal);
					bottomBarView.getTv_jxz().setTextColor(normal);
					bottomBarView.getTv_ywc().setTextColor(normal);
					bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
					bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
					bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);

					bottomBarView.getView_wks().setVisibility(View.GONE);
					bottomBarView.getView_jxz().setVisibility(View.GONE);
					bottomBarView.getView_ywc().setVisibility(View.VISIBLE);

					bottomBarView.getTv_ywc().setTextColor(active);
					bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
					page = 1;
					status=ConstUtil.PinStatus.Processed;
					titleBarView.getBtn_right2().setVisibility(View.GONE);
				}
			}
			loadInfo();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int i, long id) {
		// position 0 is the list header
		if (i < 1 || i > list.size()) return false;
		final PinModel item = list.get(i - 1);
		// A substring match on the item's status; items of other statuses return false, so the
		// long press is not consumed.
		if(item.getStatus().contains(ConstUtil.PinStatus.UnProcessed)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您确定要删除该信息吗？一旦删除不可恢复！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Reads the item at the same position when the user confirms and
							// deletes it by its id.
							deletePin(list.get(i - 1).getId());
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			return true;
		}
		return false;
	}


	private void deletePin(String id){

		// A new dialog for each delete is kept in the field so both callbacks can dismiss it; it
		// cannot be cancelled, so the user waits for the reply.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("id",id);
		params.put("token",getValue("Login_Token"));

		finalHttp.get(UrlUtil.DELETE_PIN_ITEM, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
				ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// The server's info message is shown whether or not the delete succeeded.
				alert(responseEntity.getInfo());
				progressDialog.dismiss();
				if (responseEntity.isOk()) {
					// After a successful delete the list reloads from page 1 under the current
					// status.
					page=1;
					loadInfo();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a transport failure only the message is shown; the list is left as it was.
				alert(strMsg);
				progressDialog.dismiss();
			}
		});
	}

}
