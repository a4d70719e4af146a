/*
 * Shows the logged-in user's balance and locked amount above a paged, pull-to-refresh list of
 * orders filtered by a status string. onCreate loads the balance with loadInfo and the first order
 * page with loadOrder. The two bottom-bar tabs swap the shared status field and reset page to 1
 * before reloading, while refresh and load-more change page. Order rows call back into demandPay,
 * pinPay or appointmentPay, and each of these asks for confirmation. The screens opened by
 * btn_chongzhi and btn_hongbao are started for a result, and a RESULT_OK return refreshes the
 * balance.
 */
package com.torbeno.zhaowj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.OrderListAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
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

/**
 * 账户余额
 */
public class Account2Activity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private TitleBarView titleBarView;
	private BottomBarView2 bottomBarView2;
	private Button btn_chongzhi,btn_hongbao;
	private TextView tv_yue,tv_lockprice;
	private XListView xListView;
	private OrderListAdapter adapter;
	/**
	 * Backing list that each new OrderListAdapter wraps; loadOrder changes this same object in
	 * place instead of replacing it.
	 */
	private List<OrderModel> list = new ArrayList<OrderModel>();
	private ProgressDialog progressDialog;
	/**
	 * Status filter sent with every order request; it starts as "已付款", the same value wzfListener
	 * sets, so the first tab's list is what loads on open.
	 */
	private String status = "已付款";
	/**
	 * Page sent to the server. A value of 1 rebuilds the list and higher values append to it.
	 * onLoadMore increments it, while onRefresh and both tab listeners reset it to 1.
	 */
	private Integer page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account2);
		initView();
		Judge();
		loadInfo();//加载余额
		loadOrder();//加载订单列表
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getTv_center().setText("账户余额");
		bottomBarView2 = new BottomBarView2(this);
		bottomBarView2.getBtn_wzf().setOnClickListener(wzfListener);
		bottomBarView2.getTv_wzf().setOnClickListener(wzfListener);
		bottomBarView2.getRl_wzf().setOnClickListener(wzfListener);
		bottomBarView2.getBtn_yzf().setOnClickListener(yzfListener);
		bottomBarView2.getTv_yzf().setOnClickListener(yzfListener);
		bottomBarView2.getRl_yzf().setOnClickListener(yzfListener);
		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn_hongbao = (Button) findViewById(R.id.btn_hongbao);
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_lockprice = (TextView) findViewById(R.id.tv_lockprice);
		xListView = (XListView) findViewById(R.id.xListView);
		// Load-more starts disabled; loadOrder turns it on only when the server reports more pages
		// than the current one.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		btn_chongzhi.setOnClickListener(this);
		btn_hongbao.setOnClickListener(this);
	}



	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The token stored under "Login_Token" identifies the user to the server; every request in
		// this class sends it the same way.
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// On a response that is not ok, nothing is written, so both labels keep their
				// previous text.
				if (responseEntity.isOk()){
					// An empty balance or locked amount is shown as "0.00" so the label is never
					// blank.
					if (MTextUtils.isEmpty(responseEntity.getData().getRemainAmount())){
						tv_yue.setText("0.00");
					}else {
						tv_yue.setText(responseEntity.getData().getRemainAmount());
					}
					if (MTextUtils.isEmpty(responseEntity.getData().getLockPrice())){
						tv_lockprice.setText("0.00");
					}else {
						tv_lockprice.setText(responseEntity.getData().getLockPrice());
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
	 * 订单列表
	 */
	public void loadOrder() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page",page+"");
		params.put("status",status);
		finalHttp.get(UrlUtil.STUDENT_ORDER_LIST,params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {};
				ResponseEntity<OrderModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				// The first page replaces the old rows and later pages append. For example, a
				// refresh with page 1 clears the list, and load-more with page 2 adds the second
				// page after the first.
				if (page <= 1) {
					list.clear();
				}
				if (responseEntity.getDatas() != null) {
					list.addAll(responseEntity.getDatas());
				}
				// A new adapter with new row listeners is built and set on every response; it
				// wraps the same list object each time.
				adapter = new OrderListAdapter(Account2Activity.this, R.layout.item_order, list);
				/** 适配器接口 */
				adapter.setDemandPayListener(new CallbackListener<OrderModel>() {
					@Override
					public void onSuccess(OrderModel t) {
						demandPay(t);//确认需求安排
					}
					@Override
					public void onSuccess2(OrderModel t) {
					}
					@Override
					public void onFailure(String msg) {
					}
				});
				adapter.setPinPayListener(new CallbackListener<OrderModel>() {
					@Override
					public void onSuccess(OrderModel t) {
						pinPay(t);//确认拼课安排
					}
					@Override
					public void onSuccess2(OrderModel t) {
					}
					@Override
					public void onFailure(String msg) {
					}
				});
				adapter.setAppointmentListener(new CallbackListener<OrderModel>() {
					@Override
					public void onSuccess(OrderModel t) {
						appointmentPay(t);//确认预约安排
					}
					@Override
					public void onSuccess2(OrderModel t) {
					}
					@Override
					public void onFailure(String msg) {
					}
				});
				xListView.setAdapter(adapter);
				// For example, page 1 with a page count of 3 enables load-more, and page 3 with a
				// page count of 3 disables it. A page count of 0 also disables it, since 1 >= 0.
				if(page >= responseEntity.getPagecount()){
					xListView.setPullLoadEnable(false);
				}else {
					xListView.setPullLoadEnable(true);
				}
				// Ends the pull-to-refresh and load-more indicators after the request finishes;
				// the failure path calls this too.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both buttons use request code 1, so only the result code decides whether the balance
		// reloads.
		if (resultCode == RESULT_OK){
			loadInfo();
		}
	}

	private void onLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs, but a given view matches at most one
		// of them.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()){
			finish();
		}
		if (v == btn_chongzhi){
			Intent intent = new Intent(Account2Activity.this,RechargeActivity.class);
			startActivityForResult(intent,1);
		}
		if (v == btn_hongbao){
			Intent intent = new Intent(Account2Activity.this,HongBaoActivity.class);
			startActivityForResult(intent,1);
		}
	}
//监听事件
	private View.OnClickListener wzfListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resetting page to 1 makes the other status's orders replace the current rows instead
			// of being appended to them.
			status = "已付款";
			page = 1;
			loadOrder();
			// Gives the selected tab the active icon and text color and the other tab the normal
			// ones; yzfListener does the same with the roles swapped.
			Resources resource = getBaseContext().getResources();
			ColorStateList active_color = resource.getColorStateList(R.color.common_bottom_bar_active);
			ColorStateList color = resource.getColorStateList(R.color.common_bottom_bar);
			bottomBarView2.getBtn_wzf().setImageResource(R.drawable.btn_jinx);
			bottomBarView2.getTv_wzf().setTextColor(active_color);
			bottomBarView2.getBtn_yzf().setImageResource(R.drawable.btn_ywch);
			bottomBarView2.getTv_yzf().setTextColor(color);
		}
	};

	private View.OnClickListener yzfListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			status = "学生已确认";
			page = 1;
			loadOrder();
			Resources resource = getBaseContext().getResources();
			ColorStateList active_color = resource.getColorStateList(R.color.common_bottom_bar_active);
			ColorStateList color = resource.getColorStateList(R.color.common_bottom_bar);
			bottomBarView2.getBtn_wzf().setImageResource(R.drawable.btn_jinxh);
			bottomBarView2.getTv_wzf().setTextColor(color);
			bottomBarView2.getBtn_yzf().setImageResource(R.drawable.btn_ywc);
			bottomBarView2.getTv_yzf().setTextColor(active_color);
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		loadOrder();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the response is treated as a later page and
		// appended.
		page += 1;
		loadOrder();
	}
	//确认点播安排上课
	private void demandPay(final OrderModel order) {
		// Nothing is sent until the user taps the positive button; the negative button just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要执行该操作吗？一旦执行不可更改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("token",getValue("Login_Token"));
				// The request uses the order's demand id, so the server acts on that demand
				// record.
				params.put("id",order.getDemandId());
				finalHttp.post(UrlUtil.STUDENT_CONFIRM_DEMAND,params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
						ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						alert(responseEntity.getInfo());
						// Only an ok response is acted on. An isLogin of 1 sends the user to log
						// in again; otherwise the order list is fetched again with the current
						// page and status.
						if(responseEntity.isOk()){
							if (responseEntity.getIsLogin() == 1) {
								Relogin();
							}else {
								loadOrder();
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
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
//确认付款给拼课教师
	private void pinPay(final OrderModel order) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要付款给该教师吗？一旦操作不可修改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog can't be cancelled, so the screen stays blocked until one of
				// the two callbacks dismisses it.
				progressDialog = new ProgressDialog(Account2Activity.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在加载，请稍后...");
				progressDialog.show();
				AjaxParams params = new AjaxParams();
				params.put("token",getValue("Login_Token"));
				// The request uses the order's pin id for the teacher payment.
				params.put("id",order.getPinId());
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post(UrlUtil.CONFIRM_PIN,params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
						ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						alert(responseEntity.getInfo());
						// The dialog is dismissed before the branch, so it also closes on a
						// response that is not ok.
						progressDialog.dismiss();
						if(responseEntity.isOk()){
							if (responseEntity.getIsLogin() == 1) {
								Relogin();
							}else {
								loadOrder();
							}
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
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	private void appointmentPay(final OrderModel order) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要执行该操作吗？一旦执行不可更改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

}
