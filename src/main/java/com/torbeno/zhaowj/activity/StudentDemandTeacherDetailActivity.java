/*
 * Shows one teacher's details for a student's demand. The teacher model, id, demandId and
 * demandModel are read from the intent extras, and the teacher is shown as the single row of an
 * XListView. The screen then fetches the teacher's free times and rebuilds the adapter with them.
 * A separate request reads the collect status, and the right title button sends a toggle request;
 * both set the button label from isOk. The booking button opens ConfirmActivity, and when it
 * returns RESULT_OK, this screen passes a status and number back to its own caller and finishes.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.StudentDemandTeacherDetailAdapter;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.FreeTimeModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;
import com.torbeno.zhaowj.view.XListView.IXListViewListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class StudentDemandTeacherDetailActivity extends BaseActivity implements
		OnClickListener,IXListViewListener {
	/**
	 * Assigned at the end of onCreate, after the first requests have started. It keeps a reference
	 * to the most recently created instance and is never cleared in this class.
	 */
	public static StudentDemandTeacherDetailActivity instance = null;
	private TitleBarView titleBarView = null;
	private XUserModel model = null;
	private DemandModel demandModel = null;
	private Button btn_yuyue;
	private ProgressDialog progressDialog = null;
	/**
	 * Set to true in loadInfo and copied into the model before it is shown or passed on.
	 */
	private boolean isDemand = false;
	private String demandId = "";
	private List<FreeTimeModel> freeTimeList = new ArrayList<FreeTimeModel>();
	private StudentDemandTeacherDetailAdapter adapter = null;
	private XListView lv_detail;
	/**
	 * Never changed from 1. It is returned to the caller in onActivityResult.
	 */
	private int number = 1;
	/**
	 * Read from the "id" extra in loadInfo. loadCollectStatus and the collect toggle also send it,
	 * so loadInfo must run first, as it does in onCreate.
	 */
	private String id;
	private ImageView iv_call;
	private TextView tv_call;
	private LinearLayout ll_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teacher_detail);
		initView();
		Judge();
		loadInfo();
		loadCollectStatus();
		instance = this;

	}

	private void initView() {
		lv_detail = (XListView) findViewById(R.id.lv_detail);
		// Only pull-to-refresh is enabled, so onLoadMore can stay empty.
		lv_detail.setPullLoadEnable(false);
		lv_detail.setPullRefreshEnable(true);
		lv_detail.setXListViewListener(this);
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("教师详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setText("收藏");
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		btn_yuyue.setOnClickListener(this);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		tv_call = (TextView) findViewById(R.id.tv_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		// The three call views share one listener that opens ContactCustomerActity.
		ll_call.setOnClickListener(csListener);
		tv_call.setOnClickListener(csListener);
		iv_call.setOnClickListener(csListener);

	}

	private void loadInfo() {
		// The intent must carry an "item" extra, because the model is used straight away by
		// setDemand.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		isDemand = true;
		demandId = bundle.getString("demandId");
		model = (XUserModel) bundle.getSerializable("item");
		demandModel = (DemandModel) bundle.getSerializable("demandModel");
		// The demand flags are written into the model itself. That same model is later sent to
		// ConfirmActivity.
		model.setDemand(isDemand);
		model.setDemandId(demandId);
		List<XUserModel> list = new ArrayList<XUserModel>();
		list.add(model);

		// On the first load freeTimeList is still empty, so the adapter is built without free
		// times. It is rebuilt with the fetched times once the request succeeds.
		if (freeTimeList != null && freeTimeList.size() > 0) {
			adapter = new StudentDemandTeacherDetailAdapter(this,
					R.layout.item_teacher_detail, list, freeTimeList);
		} else {
			adapter = new StudentDemandTeacherDetailAdapter(this,
					R.layout.item_teacher_detail, list);
		}
		lv_detail.setAdapter(adapter);
		// The dialog cannot be cancelled by the user. It stays up until onLoad runs in either
		// callback.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("teacherId", id);
		finalHttp.get(UrlUtil.GET_TEACHER_FREE_TIME, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type type = new TypeToken<ResponseEntity<FreeTimeModel>>() {
						}.getType();
						@SuppressWarnings("unchecked")
						ResponseEntity<FreeTimeModel> entity = GsonUtils
										.parseJson(t, type);
						// Stores the result and rebuilds the adapter with the fetched times.
						freeTimeList = entity.getDatas();
						// If the response has no free times, the adapter built at the top of
						// loadInfo stays in place.
						if (freeTimeList != null && freeTimeList.size() > 0) {
							List<XUserModel> list = new ArrayList<XUserModel>();
							list.add(model);
							adapter = new StudentDemandTeacherDetailAdapter(
									StudentDemandTeacherDetailActivity.this,
									R.layout.item_teacher_detail, list, freeTimeList);
							lv_detail.setAdapter(adapter);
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
	 * Stops both list indicators and dismisses the dialog that loadInfo stored last.
	 */
	private void onLoad() {
		lv_detail.stopLoadMore();
		lv_detail.stopRefresh();
		progressDialog.dismiss();
	}

	/**
	 * Runs in parallel with the free-time request. A failure leaves the label as initView set it.
	 */
	public void loadCollectStatus() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("teacherId", id);
		finalHttp.get(UrlUtil.GetTeacherCollectStatus, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type type = new TypeToken<ResponseEntity<Object>>() {
						}.getType();
						ResponseEntity<Object> entity = GsonUtils
										.parseJson(t, type);
						// isOk decides the label: true shows 已收藏, and anything else shows 收藏.
						if (entity.isOk()) {
							titleBarView.getBtn_right2().setText("已收藏");
						} else {
							titleBarView.getBtn_right2().setText("收藏");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == titleBarView.getBtn_right2()) {
			// Sends the toggle request. The label then follows isOk of this response in the same
			// way as the status request, and a failure leaves the label unchanged.
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("teacherId", id);
			finalHttp.get(UrlUtil.ToggleTeacherCollect, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Type type = new TypeToken<ResponseEntity<Object>>() {
							}.getType();
							ResponseEntity<Object> entity = GsonUtils
											.parseJson(t, type);
							if (entity.isOk()) {
								titleBarView.getBtn_right2().setText("已收藏");
							} else {
								titleBarView.getBtn_right2().setText("收藏");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
		if (v == btn_yuyue) {
			// Forwards the id, isDemand set to true, the demandId, the model and the demandModel,
			// using request code 1.
			Intent intent = new Intent(this, ConfirmActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putBoolean("isDemand", true);
			bundle.putString("demandId", demandId);
			bundle.putSerializable("item", model);
			bundle.putSerializable("demandModel", demandModel);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled: a status string and the number go back to this screen's
		// caller, and the screen closes. Other result codes are ignored.
		if (resultCode == RESULT_OK) {
			Intent intent2 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status", "3-进行中-学生选择教师");
			bundle.putInt("number", number);
			intent2.putExtras(bundle);
			setResult(RESULT_OK, intent2);
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Rebuilds the title bar and rebinds the listeners, then refetches free times and rebuilds
		// the adapter. The collect status is reloaded as well.
		this.initView();
		this.loadInfo();
		this.loadCollectStatus();
	}

	@Override
	public void onLoadMore() {
		
	}
	private OnClickListener csListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					StudentDemandTeacherDetailActivity.this,
					ContactCustomerActity.class);
			startActivity(intent);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen and returns true, so the event counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
