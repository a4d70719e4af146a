/*
 * Lists the user's collected teachers one page at a time. It has sort toggles for distance, gender
 * and price, and a bottom bar of three status tabs. Each trigger sets the shared fields page,
 * type, esc or status and then calls loadList: a sort toggle or tab resets page to 1,
 * pull-to-refresh resets page to 1, and load-more advances page. loadList sends these fields with
 * the login token and rebuilds the adapter from the accumulated list. Tapping a row opens
 * TeacherDetailActivity for a result. A returned RESULT_OK or result code 1 closes this screen
 * too.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.DemandTeacherListAdapter;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.BottomBarView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 收藏的外教列表
 */
public class TeacherCollectActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private TitleBarView titleBarView = null;
	private XListView lv_teacher = null;
	/**
	 * 1-based page number read by loadList. It is reset to 1 by refresh, sort and tab changes,
	 * raised by load-more, and lowered again when a later page fails.
	 */
	private int page = 1;
	/**
	 * Accumulates rows across pages; it is cleared only when a response for page 1 arrives.
	 */
	private ArrayList<XUserModel> list = new ArrayList<XUserModel>();
	private DemandTeacherListAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private BottomBarView bottomBarView;
	/**
	 * Status filter sent with every request; its initial value matches the first bottom tab.
	 */
	private String status = "未开始";

	private LinearLayout ll_juli;
	private LinearLayout ll_xingbie;
	private LinearLayout ll_feiyong;
	private Button tv_juli;
	private Button tv_xingbie;
	private Button tv_feiyong;
	private Button iv_juli;
	private Button iv_xingbie;
	private Button iv_feiyong;
	/**
	 * One direction flag per sort column. Each listener flips only its own flag, so switching
	 * columns keeps the other columns' last direction.
	 */
	private boolean juli = false;
	private boolean xingbie = false;
	private boolean feiyong = false;
	/**
	 * Both stay empty strings, and are sent as such, until a sort toggle is clicked.
	 */
	private String type = "";
	private String esc = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_online_list);
		initView();
		this.Judge();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		ll_juli = (LinearLayout) this.findViewById(R.id.ll_juli);
		ll_juli.setOnClickListener(this);
		ll_xingbie = (LinearLayout) this.findViewById(R.id.ll_xingbie);
		ll_xingbie.setOnClickListener(this);
		ll_feiyong = (LinearLayout) this.findViewById(R.id.ll_feiyong);
		ll_feiyong.setOnClickListener(this);
		
		tv_juli = (Button) this.findViewById(R.id.tv_juli);
		tv_xingbie = (Button) this.findViewById(R.id.tv_xingbie);
		tv_feiyong = (Button) this.findViewById(R.id.tv_feiyong);
		iv_juli = (Button) this.findViewById(R.id.iv_juli);
		iv_xingbie = (Button) this.findViewById(R.id.iv_xingbie);
		iv_feiyong = (Button) this.findViewById(R.id.iv_feiyong);
		
		tv_juli.setOnClickListener(juliListener);
		tv_xingbie.setOnClickListener(xingbieListener);
		tv_feiyong.setOnClickListener(feiyongListener);
		iv_juli.setOnClickListener(juliListener);
		iv_xingbie.setOnClickListener(xingbieListener);
		iv_feiyong.setOnClickListener(feiyongListener);
		
		// Hides the rl_top block of the shared activity_teacher_online_list layout.
		this.findViewById(R.id.rl_top).setVisibility(View.GONE);
		
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("收藏外教");
		lv_teacher = (XListView) this.findViewById(R.id.lv_teacher);
		lv_teacher.setRefreshTime("刚刚");
		lv_teacher.setXListViewListener(this);
		lv_teacher.setPullLoadEnable(true);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		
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
		
		// The first page is requested here, so in onCreate the request is sent before Judge runs.
		loadList();
	}
	
	/**
	 * Toggles distance sorting. First click: juli goes from false to true, esc becomes "desc" and
	 * the arrow points down. Second click: "asc" and the up arrow. The page resets to 1 because
	 * the order changed.
	 */
	private View.OnClickListener juliListener = new View.OnClickListener() {
		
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
			page = 1;
			loadList();
		}
	};
	
	/**
	 * Same toggle as juliListener, with type "性别" and the xingbie flag.
	 */
	private View.OnClickListener xingbieListener = new View.OnClickListener() {
		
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
			page = 1;
			loadList();
		}
	};
	
	/**
	 * Same toggle as juliListener, with type "价格" and the feiyong flag.
	 */
	private View.OnClickListener feiyongListener = new View.OnClickListener() {
		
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
			page = 1;
			loadList();
		}
	};
	
	/**
	 * Stops both list indicators and closes the dialog; both callbacks call it.
	 */
	private void onLoad() {
		lv_teacher.stopLoadMore();
		lv_teacher.stopRefresh();
		progressDialog.dismiss();
	}
	
	private void loadList() {
		// Each request creates and shows its own non-cancelable dialog; the progressDialog field
		// then points at the newest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page+"");
		params.put("token", this.getValue("Login_Token"));
		params.put("type", type);
		params.put("esc", esc);
		params.put("status", status);
		finalHttp.get(UrlUtil.GetTeacherCollectList, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> type = new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> main = GsonUtils.parseJson(t,type.getType());
				
				// Clearing only on page 1 makes refresh, sort and tab changes replace the rows,
				// while load-more appends to them.
				if (page <= 1) {
					list.clear();
				}
				
				// Example: page 3 with a pagecount of 3 disables pull-to-load; page 2 of 3 keeps
				// it enabled.
				if (page >= main.getPagecount()) {
					lv_teacher.setPullLoadEnable(false);
				} else {
					lv_teacher.setPullLoadEnable(true);
				}
				
				list.addAll(main.getDatas());
				
				// A new adapter is set on every response, which resets the scroll position; the
				// setSelection below then restores it.
				adapter = new DemandTeacherListAdapter(TeacherCollectActivity.this, R.layout.item_teacher, list);
				lv_teacher.setAdapter(adapter);
				
				// Scrolls to the first newly added row. Example: 10 rows plus 10 new gives a count
				// of 20, so the selection is 10; on page 1 it is 0.
				lv_teacher.setSelection(adapter.getCount() - main.getDatas().size());
				onLoad();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Rolling the page back makes the next load-more request the same page again; page
				// 1 is never lowered.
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
		// The page is raised before the request; onFailure lowers it again if the request fails.
		page = page + 1;
		loadList();
	}

	@Override
	public void onClick(View v) {
		// finish does not return, so the tab checks below still run, but none of them match these
		// views.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			this.finish();
		}
		
		// Both colour lists are read on every click, whichever view was clicked.
		Resources resource = getBaseContext().getResources();
		ColorStateList active = resource.getColorStateList(R.color.common_bottom_bar_active);//获取颜色
		ColorStateList normal = resource.getColorStateList(R.color.common_bottom_bar);//获取颜色
		
		// For each tab: all three tabs are first set to normal colour and icon, then the chosen
		// one is highlighted, and the list reloads from page 1 with that status.
		if (v == bottomBarView.getRl_wks() || v == bottomBarView.getBtn_wks() || v == bottomBarView.getTv_wks()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
			
			bottomBarView.getTv_wks().setTextColor(active);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wks);
			
			page = 1;
			status = "未开始";
			loadList();
		}
		
		if (v == bottomBarView.getRl_jxz() || v == bottomBarView.getBtn_jxz() || v == bottomBarView.getTv_jxz()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
			
			bottomBarView.getTv_jxz().setTextColor(active);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinx);
			
			page = 1;
			status = "进行中";
			loadList();
		}
		
		if (v == bottomBarView.getRl_ywc() || v == bottomBarView.getBtn_ywc() || v == bottomBarView.getTv_ywc()) {
			bottomBarView.getTv_wks().setTextColor(normal);
			bottomBarView.getTv_jxz().setTextColor(normal);
			bottomBarView.getTv_ywc().setTextColor(normal);
			bottomBarView.getBtn_wks().setImageResource(R.drawable.btn_wksh);
			bottomBarView.getBtn_jxz().setImageResource(R.drawable.btn_jinxh);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywch);
			
			bottomBarView.getTv_ywc().setTextColor(active);
			bottomBarView.getBtn_ywc().setImageResource(R.drawable.btn_ywc);
			
			page = 1;
			status = "已完成";
			loadList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this,TeacherDetailActivity.class);
		Bundle bundle = new Bundle();
		// Position is reduced by one before indexing list, so position 1 maps to the first
		// teacher.
		bundle.putString("id", list.get(position-1).getId());
		bundle.putSerializable("item", list.get(position-1));
		intent.putExtras(bundle);
		// Request code 1; onActivityResult reacts only to resultCode and does not check this code.
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回RESULT_OK时，关闭本页面并回传结果
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
		
		//结果码为1时，关闭本页面
		if (resultCode == 1) {
			Intent intent1 = new Intent(this, DemandListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("status", "未开始");
			data.putExtras(bundle);
			this.finish();
		}
	}
	
	/**
	 * 捕获系统事件传递过来的键盘事件信息，如果是返回键时，直接关闭，不再通知其他页面
	 * @param keyCode 键盘事件代表的int类型的常量
	 * @param event 键盘事件对象
	 * @return Boolean类型的值，代表是否处理过事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the superclass, whose return
		// value is passed on.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
