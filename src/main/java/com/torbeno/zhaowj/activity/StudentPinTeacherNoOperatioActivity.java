/*
 * Shows one teacher's details in a pull-to-refresh list, with the shared layout's bottom button
 * bar hidden. onCreate builds the views, calls Judge, then loadInfo. loadInfo reads the intent
 * extras, shows the teacher through a one-row adapter and requests the teacher's free times. On
 * success it rebuilds the adapter with those times. Pulling to refresh runs initView and loadInfo
 * again. The title bar's right button, hidden at start, sends a shield request and closes the
 * screen when the response reports ok.
 */
package com.torbeno.zhaowj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.TeacherDetailNoAppointmentAdapter;
import com.torbeno.zhaowj.entity.FreeTimeModel;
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
 * 教师详情，不显示底部操作按钮的活动
 */
public class StudentPinTeacherNoOperatioActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private TitleBarView titleBarView = null;
	private Button btn_yuyue;
	private XUserModel model = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set true whenever the "isDemand" extra key is present, whatever its value; demandId stays ""
	 * when the key is absent.
	 */
	private boolean isDemand = false;
	private String demandId = "";
	private String id;

	/**
	 * Starts empty, so the first loadInfo always builds the adapter without times; after a refresh
	 * it still holds the previous fetch's result.
	 */
	private List<FreeTimeModel> freeTimeList = new ArrayList<FreeTimeModel>();
	private TeacherDetailNoAppointmentAdapter adapter = null;
	private XListView lv_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		initView();
		
		Judge();
		this.loadInfo();
	}
	
	/**
	 * 初始化视图信息
	 */
	private void initView() {
		lv_detail = (XListView) this.findViewById(R.id.lv_detail);
		// Only pull-to-refresh is active here; onLoadMore does nothing.
		lv_detail.setPullLoadEnable(false);
		lv_detail.setPullRefreshEnable(true);
		lv_detail.setXListViewListener(this);
		
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("教师详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setOnClickListener(this);
		// The listener is attached, but the button starts hidden.
		titleBarView.getBtn_right2().setVisibility(View.GONE);
		
		btn_yuyue = (Button) this.findViewById(R.id.btn_yuyue);
		btn_yuyue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Hides the bottom operation buttons of the shared activity_teacher_detail layout.
		this.findViewById(R.id.bottom_btns).setVisibility(View.GONE);
	}

	private void loadInfo() {
		Bundle bundle = this.getIntent().getExtras();
		// Precondition: the intent must carry extras that include a serialized XUserModel under
		// "item", because model is dereferenced straight after the cast.
		id = bundle.getString("id");
		if (bundle.containsKey("isDemand")) {
			isDemand = true;
			demandId = bundle.getString("demandId");
		} else {
			isDemand = false;
		}
		model = (XUserModel) bundle.getSerializable("item");
		model.setDemand(isDemand);
		model.setDemandId(demandId);
		
		// Declared final so that the success callback can reuse the same one-item list when it
		// rebuilds the adapter.
		final List<XUserModel> list = new ArrayList<XUserModel>();
		list.add(model);
		// On the first call this takes the else branch. On a refresh, times from the earlier fetch
		// are shown until the new response arrives.
		if (freeTimeList != null && freeTimeList.size() > 0) {
			adapter = new TeacherDetailNoAppointmentAdapter(this, R.layout.item_teacher_detail, list, freeTimeList);
		} else {
			adapter = new TeacherDetailNoAppointmentAdapter(this, R.layout.item_teacher_detail, list);
		}
	
		lv_detail.setAdapter(adapter);

		// A new non-cancelable dialog is created on each call; onLoad dismisses it in both
		// callbacks.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("teacherId", id);
		finalHttp.get(UrlUtil.GET_TEACHER_FREE_TIME, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous TypeToken subclass keeps the generic type
				// ResponseEntity<FreeTimeModel> so that Gson can parse the data items into
				// FreeTimeModel.
				TypeToken<ResponseEntity<FreeTimeModel>> type = new TypeToken<ResponseEntity<FreeTimeModel>>(){};
				ResponseEntity<FreeTimeModel> main = GsonUtils.parseJson(t, type.getType());
				// The adapter on lv_detail is rebuilt with the fetched times so they show at once.
				freeTimeList = main.getDatas();
				// freeTimeList is replaced even when the result is null or empty. In that case the
				// current adapter stays, and the next refresh builds it without times.
				if (freeTimeList != null && freeTimeList.size() > 0) {
					adapter = new TeacherDetailNoAppointmentAdapter(StudentPinTeacherNoOperatioActivity.this, R.layout.item_teacher_detail, list, freeTimeList);
					lv_detail.setAdapter(adapter);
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
	 * Ends both list indicators and closes the progress dialog; both request callbacks call it, so
	 * the dialog does not stay up after a response.
	 */
	private void onLoad() {
		lv_detail.stopLoadMore();
		lv_detail.stopRefresh();
		progressDialog.dismiss();
	}
	
	/**
	 * Queries the teacher's status for this token; isOk picks the label "已屏蔽", otherwise "屏蔽".
	 * Failures leave the label unchanged.
	 */
	public void loadCollectStatus() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", this.getValue("Login_Token"));
		params.put("teacherId", id);
		finalHttp.get(UrlUtil.GetTeacherCollectStatus, params, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<Object>> type = new TypeToken<ResponseEntity<Object>>(){};
				ResponseEntity<Object> main = GsonUtils.parseJson(t, type.getType());
				if (main.isOk()) {
					titleBarView.getBtn_right2().setText("已屏蔽");
				} else {
					titleBarView.getBtn_right2().setText("屏蔽");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// finish does not return here, so the shield check below still runs, but it cannot match
		// the same view.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			this.finish();
		}
		
		// Shield request for this teacher: when the response is ok, the label is updated and the
		// activity then finishes; otherwise the label is reset.
		if (v == titleBarView.getBtn_right2()) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", this.getValue("Login_Token"));
			params.put("teacherId", id);
			finalHttp.get(UrlUtil.ShieldTeacher, params, new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					TypeToken<ResponseEntity<Object>> type = new TypeToken<ResponseEntity<Object>>(){};
					ResponseEntity<Object> main = GsonUtils.parseJson(t, type.getType());
					if (main.isOk()) {
						titleBarView.getBtn_right2().setText("已屏蔽");
						
						finish();
					} else {
						titleBarView.getBtn_right2().setText("屏蔽");
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		// Recreates the title bar and listeners, then repeats the whole load, which shows a new
		// dialog and sends a new free-time request.
		initView();
		this.loadInfo();
	}

	@Override
	public void onLoadMore() {
	}

}
