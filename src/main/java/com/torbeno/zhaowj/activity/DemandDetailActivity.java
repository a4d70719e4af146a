/*
 * Shows one course order, the DemandModel passed in the intent, on two tabs: a status timeline and
 * the order's detail rows. It keeps the timeline current by polling the server. onCreate binds the
 * views, then loadInfo reads the order and sends the first of four requests: the order's item
 * rows, its creator, its teacher or teacher replies, and the reply list. Each request carries the
 * login token from getValue. A background thread posts a message every five seconds while flag is
 * true, and the handler re-runs the creator, status, reply and teacher loads. The order's status
 * string decides which timeline steps are visible and what btn_cancle says and does: cancel,
 * confirm payment, comment or book again. Several paths hand a status extra back to the caller
 * through setResult before finishing.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.DemandTeacherListAdapter;
import com.torbeno.zhaowj.adapter.TeacherIntoAdapter;
import com.torbeno.zhaowj.adapter.WriteNeedDetailListAdapter;
import com.torbeno.zhaowj.dialog.Cancelorder1Dialog;
import com.torbeno.zhaowj.dialog.CancelorderDialog;
import com.torbeno.zhaowj.dialog.CommentDialog;
import com.torbeno.zhaowj.dialog.ConfirmPaymentDialog;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements both click interfaces itself. onClick handles fixed views, and onItemClick serves the
 * detail rows in listView. The teacher list and the state-dependent action button use separate
 * listener fields instead.
 */
@SuppressLint("ResourceAsColor")
public class DemandDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set to this at the end of onCreate and not cleared in onDestroy, so it refers to the most
	 * recently created instance, even after that instance has finished.
	 */
	public static DemandDetailActivity instance = null;
	/**
	 * Value of the intent extra "TeacherId", read once in loadInfo. Only teacherItemClickListener
	 * reads it, to pick which teacher detail screen opens while the order has not started.
	 */
	private String TeacherId;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_subject;
	private Button btn_submit;
	private TitleBarView titleBarView;
	/**
	 * finalBitmap : 用于使用网络图片
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Shared client for every request except the polling handler's, which builds its own FinalHttp
	 * on each tick.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Rows of the order's detail items, filled by loadInfo's request; item clicks go to
	 * onItemClick.
	 */
	private NoScrollListView listView;
	/**
	 * Shows teacherList, and its clicks go to teacherItemClickListener, which indexes teacherList
	 * with the same position.
	 */
	private NoScrollListView listView3;

	/**
	 * Shows the reply list from loadTeacherinter; no item listener is set on it in this class.
	 */
	private NoScrollListView teacherinter_listview;
	/**
	 * Starts empty, so onItemClick has nothing to index until loadInfo's request succeeds and sets
	 * the adapter.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	/**
	 * Backing list for listView3. Which it holds, every reply or the single assigned teacher,
	 * depends on the status the screen was opened with.
	 */
	private ArrayList<XUserModel> teacherList = new ArrayList<XUserModel>();
	private WriteNeedDetailListAdapter adapter;
	private DemandTeacherListAdapter teacherAdapter;
	private LinearLayout ll_call;
	private TextView tv_call;
	private ImageView iv_call;
	/**
	 * Taken from the intent extra "item" in loadInfo. Polling never replaces it, so every check on
	 * demandModel.getStatus() sees the opening status, while GetOrderStatus draws the timeline
	 * from the server's copy.
	 */
	private DemandModel demandModel;

	private Button bt_coursestatus, bt_coursedetails;
	private View view_coursestatus, view_coursedetails;
	private ScrollView sl_coursestatus, sl_coursedetails;
	private LinearLayout bottom_btns, rl_state_listView;
	private Button btn_cancle, btn_yjpd;
	private RelativeLayout rl_yjpd;
	/**
	 * User record of the order's creator, set by loadCreateMan whenever the lookup returns data.
	 */
	private XUserModel model;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_demand_detail);

		// The order matters: initView must bind the views before loadInfo writes dates into them,
		// and loadInfo must read demandModel before the three loads that send its ids.
		initView();
		Judge();
		loadInfo();
		loadCreateMan();
		loadTeacherInfo();
		loadTeacherinter();
		// 每5秒刷新一次订单状态
		final Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// flag is checked only before each sleep, so after it turns false one more message
				// can still be posted, up to five seconds later.
				while (flag) {
					try {
						// An interrupt does not end the loop: it is printed, a message is sent at
						// once, and the loop goes on while flag holds.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The message content is ignored; handleMessage runs the same refresh for any
					// message.
					handler.sendEmptyMessage(0);
				}
			}
		};
		// Started once per onCreate. Only a local variable refers to the thread, so flag is its
		// only stop signal.
		thread.start();
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Stops the polling loop however the activity ends, including the finish calls in
		// listeners that do not clear flag themselves.
		flag = false;
		super.onDestroy();
	}

	/**
	 * Created when the activity object is built, so it is bound to that thread's looper and
	 * handleMessage runs there, not on the polling thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FinalHttp finalHttps = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// Reads demandModel without a null check. This holds because loadInfo sets it in
			// onCreate before the thread starts.
			params.put("demandId", demandModel.getId());
			Log.i("&&&&&&&&&&&&&&&&&&&&&&&&&&", demandModel.getId());
			params.put("token", getValue("Login_Token"));
			finalHttps.get(UrlUtil.Get_Demand_By_Id, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Type type = new TypeToken<ResponseEntity<DemandModel>>() {
							}.getType();
							ResponseEntity<DemandModel> responseEntity = GsonUtils
									.parseJson(t, type);
							// The refresh runs only after a successful response. No onFailure is
							// overridden here, so a failed tick does nothing until the next one.
							loadCreateMan();
							GetOrderStatus();
							loadTeacherinter();
							loadTeacherInfo();
						}
					});
		};
	};
	/**
	 * volatile so the polling thread sees writes made on the main thread by onDestroy, the back
	 * button and the own-cancel confirm.
	 */
	private volatile boolean flag = true;

	private void initView() {
		// The title bar's second right button becomes the invite entry. loadInfo and the tab
		// clicks set its visibility by status.
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("单人课程详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setText("邀请外教");
		// The yjpd button and its row are hidden here and not shown again anywhere in this class.
		btn_yjpd = (Button) findViewById(R.id.btn_yjpd);
		btn_yjpd.setVisibility(View.GONE);
		rl_yjpd = (RelativeLayout) findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		// The layout's btn_yuyue is reused as the complaint button; onClick checks the status
		// before opening the complaint screen.
		btn_submit = (Button) findViewById(R.id.btn_yuyue);
		btn_submit.setOnClickListener(this);
		btn_submit.setText("订单投诉");

		listView = (NoScrollListView) findViewById(R.id.state_listView);
		listView3 = (NoScrollListView) findViewById(R.id.listView3);
		teacherinter_listview = (NoScrollListView) findViewById(R.id.teacherinter_listview);

		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		tv_call = (TextView) findViewById(R.id.tv_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		ll_call.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		iv_call.setOnClickListener(this);

		// Two tab buttons with underline views switch between the status scroll view and the
		// details scroll view in onClick.
		bt_coursestatus = (Button) findViewById(R.id.bt_coursestatus);
		bt_coursedetails = (Button) findViewById(R.id.bt_coursedetails);
		view_coursestatus = (View) findViewById(R.id.view_coursestatus);
		view_coursedetails = (View) findViewById(R.id.view_coursedetails);
		sl_coursestatus = (ScrollView) findViewById(R.id.sl_coursestatus);
		sl_coursedetails = (ScrollView) findViewById(R.id.sl_coursedetails);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		bottom_btns = (LinearLayout) findViewById(R.id.bottom_btns);
		bt_coursestatus.setOnClickListener(this);
		bt_coursedetails.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		view_teachersenter = (View) findViewById(R.id.view_teachersenter);
		view_frozen = (View) findViewById(R.id.view_frozen);
		view_teachersetout = (View) findViewById(R.id.view_teachersetout);
		view_curriculumstart = (View) findViewById(R.id.view_curriculumstart);
		view_endofcourse = (View) findViewById(R.id.view_endofcourse);
		iv_teachersenter = (ImageView) findViewById(R.id.iv_teachersenter);
		iv_frozen = (ImageView) findViewById(R.id.iv_frozen);
		iv_teachersetout = (ImageView) findViewById(R.id.iv_teachersetout);
		iv_curriculumstart = (ImageView) findViewById(R.id.iv_curriculumstart);
		iv_endofcourse = (ImageView) findViewById(R.id.iv_endofcourse);
		rl_teachersenter = (RelativeLayout) findViewById(R.id.rl_teachersenter);
		rl_frozen = (RelativeLayout) findViewById(R.id.rl_frozen);
		rl_teachersetout = (RelativeLayout) findViewById(R.id.rl_teachersetout);
		rl_curriculumstart = (RelativeLayout) findViewById(R.id.rl_curriculumstart);
		rl_endofcourse = (RelativeLayout) findViewById(R.id.rl_endofcourse);
		rl_loadmore = (RelativeLayout) findViewById(R.id.rl_loadmore);
		rl_loadmore.setOnClickListener(this);
		rl_state_listView = (LinearLayout) findViewById(R.id.rl_state_listView);
		iv_loadmore = (ImageView) findViewById(R.id.iv_loadmore);
		tv_ordersubmissiontime = (TextView) findViewById(R.id.tv_ordersubmissiontime);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_endofcourse = (TextView) findViewById(R.id.tv_endofcourse);
		tv_endofcourseetime = (TextView) findViewById(R.id.tv_endofcourseetime);
		tv_frozentime = (TextView) findViewById(R.id.tv_frozentime);
		tv_teachersetouttime = (TextView) findViewById(R.id.tv_teachersetouttime);
		tv_curriculumstarttime = (TextView) findViewById(R.id.tv_curriculumstarttime);
		tv_student_title = (TextView) findViewById(R.id.tv_student_title);
	}

	/**
	 * loadInfo : 需求单信息
	 */
	private void loadInfo() {
		// Extras must hold a DemandModel under "item"; getExtras() returns null when the intent
		// has none, and this line then throws NullPointerException.
		if (demandModel == null) {
			demandModel = (DemandModel) getIntent().getExtras().getSerializable(
					"item");
			TeacherId = getIntent().getExtras().getString("TeacherId");
			// The creation time must be non-null and contain a space. The date shown is everything
			// before the first space, so "YYYY-MM-DD hh:mm" gives "YYYY-MM-DD". With no space,
			// indexOf returns -1 and substring throws.
			tv_data.setText(demandModel.getCreateTime().substring(0,
					demandModel.getCreateTime().indexOf(" ")));
			// Takes the one character right after the first "期" and prefixes "周". With no "期",
			// indexOf gives -1, the range becomes 0 to 1, and the first character of the time is
			// used.
			tv_week.setText("周"
					+ demandModel.getCreateTime().substring(
							demandModel.getCreateTime().indexOf("期") + 1,
							demandModel.getCreateTime().indexOf("期") + 2));
			// Drops the year and joins month-day with the text from the last space on. "YYYY-MM-DD
			// hh:mm" becomes "MM-DD hh:mm", because lastIndexOf keeps the space. "YYYY-MM-DD X
			// hh:mm" also gives "MM-DD hh:mm".
			tv_ordersubmissiontime
					.setText(demandModel.getCreateTime().substring(
							demandModel.getCreateTime().indexOf("-") + 1,
							demandModel.getCreateTime().indexOf(" "))
							+ demandModel.getCreateTime().substring(
									demandModel.getCreateTime().lastIndexOf(
											" "),
									demandModel.getCreateTime().length()));
			// Unlike the creation time, the other three times cut from the first space, so
			// everything after the date is kept: "YYYY-MM-DD X hh:mm" gives "MM-DD X hh:mm". Empty
			// values leave the view as it was, but a non-empty value still needs a space.
			if (!MTextUtils.isEmpty(demandModel.getClassFinishTime())) {
				tv_endofcourseetime
						.setText(demandModel.getClassFinishTime().substring(
								demandModel.getClassFinishTime().indexOf("-") + 1,
								demandModel.getClassFinishTime().indexOf(" "))
								+ demandModel.getClassFinishTime().substring(
										demandModel.getClassFinishTime()
												.indexOf(" "),
										demandModel.getClassFinishTime()
												.length()));
			}
			if (!MTextUtils.isEmpty(demandModel.getOrderPayTime())) {
				tv_frozentime.setText(demandModel.getOrderPayTime().substring(
						demandModel.getOrderPayTime().indexOf("-") + 1,
						demandModel.getOrderPayTime().indexOf(" "))
						+ demandModel.getOrderPayTime().substring(
								demandModel.getOrderPayTime().indexOf(" "),
								demandModel.getOrderPayTime().length()));
			}
				if (!MTextUtils.isEmpty(demandModel.getDepartTime())) {
				tv_teachersetouttime
						.setText(demandModel.getDepartTime().substring(
								demandModel.getDepartTime().indexOf("-") + 1,
								demandModel.getDepartTime().indexOf(" "))
								+ demandModel.getDepartTime().substring(
										demandModel.getDepartTime().indexOf(" "),
										demandModel.getDepartTime().length()));
			}
				if (!MTextUtils.isEmpty(demandModel.getArriveTime())) {
				tv_curriculumstarttime
						.setText(demandModel.getArriveTime().substring(
								demandModel.getArriveTime().indexOf("-") + 1,
								demandModel.getArriveTime().indexOf(" "))
								+ demandModel.getArriveTime().substring(
										demandModel.getArriveTime().indexOf(" "),
										demandModel.getArriveTime().length()));
			}
		}
		// Ladder of order states: each later state reveals more of the teachersenter, frozen,
		// teachersetout, curriculumstart and endofcourse steps and rebinds btn_cancle. Steps a
		// branch does not set keep the visibility they already had. GetOrderStatus repeats this
		// ladder for each polled response.
		if (demandModel.getStatus().contains("未开始")) {
			// The teacher count is compared as the string "0": "0" hides the teachersenter step
			// and any other value shows it. A null count throws here.
			if (demandModel.getTeacherCount().equals("0")) {
				view_teachersenter.setVisibility(View.GONE);
				iv_teachersenter.setVisibility(View.GONE);
				rl_teachersenter.setVisibility(View.GONE);
			} else {
				view_teachersenter.setVisibility(View.VISIBLE);
				iv_teachersenter.setVisibility(View.VISIBLE);
				rl_teachersenter.setVisibility(View.VISIBLE);
			}
			btn_cancle.setText("取消订单");
			// A not-started order cancels through owncancelClickListener, which hands the
			// cancellation back to the caller.
			btn_cancle.setOnClickListener(owncancelClickListener);
			tv_student_title.setText("可选外教");
			// Greys the complaint button for this state only; onClick refuses complaints for
			// not-started orders whatever the button looks like.
			btn_submit.setBackgroundResource(R.color.gray);
		} else if (demandModel.getStatus().equals("3-进行中-学生选择教师")
				&& demandModel.getTrip().equals("0")) {
			// Status "3-进行中-学生选择教师" is matched exactly and split by trip: "0" shows up to frozen,
			// "1" adds teachersetout, "2" adds curriculumstart. Any other trip falls through to
			// the final else, and a null trip throws.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			btn_cancle.setText("取消订单");
			btn_cancle.setOnClickListener(cancelClickListener);
		} else if (demandModel.getStatus().equals("3-进行中-学生选择教师")
				&& demandModel.getTrip().equals("1")) {
			// Same as trip "0" plus the teachersetout step; the button keeps cancelClickListener.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			btn_cancle.setText("取消订单");
			view_teachersetout.setVisibility(View.VISIBLE);
			iv_teachersetout.setVisibility(View.VISIBLE);
			rl_teachersetout.setVisibility(View.VISIBLE);
			btn_cancle.setOnClickListener(cancelClickListener);
		} else if (demandModel.getStatus().equals("3-进行中-学生选择教师")
				&& demandModel.getTrip().equals("2")) {
			// Shows every step up to curriculumstart; the endofcourse step is left as it was until
			// status 4.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			view_teachersetout.setVisibility(View.VISIBLE);
			iv_teachersetout.setVisibility(View.VISIBLE);
			rl_teachersetout.setVisibility(View.VISIBLE);
			view_curriculumstart.setVisibility(View.VISIBLE);
			iv_curriculumstart.setVisibility(View.VISIBLE);
			rl_curriculumstart.setVisibility(View.VISIBLE);

			btn_cancle.setText("取消订单");
			btn_cancle.setOnClickListener(cancelClickListener);
		} else if (demandModel.getStatus()
				.equals("4-进行中-教师结束上课")) {
			// Status 4 shows all five steps and turns the button red, into the payment confirm
			// that calls confirmPay.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			view_teachersetout.setVisibility(View.VISIBLE);
			iv_teachersetout.setVisibility(View.VISIBLE);
			rl_teachersetout.setVisibility(View.VISIBLE);
			view_curriculumstart.setVisibility(View.VISIBLE);
			iv_curriculumstart.setVisibility(View.VISIBLE);
			rl_curriculumstart.setVisibility(View.VISIBLE);

			tv_endofcourse.setText("教师结束课程，请付款！");
			view_endofcourse.setVisibility(View.VISIBLE);
			iv_endofcourse.setVisibility(View.VISIBLE);
			rl_endofcourse.setVisibility(View.VISIBLE);

			btn_cancle.setText("确认付款");
			btn_cancle.setBackgroundResource(R.color.red);
			btn_cancle.setOnClickListener(confirmPayListener);
		} else if (demandModel.getStatus().contains("5-已完成-学生确认")) {
			// Status 5 is matched with contains, so any status holding that text lands here, and
			// the button opens the comment dialog.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			view_teachersetout.setVisibility(View.VISIBLE);
			iv_teachersetout.setVisibility(View.VISIBLE);
			rl_teachersetout.setVisibility(View.VISIBLE);
			view_curriculumstart.setVisibility(View.VISIBLE);
			iv_curriculumstart.setVisibility(View.VISIBLE);
			rl_curriculumstart.setVisibility(View.VISIBLE);
			tv_endofcourse.setText("课程结束");
			view_endofcourse.setVisibility(View.VISIBLE);
			iv_endofcourse.setVisibility(View.VISIBLE);
			rl_endofcourse.setVisibility(View.VISIBLE);
			btn_cancle.setText("评价");
			btn_cancle.setOnClickListener(commentClickListener);
		} else {
			// Any status not matched above, including an in-progress status with an unexpected
			// trip, shows every step and offers to book the course again through
			// classagainClickListener.
			view_teachersenter.setVisibility(View.VISIBLE);
			iv_teachersenter.setVisibility(View.VISIBLE);
			rl_teachersenter.setVisibility(View.VISIBLE);
			view_frozen.setVisibility(View.VISIBLE);
			iv_frozen.setVisibility(View.VISIBLE);
			rl_frozen.setVisibility(View.VISIBLE);
			view_teachersetout.setVisibility(View.VISIBLE);
			iv_teachersetout.setVisibility(View.VISIBLE);
			rl_teachersetout.setVisibility(View.VISIBLE);
			view_curriculumstart.setVisibility(View.VISIBLE);
			iv_curriculumstart.setVisibility(View.VISIBLE);
			rl_curriculumstart.setVisibility(View.VISIBLE);
			view_endofcourse.setVisibility(View.VISIBLE);
			iv_endofcourse.setVisibility(View.VISIBLE);
			rl_endofcourse.setVisibility(View.VISIBLE);

			btn_cancle.setText("再次上课");
			btn_cancle.setOnClickListener(classagainClickListener);
		}
		// The invite button appears only while the order has not started; the status tab click in
		// onClick applies the same rule.
		if (demandModel.getStatus().contains("未开始")) {
			titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		} else {
			titleBarView.getBtn_right2().setVisibility(View.GONE);
		}
		// Fetches the item definitions for the order's detail rows. The adapter builds the rows
		// from these items together with demandModel.
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "需求单");
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type type = new TypeToken<ResponseEntity<NeedItemModel>>() {
						}.getType();
						ResponseEntity<NeedItemModel> responseEntity = GsonUtils
								.parseJson(t, type);

						// An isLogin value of 1 hands over to Relogin, and no rows are shown.
						if (responseEntity.getIsLogin() == 1) {
							Relogin();
						} else {
							// A response that is not ok leaves list and listView unchanged.
							if (!responseEntity.isOk()) {
								return;
							}
							// list briefly holds all items, before filtering. The filtered rows
							// replace it only when the permission check below passes.
							list = responseEntity.getDatas();
							List<NeedItemModel> list2 = new ArrayList<NeedItemModel>();
							// When there is no other-demand text, "文本域" items are left out of the
							// rows shown; otherwise all items are kept. The field list is set to
							// the rows shown, which onItemClick indexes.
							if (MTextUtils.isEmpty(demandModel
									.getOtherDemand())) {
								for (NeedItemModel needItemModel : list) {
									if (!needItemModel.getSelecttype().equals(
											"文本域")) {
										list2.add(needItemModel);
									}
								}
							} else {
								list2 = list;
							}

							if (responseEntity.isOk()
									&& checkPermission(responseEntity)/**
									 * 权限检测
									 */) {
								list = list2;
								adapter = new WriteNeedDetailListAdapter(
										DemandDetailActivity.this,
										R.layout.item_select_detail, list2,
										demandModel);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(DemandDetailActivity.this);
							}
						}
						
					}

					// A network failure shows the library's message through alert, and nothing is
					// retried.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});

	}

	/**
	 * loadCreateMan : 创建订单信息
	 */
	private void loadCreateMan() {
		// Looks up the creator by createMan. Runs in onCreate and again on every poll tick, so the
		// name, subject line and head picture are rewritten each time.
		AjaxParams params = new AjaxParams();
		params.put("id", demandModel.getCreateMan());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						Type type = new TypeToken<ResponseEntity<XUserModel>>() {
						}.getType();
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, type);

						if (responseEntity.isOk()
								&& checkPermission(responseEntity)/**
								 * 权限检测
								 */) {
							if (responseEntity.getData() != null) {
								model = responseEntity.getData();
								tv_name.setText(model.getNickName());
								// Joins sex, grade and school with " / ". String.format writes
								// "null" for any field that is missing.
								String subject = String.format(
										"%s  /  %s  /  %s", model.getSex(),
										model.getStudentGrade(),
										model.getStudentSchoolName());
								tv_subject.setText(subject);
								// The head picture loads only when a picture id is present. Its
								// URL is DOWNLOAD_C_IMG_URL followed by the id, and a new
								// FinalBitmap is created for each load.
								if (!MTextUtils.isEmpty(model.getHeadPicId())) {
									finalBitmap = FinalBitmap
											.create(DemandDetailActivity.this);
									finalBitmap
											.display(
													iv_head,
													UrlUtil.DOWNLOAD_C_IMG_URL
															+ model.getHeadPicId());
								}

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

	/**
	 * Starts at 0 and is not changed in this class; loadTeacherInfo fetches the assigned teacher
	 * only while it is 0.
	 */
	private int number = 0;

	/**
	 * Called only from the polling handler. Fetches the order again and redraws the times and the
	 * state ladder from the server's copy without storing it in demandModel. A response that is
	 * not ok or has no data leaves the screen as it was.
	 */
	private void GetOrderStatus() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("demandId", demandModel.getId());
		finalHttp.get(UrlUtil.Get_Demand_By_Id, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						Type type = new TypeToken<ResponseEntity<DemandModel>>() {
						}.getType();
						ResponseEntity<DemandModel> responseEntity = GsonUtils
								.parseJson(t, type);

						if (responseEntity.isOk()
								&& responseEntity.getData() != null) {
							// Same time formatting as loadInfo: month-day plus everything from the
							// first space, drawn only for non-empty times. The creation time is
							// not refreshed.
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getClassFinishTime())) {
								tv_endofcourseetime
										.setText(responseEntity
												.getData()
												.getClassFinishTime()
												.substring(
														responseEntity
																.getData()
																.getClassFinishTime()
																.indexOf("-") + 1,
														responseEntity.getData()
																.getClassFinishTime()
																.indexOf(" "))
												+ responseEntity
														.getData()
														.getClassFinishTime()
														.substring(
																responseEntity
																		.getData()
																		.getClassFinishTime()
																		.indexOf(
																				" "),
																responseEntity
																		.getData()
																		.getClassFinishTime()
																		.length()));
							}
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getOrderPayTime())) {
								tv_frozentime
										.setText(responseEntity
												.getData()
												.getOrderPayTime()
												.substring(
														responseEntity
																.getData()
																.getOrderPayTime()
																.indexOf("-") + 1,
														responseEntity.getData()
																.getOrderPayTime()
																.indexOf(" "))
												+ responseEntity
														.getData()
														.getOrderPayTime()
														.substring(
																responseEntity
																		.getData()
																		.getOrderPayTime()
																		.indexOf(
																				" "),
																responseEntity
																		.getData()
																		.getOrderPayTime()
																		.length()));
							}
							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getDepartTime())) {
								tv_teachersetouttime
										.setText(responseEntity
												.getData()
												.getDepartTime()
												.substring(
														responseEntity
																.getData()
																.getDepartTime()
																.indexOf("-") + 1,
														responseEntity.getData()
																.getDepartTime()
																.indexOf(" "))
												+ responseEntity
														.getData()
														.getDepartTime()
														.substring(
																responseEntity
																		.getData()
																		.getDepartTime()
																		.indexOf(
																				" "),
																responseEntity
																		.getData()
																		.getDepartTime()
																		.length()));
							}

							if (!MTextUtils.isEmpty(responseEntity.getData()
									.getArriveTime())) {
								tv_curriculumstarttime
										.setText(responseEntity
												.getData()
												.getArriveTime()
												.substring(
														responseEntity
																.getData()
																.getArriveTime()
																.indexOf("-") + 1,
														responseEntity.getData()
																.getArriveTime()
																.indexOf(" "))
												+ responseEntity
														.getData()
														.getArriveTime()
														.substring(
																responseEntity
																		.getData()
																		.getArriveTime()
																		.indexOf(
																				" "),
																responseEntity
																		.getData()
																		.getArriveTime()
																		.length()));
							}
							// Mirrors the ladder in loadInfo but leaves tv_student_title, the
							// complaint button's colour and the invite button alone. Its status 5
							// end text is "课程结束！" rather than "课程结束".
							if (responseEntity.getData().getStatus()
									.contains("未开始")) {
								if (responseEntity.getData().getTeacherCount()
										.equals("0")) {
									view_teachersenter.setVisibility(View.GONE);
									iv_teachersenter.setVisibility(View.GONE);
									rl_teachersenter
											.setVisibility(View.GONE);
								} else {
									view_teachersenter
											.setVisibility(View.VISIBLE);
									iv_teachersenter
											.setVisibility(View.VISIBLE);
									rl_teachersenter
											.setVisibility(View.VISIBLE);
								}
								btn_cancle.setText("取消订单");
								btn_cancle
										.setOnClickListener(owncancelClickListener);
							} else if (responseEntity.getData().getStatus()
									.equals("3-进行中-学生选择教师")
									&& responseEntity.getData().getTrip()
											.equals("0")) {
								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								btn_cancle.setText("取消订单");
								btn_cancle
										.setOnClickListener(cancelClickListener);
							} else if (responseEntity.getData().getStatus()
									.equals("3-进行中-学生选择教师")
									&& responseEntity.getData().getTrip()
											.equals("1")) {
								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								btn_cancle.setText("取消订单");
								view_teachersetout.setVisibility(View.VISIBLE);
								iv_teachersetout.setVisibility(View.VISIBLE);
								rl_teachersetout.setVisibility(View.VISIBLE);
								btn_cancle
										.setOnClickListener(cancelClickListener);
							} else if (responseEntity.getData().getStatus()
									.equals("3-进行中-学生选择教师")
									&& responseEntity.getData().getTrip()
											.equals("2")) {
								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								view_teachersetout.setVisibility(View.VISIBLE);
								iv_teachersetout.setVisibility(View.VISIBLE);
								rl_teachersetout.setVisibility(View.VISIBLE);
								view_curriculumstart.setVisibility(View.VISIBLE);
								iv_curriculumstart.setVisibility(View.VISIBLE);
								rl_curriculumstart.setVisibility(View.VISIBLE);

								btn_cancle.setText("取消订单");
								btn_cancle
										.setOnClickListener(cancelClickListener);
							} else if (responseEntity
									.getData()
									.getStatus()
									.equals("4-进行中-教师结束上课")) {
								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								view_teachersetout.setVisibility(View.VISIBLE);
								iv_teachersetout.setVisibility(View.VISIBLE);
								rl_teachersetout.setVisibility(View.VISIBLE);
								view_curriculumstart.setVisibility(View.VISIBLE);
								iv_curriculumstart.setVisibility(View.VISIBLE);
								rl_curriculumstart.setVisibility(View.VISIBLE);

								tv_endofcourse.setText("教师结束课程，请付款！");
								view_endofcourse.setVisibility(View.VISIBLE);
								iv_endofcourse.setVisibility(View.VISIBLE);
								rl_endofcourse.setVisibility(View.VISIBLE);

								btn_cancle.setText("确认付款");
								btn_cancle.setBackgroundResource(R.color.red);
								btn_cancle
										.setOnClickListener(confirmPayListener);

							} else if (responseEntity.getData().getStatus()
									.contains("5-已完成-学生确认")) {

								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								view_teachersetout.setVisibility(View.VISIBLE);
								iv_teachersetout.setVisibility(View.VISIBLE);
								rl_teachersetout.setVisibility(View.VISIBLE);
								view_curriculumstart.setVisibility(View.VISIBLE);
								iv_curriculumstart.setVisibility(View.VISIBLE);
								rl_curriculumstart.setVisibility(View.VISIBLE);
								tv_endofcourse.setText("课程结束！");
								view_endofcourse.setVisibility(View.VISIBLE);
								iv_endofcourse.setVisibility(View.VISIBLE);
								rl_endofcourse.setVisibility(View.VISIBLE);

								btn_cancle.setText("评价");
								btn_cancle
										.setOnClickListener(commentClickListener);
							} else {
								view_teachersenter.setVisibility(View.VISIBLE);
								iv_teachersenter.setVisibility(View.VISIBLE);
								rl_teachersenter.setVisibility(View.VISIBLE);
								view_frozen.setVisibility(View.VISIBLE);
								iv_frozen.setVisibility(View.VISIBLE);
								rl_frozen.setVisibility(View.VISIBLE);
								view_teachersetout.setVisibility(View.VISIBLE);
								iv_teachersetout.setVisibility(View.VISIBLE);
								rl_teachersetout.setVisibility(View.VISIBLE);
								view_curriculumstart.setVisibility(View.VISIBLE);
								iv_curriculumstart.setVisibility(View.VISIBLE);
								rl_curriculumstart.setVisibility(View.VISIBLE);
								view_endofcourse.setVisibility(View.VISIBLE);
								iv_endofcourse.setVisibility(View.VISIBLE);
								rl_endofcourse.setVisibility(View.VISIBLE);

								btn_cancle.setText("再次上课");
								btn_cancle
										.setOnClickListener(classagainClickListener);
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

	/**
	 * loadTeacherInfo : 选择教师信息
	 */
	private void loadTeacherInfo() {
		// This uses contains, like the other checks. A status containing "未开始" loads the reply
		// list; any other status takes the else branch and loads the assigned teacher.
		if (demandModel.getStatus().contains("未开始")) {
			// Asks for page 1 with Integer.MAX_VALUE as the page size, so one request returns
			// every reply to this order.
			AjaxParams params = new AjaxParams();
			params.put("token", getValue("Login_Token"));
			params.put("page", "1");
			params.put("pagesize", "2147483647");
			params.put("id", demandModel.getId());
			finalHttp.get(UrlUtil.POST_DEMAND_REPLY_URL, params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Type type = new TypeToken<ResponseEntity<XUserModel>>() {
							}.getType();
							ResponseEntity<XUserModel> responseEntity = GsonUtils
									.parseJson(t, type);
							// Only this method assigns teacherList, and it runs again on every
							// poll tick. teacherItemClickListener indexes the list shown here.
							teacherList = (ArrayList<XUserModel>) responseEntity
									.getDatas();
							teacherAdapter = new DemandTeacherListAdapter(
									DemandDetailActivity.this,
									R.layout.item_home_teacher_swipe,
									teacherList);
							listView3.setAdapter(teacherAdapter);
							listView3
									.setOnItemClickListener(teacherItemClickListener);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							alert(strMsg);
						}
					});

		} else {
			// Once the order is past not-started, the list holds just the teacher named by
			// demandModel.getTeacherId(). A response with no data leaves the previous list and
			// adapter in place.
			if (number == 0) {
				AjaxParams params = new AjaxParams();
				params.put("id", demandModel.getTeacherId());
				params.put("token", getValue("Login_Token"));
				finalHttp.get(UrlUtil.GET_USER_BY_ID, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Type type = new TypeToken<ResponseEntity<XUserModel>>() {
								}.getType();
								ResponseEntity<XUserModel> responseEntity = GsonUtils
										.parseJson(t, type);
								if (responseEntity.getData() != null) {
									teacherList.clear();
									teacherList.add(responseEntity.getData());
									teacherAdapter = new DemandTeacherListAdapter(
											DemandDetailActivity.this,
											R.layout.item_home_teacher_swipe,
											teacherList);
									listView3.setAdapter(teacherAdapter);
									listView3
											.setOnItemClickListener(teacherItemClickListener);
								}

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A failed lookup is not reported to the user, unlike the other
								// requests in this class.
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}

		}
	}

	/**
	 * Fetches the same reply list as the not-started branch of loadTeacherInfo, but for every
	 * status. It fills teacherinter_listview from a local list and leaves teacherList alone. Runs
	 * in onCreate and on every poll tick, replacing the adapter each time.
	 */
	private void loadTeacherinter() {
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("page", "1");
		params.put("pagesize", "2147483647");
		params.put("id", demandModel.getId());
		finalHttp.get(UrlUtil.POST_DEMAND_REPLY_URL, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Type type = new TypeToken<ResponseEntity<XUserModel>>() {
						}.getType();
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, type);
						ArrayList<XUserModel> replyList = (ArrayList<XUserModel>) responseEntity
								.getDatas();
						teacherinteradapter = new TeacherIntoAdapter(
								DemandDetailActivity.this,
								R.layout.item_teacherinto, replyList);
						teacherinter_listview
								.setAdapter(teacherinteradapter);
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
		// The title bar's left button and text are matched by id, the other views by identity.
		// Back stops polling before finish, though onDestroy would clear flag as well.
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			flag = false;
			finish();
		}
		if (v == ll_call || v == tv_call || v == iv_call) {
			Intent intent = new Intent(this, ContactCustomerActity.class);
			startActivity(intent);
		}
		// The invite button is visible only for not-started orders, so only those orders reach
		// this path.
		if (v==titleBarView.getBtn_right2()) {
			Intent intent = new Intent(this, InviteTeachersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ordertype", "0");
			bundle.putString("orderid",demandModel.getId() );
			intent.putExtras(bundle);
			startActivity(intent);
		}
		if (v == btn_submit) {
			// A not-started order is refused with an alert. Any other status opens
			// OrderComplaintActivity with the order id, typed "demandid".
			if (demandModel.getStatus().contains("未开始")) {
				btn_submit.setBackgroundResource(R.color.gray);
				alert("未开始的订单不能进行投诉");
			} else {
				Intent intent = new Intent(this, OrderComplaintActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "demandid");
				bundle.putString("id", demandModel.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		// Status tab: highlights itself, shows the status scroll view and btn_cancle, hides the
		// detail buttons, and reapplies the invite-button rule by status.
		if (v == bt_coursestatus) {
			Resources resources = getBaseContext().getResources();
			ColorStateList csl1 = (ColorStateList) resources
					.getColorStateList(R.color.top_bar_bg);
			ColorStateList csl2 = (ColorStateList) resources
					.getColorStateList(R.color.common_bottom_bar);
			bt_coursestatus.setTextColor(csl1);
			bt_coursedetails.setTextColor(csl2);
			view_coursestatus.setBackgroundResource(R.color.top_bar_bg);
			view_coursedetails.setBackgroundResource(R.color.gray);
			sl_coursestatus.setVisibility(View.VISIBLE);
			sl_coursedetails.setVisibility(View.GONE);
			bottom_btns.setVisibility(View.GONE);
			btn_cancle.setVisibility(View.VISIBLE);
			if (demandModel.getStatus().contains("未开始")) {
				titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
			} else {
				titleBarView.getBtn_right2().setVisibility(View.GONE);
			}
		}
		// Details tab: the reverse. The invite button is always hidden here.
		if (v == bt_coursedetails) {
			Resources resources = getBaseContext().getResources();
			ColorStateList csl1 = (ColorStateList) resources
					.getColorStateList(R.color.top_bar_bg);
			ColorStateList csl2 = (ColorStateList) resources
					.getColorStateList(R.color.common_bottom_bar);
			bt_coursestatus.setTextColor(csl2);
			bt_coursedetails.setTextColor(csl1);
			view_coursestatus.setBackgroundResource(R.color.gray);
			view_coursedetails.setBackgroundResource(R.color.top_bar_bg);
			sl_coursestatus.setVisibility(View.GONE);
			sl_coursedetails.setVisibility(View.VISIBLE);
			bottom_btns.setVisibility(View.VISIBLE);
			btn_cancle.setVisibility(View.GONE);
			titleBarView.getBtn_right2().setVisibility(View.GONE);
		}
		if (v == rl_loadmore) {
			// Heights come from the current screen height and are truncated by the int cast: a
			// 1920 px screen gives (int)(1920*0.48) = 921 expanded and (int)(1920*0.14) = 268
			// collapsed. The cast assumes rl_state_listView sits in a LinearLayout.
			if (i == 0) {
				Display screenDisplay = getWindowManager().getDefaultDisplay();
				getWindow();

				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_state_listView
						.getLayoutParams(); // 取控件当前的布局参数
				linearParams.width = screenDisplay.getWidth();// 当前的屏幕宽度
				linearParams.height = (int) (screenDisplay.getHeight() * 0.48);// 展开：屏幕高度的48%
				rl_state_listView.setLayoutParams(linearParams);
				iv_loadmore.setImageResource(R.drawable.slide);
				i = 1;
			} else {
				Display screenDisplay = getWindowManager().getDefaultDisplay();
				getWindow();

				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_state_listView
						.getLayoutParams(); // 取控件当前的布局参数
				linearParams.width = screenDisplay.getWidth();// 当前的屏幕宽度
				linearParams.height = (int) (screenDisplay.getHeight() * 0.14);// 收起：屏幕高度的14%
				rl_state_listView.setLayoutParams(linearParams);
				iv_loadmore.setImageResource(R.drawable.drop_down);
				i = 0;
			}
		}
	}

	/**
	 * onActivityResult : (startActivityForResult), if (resultCode ==
	 * RESULT_OK), finish
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any request code counts, though the only screen started for a result here is the teacher
		// detail screen, with code 1. On RESULT_OK the caller gets RESULT_OK with status "进行中";
		// other result codes are ignored.
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			Intent intent1 = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status", "进行中");
			intent1.putExtras(bundle);
			setResult(RESULT_OK, intent1);
			finish();
		}
	}

	/**
	 * teacherItemClickListener : 教师列表item点击监听
	 */
	private AdapterView.OnItemClickListener teacherItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes teacherList, which matches the adapter because both listView3
			// adapters are built on that list.
			XUserModel teacherModel = teacherList.get(position);
			// Writes the order's class hours onto the shared teacher object before it goes into
			// the bundle. classHours must parse as a float, or this throws NumberFormatException.
			teacherModel.setHour(Float.parseFloat(demandModel.getClassHours()));

			if (demandModel.getStatus().contains("未开始")) {
				// With a TeacherId extra, StudentDemandTeacherDetailNoAcctionbarActivity opens.
				// Without one, only a teacher whose shield is "0" opens
				// StudentDemandTeacherDetailActivity for result code 1; any other shield value
				// makes the click do nothing.
				if (!MTextUtils.isEmpty(TeacherId)) {
					Intent intent = new Intent(DemandDetailActivity.this,
							StudentDemandTeacherDetailNoAcctionbarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", teacherModel.getId());
					bundle.putBoolean("isDemand", true);
					bundle.putString("demandId", demandModel.getId());
					bundle.putSerializable("item", (Serializable) teacherModel);
					bundle.putSerializable("demandModel",
							(Serializable) demandModel);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					if (teacherModel.getShield().equals("0")) {
						Intent intent = new Intent(DemandDetailActivity.this,
								StudentDemandTeacherDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", teacherModel.getId());
						bundle.putBoolean("isDemand", true);
						bundle.putString("demandId", demandModel.getId());
						bundle.putSerializable("item",
								(Serializable) teacherList.get(position));
						bundle.putSerializable("demandModel",
								(Serializable) demandModel);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1);
					}

				}

			} else {
				// Once the order has started, every teacher opens
				// StudentDemandTeacherDetailNoAcctionbarActivity, with no result expected.
				Intent intent = new Intent(DemandDetailActivity.this,
						StudentDemandTeacherDetailNoAcctionbarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", teacherModel.getId());
				bundle.putBoolean("isDemand", true);
				bundle.putString("demandId", demandModel.getId());
				bundle.putSerializable("item", (Serializable) teacherModel);
				bundle.putSerializable("demandModel",
						(Serializable) demandModel);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	/**
	 * commentClickListener : 评价按钮点击监听
	 */
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {// /评价老师
			// Cancelling the comment dialog and finishing it both report RESULT_OK with no data
			// and close the screen; only a failed comment keeps the screen open.
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setResult(RESULT_OK);
					finish();
				}
			};
			CommentDialog.OnCommentListener listener = new CommentDialog.OnCommentListener() {
				// 完成
				@Override
				public void ok() {
					btn_submit.setText("已评价");
					setResult(RESULT_OK);
					finish();
				}

				// 失败
				@Override
				public void fail() {
					alert("评价失败");
				}
			};
			CommentDialog dialog = new CommentDialog(DemandDetailActivity.this);
			dialog.setDemandModel(demandModel);
			dialog.setCommentListener(listener);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();

		}
	};
	/**
	 * Each timeline step has a view, an icon and a row, always switched together by the state
	 * ladders.
	 */
	private ImageView iv_teachersenter, iv_frozen, iv_teachersetout,
			iv_curriculumstart, iv_endofcourse, iv_loadmore;
	private RelativeLayout rl_teachersenter, rl_frozen, rl_teachersetout,
			rl_curriculumstart, rl_endofcourse, rl_loadmore;
	/**
	 * Expand state for rl_state_listView: 0 is collapsed, 1 expanded, flipped on each rl_loadmore
	 * click.
	 */
	private int i = 0;
	private View view_teachersenter, view_frozen, view_teachersetout,
			view_curriculumstart, view_endofcourse;
	private TextView tv_data,tv_week,tv_endofcourse,tv_endofcourseetime,
			tv_ordersubmissiontime,tv_frozentime,tv_teachersetouttime,
			tv_curriculumstarttime,tv_student_title;
	private TeacherIntoAdapter teacherinteradapter;

	/**
	 * Starts a new order form prefilled from this one, then finishes. Values go under the keys
	 * "3", "4" and "9" to "12", plus "address" and "addressPoint", with the address under both "3"
	 * and "address"; the receiving screen gets them under exactly these keys.
	 */
	private View.OnClickListener classagainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DemandDetailActivity.this,
					DemandAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("3", demandModel.getAddress());
			bundle.putString("address", demandModel.getAddress());
			bundle.putString("addressPoint", demandModel.getAddressPoint());
			bundle.putString("4", demandModel.getPriceRange());
			bundle.putString("9", demandModel.getChineseAbility());
			bundle.putString("10", demandModel.getAgeRange());
			bundle.putString("11", demandModel.getLearnSituation());
			bundle.putString("12", demandModel.getExpectedClassTime());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};
	private View.OnClickListener owncancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Cancelorder1Dialog dialog = new Cancelorder1Dialog(
					DemandDetailActivity.this);
			dialog.setListener(new Cancelorder1Dialog.Cancelorder1Listener() {
				@Override
				public void confirm() {
					// Stops polling and returns result code 2, which is neither RESULT_OK nor
					// RESULT_CANCELED, with the order id and status "未开始". No request is sent
					// here, so the caller must test for code 2 to act on it.
					flag = false;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("status", "未开始");
					bundle.putString("id", demandModel.getId());
					intent.putExtras(bundle);
					setResult(2, intent);
					finish();
					dialog.dismiss();
				}

				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});

			dialog.show();

		}

	};
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final CancelorderDialog dialog1 = new CancelorderDialog(
					DemandDetailActivity.this);
			dialog1.setListener(new CancelorderDialog.CancelorderListener() {
				@Override
				public void confirm() {
					// For an order in progress, confirming shows the notice "取消订单申请已提交" and closes
					// the dialog; the screen stays open and polling continues.
					alert("取消订单申请已提交");
					dialog1.dismiss();
				}

				@Override
				public void cancel() {
					dialog1.dismiss();
				}
			});
			dialog1.show();

		}

	};

	private View.OnClickListener confirmPayListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmPay();
		}
	};

	private int height;
	private int width;

	/**
	 * Asks for confirmation, then posts the student's confirmation for this order. After an ok
	 * reply a comment dialog follows, and whether it ends in a comment, a failure or a cancel, the
	 * caller gets RESULT_OK with status "已完成" and the screen closes.
	 */
	private void confirmPay() {
		final ConfirmPaymentDialog dialog = new ConfirmPaymentDialog(this);
		dialog.setListener(new ConfirmPaymentDialog.ConfirmPaymentDialogListener() {
			@Override
			public void determine() {
				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("id", demandModel.getId());
				// The only POST in this class; every other request here uses GET.
				finalHttp.post(UrlUtil.STUDENT_CONFIRM_DEMAND, params,
						new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Type type = new TypeToken<ResponseEntity<Object>>() {
								}.getType();
								ResponseEntity<Object> responseEntity = GsonUtils
										.parseJson(t, type);
								// The server's info text is shown whether or not the reply is ok.
								alert(responseEntity.getInfo());
								if (responseEntity.isOk()) {
									CommentDialog.OnCommentListener listener = new CommentDialog.OnCommentListener() {
										// 完成
										@Override
										public void ok() {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("status", "已完成");
											intent.putExtras(bundle);
											setResult(RESULT_OK, intent);
											finish();
										}

										// 失败
										@Override
										public void fail() {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("status", "已完成");
											intent.putExtras(bundle);
											setResult(RESULT_OK, intent);
											finish();
										}
									};
									DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											Intent intent = new Intent();
											Bundle bundle = new Bundle();
											bundle.putString("status", "已完成");
											intent.putExtras(bundle);
											setResult(RESULT_OK, intent);
											finish();
										}
									};
									CommentDialog dialog = new CommentDialog(
											DemandDetailActivity.this);
									dialog.setDemandModel(demandModel);
									dialog.setCommentListener(listener);
									dialog.setOnCancelListener(cancelListener);
									dialog.show();

								}
								// Sits outside the isOk check, so the push to the teacher is sent
								// after every successful HTTP reply, including one whose body is
								// not ok.
								pushInfo(
										"Students paid",
										"Students paid",
										demandModel
												.getTeacherId(),
										"教师需求单已结束");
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
			public void cancel() {
				// Only cancel dismisses the payment dialog in this listener; determine leaves it
				// open while the request runs.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * index is the position in listView, and it matches list because the adapter was built on the
	 * same filtered rows. Only "地图" and "日期" rows react, and each does nothing when its data is
	 * empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index,
			long arg3) {
		/**
		 * "地图"与"日期"两种item类型
		 */
		if (list.get(index).getSelecttype().equals("地图")) {
			if (MTextUtils.isEmpty(demandModel.getAddressPoint())) {
				
			} else {
				Intent intent = new Intent(this, GaodeDetailMapActivity.class);
				Bundle bundle = new Bundle();
				// addressPoint is split at commas, longitude first, then latitude. A value without
				// a comma has no index 1 and throws ArrayIndexOutOfBoundsException.
				bundle.putString("lon", demandModel.getAddressPoint()
						.split(",")[0]);
				bundle.putString("lat", demandModel.getAddressPoint()
						.split(",")[1]);
				bundle.putString("address", demandModel.getAddress());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else if (list.get(index).getSelecttype().equals("日期")) {
			if (MTextUtils.isEmpty(demandModel.getClassTimes())) {
				
			} else {
				// The classTimes string is passed on as it stands under "time".
				Intent intent = new Intent(this, ViewTimeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("time", demandModel.getClassTimes());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

}
