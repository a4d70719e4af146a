/*
 * Shows one pin order and keeps it current while the screen is open. onCreate looks up views and
 * sizes some of them for a few exact display resolutions. loadInfo then takes the order from the
 * intent and picks the timeline rows and bottom-button actions from its status, its trip value and
 * whether the signed-in user created it, joined it or neither. Separate requests fill the creator
 * card, the student list, the teacher list and the need-item list. A background thread wakes
 * handler every five seconds; handler refetches the order into pinModel, reloads the lists and
 * lets GetOrderStatus redraw the timeline, until flag turns false.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.PinStudentListAdapter;
import com.torbeno.zhaowj.adapter.PinTeacherListAdapter;
import com.torbeno.zhaowj.adapter.PinTeacherListOtherAdapter;
import com.torbeno.zhaowj.adapter.StudentInterAdapter;
import com.torbeno.zhaowj.adapter.TeacherIntoAdapter;
import com.torbeno.zhaowj.adapter.WriteNeedDetailListAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.Cancelorder1Dialog;
import com.torbeno.zhaowj.dialog.CancelorderDialog;
import com.torbeno.zhaowj.dialog.CommentDialog;
import com.torbeno.zhaowj.dialog.ConfirmPaymentDialog;
import com.torbeno.zhaowj.dialog.JoinTogetherDialog;
import com.torbeno.zhaowj.dialog.QuitSpellingDialog;
import com.torbeno.zhaowj.entity.NeedItemModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.ConstUtil;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.SysUtil;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the click listener for the title bar, contact, complaint, tab, expand and creator-card
 * views, and as the item listener of the need-item list. The other lists and btn_cancle get
 * dedicated listener fields declared further down. Most terminal actions call setResult before
 * finish, so the caller receives RESULT_OK (with or without a "status" extra) or result code 2
 * from the creator's cancel.
 */
public class PinDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	
	private TitleBarView titleBarView;
	/**
	 * Shared client for most of the page's requests. handler and loadmyInfo build their own
	 * FinalHttp, so their requests do not go through this instance.
	 */
	private FinalHttp finalHttp = new FinalHttp();
	/**
	 * Null until loadInfo reads the intent extra "item"; after that, each successful poll replaces
	 * it with the server copy. The load methods, the listeners and handler all dereference it, so
	 * none of them may run before loadInfo.
	 */
	private PinModel pinModel;
	private Button btn_submit, btn_yjpd;
	/**
	 * Need items shown in listView. Each GET_NEED_ITEM_LIST response replaces the whole list, and
	 * onItemClick indexes it by the tapped row position.
	 */
	private List<NeedItemModel> list = new ArrayList<NeedItemModel>();
	private WriteNeedDetailListAdapter adapter;
	private PinTeacherListAdapter teacherAdapter;
	private PinTeacherListOtherAdapter teacherotherAdapter;
	private TeacherIntoAdapter teacherinteradapter;
	private PinStudentListAdapter studentAdapter;
	private StudentInterAdapter studentinteradapter;
	private NoScrollListView listView,listView2,listView3,teacherinter_listview,studentinter_listview;
	private RelativeLayout rl_yjpd;
	/**
	 * Both lists are replaced by each list response rather than merged. The row positions used by
	 * the click listeners therefore refer to the most recent response, which also fed the
	 * adapters.
	 */
	private ArrayList<XUserModel> studentList = new ArrayList<XUserModel>();
	private ArrayList<XUserModel> teacherList = new ArrayList<XUserModel>();
	/**
	 * One field shared by the join, quit, accept and refuse flows. Each flow creates a fresh
	 * dialog before its request and dismisses it in both callbacks.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Creator's user record from loadCreateMan. It stays null until that request succeeds, and the
	 * call and SMS icons read its mobile number at tap time.
	 */
	private XUserModel model;
	private TextView tv_name,tv_enname,tv_sex,tv_data,tv_week,tv_ordersubmissiontime,tv_endofcourseetime,tv_teachersetouttime,
	tv_frozentime,tv_curriculumstarttime,tv_student_title,tv_endofcourse;
	private ImageView iv_head,iv_dh,iv_call,iv_dx,iv_teachersenter,iv_frozen,iv_teachersetout,iv_curriculumstart,iv_endofcourse,
	iv_studentinter,iv_loadmore;	
    private FinalBitmap finalBitmap;
    private	LinearLayout bottom_btns,rl_state_listView,ll_call;
    private TextView tv_call;
    private Button bt_coursestatus,bt_coursedetails,btn_cancle;
    private ScrollView sl_coursestatus,sl_coursedetails;
    private View view_coursestatus,view_coursedetails,view_teachersenter,view_frozen,view_teachersetout,
    view_curriculumstart,view_endofcourse,view_studentinter,view_teacher_frozen;
    private RelativeLayout rl_creatman,rl_teachersenter,rl_frozen,rl_teachersetout,rl_curriculumstart,rl_endofcourse,
    rl_studentinter,rl_loadmore;
    /**
     * Assigned at the end of onCreate, so it points at the most recently created screen, for
     * static access from other classes.
     */
    public static PinDetailActivity instance = null;
    /**
     * Id of the signed-in user, filled by loadmyInfo. It stays null until that request succeeds;
     * onItemClick compares it with the order's creator.
     */
    private String ownid;
    /**
     * Judge declares local variables with these names, so these fields are not written anywhere in
     * this class.
     */
    private int height,width;
    /**
     * Expand state of the timeline list for rl_loadmore. 0 means the next tap expands the list, 1
     * means the next tap collapses it.
     */
    private int i=0;
    /**
     * Polling keeps running while this is true; it is set false on back, on owncancel confirm and
     * when the screen is destroyed.
     */
    private boolean flag = true;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pin_detail);
		initView();	
		// Order matters here. initView must run first because Judge resizes views it looks up.
		// loadInfo must run before loadCreateMan, loadStudentInfo and loadTeacherInfo, because it
		// first assigns pinModel and those three dereference it immediately.
		Judge();
		// loadmyInfo only fills ownid and does not read pinModel, so it may run before loadInfo.
		loadmyInfo();
		loadInfo();
		loadCreateMan();
		loadStudentInfo();
		loadTeacherInfo();
		// Polling loop: every 5000 ms it posts message 0 to handler, which runs on the main thread
		// and refreshes the order. The loop ends once flag is false, which is set by the
		// title-bar back button, by confirming owncancelClickListener and in onDestroy. An
		// interrupt is printed and the loop continues.
		Thread thread = new Thread() {
			// The first sleep comes before the first message, so the first refresh arrives about
			// five seconds after onCreate, not at once.
			public void run() {
				super.run();
				while (flag) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// flag is checked only before each sleep. If it turns false during a sleep,
					// one more message is still posted when the sleep ends.
					handler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
		
		instance = this;
	}
	
	/**
	 * Only looks up views and registers listeners. Texts and visibility that depend on the order
	 * are set later by loadInfo, which is why onCreate calls this first.
	 */
	private void initView() {		
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("多人课程详情");		
		// The left button and the left text both act as back; onClick treats either id the same
		// way.
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		// The second right-hand button invites teachers. loadInfo shows it only to the creator of
		// an UnProcessed order.
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setText("邀请外教");
		btn_yjpd = (Button) findViewById(R.id.btn_yjpd);
		// Both views are hidden here, and nothing else in this class shows them again.
		btn_yjpd.setVisibility(View.GONE);
		rl_yjpd = (RelativeLayout) findViewById(R.id.rl_yjpd);
		rl_yjpd.setVisibility(View.GONE);
		rl_creatman=(RelativeLayout) findViewById(R.id.rl_creatman);
		rl_creatman.setOnClickListener(this);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_enname=(TextView)findViewById(R.id.tv_enname);
		tv_sex=(TextView)findViewById(R.id.tv_sex);
		// The view with id btn_yuyue serves as the complaint button. loadInfo may relabel it or
		// replace its listener, and once replaced, onClick no longer receives its taps.
		btn_submit=(Button) findViewById(R.id.btn_yuyue);
		btn_submit.setOnClickListener(this);
		btn_submit.setText("订单投诉");
		// listView shows the need items, listView2 the joined students and listView3 the replying
		// teachers. The two "inter" lists render the same student and teacher data through
		// separate adapters.
		listView = (NoScrollListView) findViewById(R.id.state_listView);
		listView2 = (NoScrollListView) findViewById(R.id.listView2);
		listView3 = (NoScrollListView) findViewById(R.id.listView3);
		teacherinter_listview=(NoScrollListView) findViewById(R.id.teacherinter_listview);
		studentinter_listview=(NoScrollListView) findViewById(R.id.studentinter_listview);
		ll_call=(LinearLayout)findViewById(R.id.ll_call);
		tv_call=(TextView)findViewById(R.id.tv_call);
		iv_call=(ImageView) findViewById(R.id.iv_call);
		ll_call.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		iv_dh=(ImageView) findViewById(R.id.iv_gotel);
		iv_dx=(ImageView) findViewById(R.id.iv_sendsms);
		bt_coursestatus=(Button) findViewById(R.id.bt_coursestatus);
		bt_coursedetails=(Button) findViewById(R.id.bt_coursedetails);
		view_coursestatus=(View)findViewById(R.id.view_coursestatus);
		view_coursedetails=(View)findViewById(R.id.view_coursedetails);
		sl_coursedetails=(ScrollView)findViewById(R.id.sl_coursedetails);
		sl_coursestatus=(ScrollView) findViewById(R.id.sl_coursestatus);
		btn_cancle=(Button) findViewById(R.id.btn_cancle);
		bottom_btns=(LinearLayout) findViewById(R.id.bottom_btns);
		bt_coursestatus.setOnClickListener(this);
		bt_coursedetails.setOnClickListener(this);
		// btn_cancle is registered with this, but onClick has no branch for it. It does nothing
		// until loadInfo or GetOrderStatus binds one of the action listeners.
		btn_cancle.setOnClickListener(this);
		// Each timeline stage has a connector view, an icon and a row layout, and loadInfo and
		// GetOrderStatus change the three of a stage together.
		view_teachersenter=(View)findViewById(R.id.view_teachersenter);
		view_frozen=(View)findViewById(R.id.view_frozen);
		view_teachersetout=(View)findViewById(R.id.view_teachersetout);
		view_curriculumstart=(View)findViewById(R.id.view_curriculumstart);
		view_endofcourse=(View)findViewById(R.id.view_endofcourse);
		view_studentinter=(View)findViewById(R.id.view_studentinter);
		view_teacher_frozen=(View)findViewById(R.id.view_teacher_frozen);
	    iv_teachersenter=(ImageView) findViewById(R.id.iv_teachersenter);
	    iv_frozen=(ImageView) findViewById(R.id.iv_frozen);
	    iv_teachersetout=(ImageView) findViewById(R.id.iv_teachersetout);
	    iv_curriculumstart=(ImageView) findViewById(R.id.iv_curriculumstart);
	    iv_endofcourse=(ImageView) findViewById(R.id.iv_endofcourse);
	    iv_studentinter=(ImageView) findViewById(R.id.iv_studentinter);
	    rl_teachersenter=(RelativeLayout) findViewById(R.id.rl_teachersenter);
	    rl_frozen=(RelativeLayout) findViewById(R.id.rl_frozen);
	    rl_teachersetout=(RelativeLayout) findViewById(R.id.rl_teachersetout);
	    rl_curriculumstart=(RelativeLayout) findViewById(R.id.rl_curriculumstart);
	    rl_endofcourse=(RelativeLayout) findViewById(R.id.rl_endofcourse);
	    rl_studentinter=(RelativeLayout) findViewById(R.id.rl_studentinter);
	    // rl_loadmore toggles the height of rl_state_listView between 48% and 14% of the display
	    // height. iv_loadmore shows which way the next tap goes.
	    rl_loadmore=(RelativeLayout) findViewById(R.id.rl_loadmore);
	    rl_loadmore.setOnClickListener(this);
	    rl_state_listView=(LinearLayout) findViewById(R.id.rl_state_listView);
	    iv_loadmore=(ImageView) findViewById(R.id.iv_loadmore);
	    tv_ordersubmissiontime=(TextView) findViewById(R.id.tv_ordersubmissiontime); 
	    tv_data=(TextView) findViewById(R.id.tv_data);
	    tv_week=(TextView) findViewById(R.id.tv_week);
	    tv_endofcourse=(TextView) findViewById(R.id.tv_endofcourse);
	    tv_endofcourseetime=(TextView) findViewById(R.id.tv_endofcourseetime);
	    tv_frozentime=(TextView) findViewById(R.id.tv_frozentime);
	    tv_teachersetouttime=(TextView) findViewById(R.id.tv_teachersetouttime);
	    tv_curriculumstarttime=(TextView) findViewById(R.id.tv_curriculumstarttime);
	    tv_student_title=(TextView) findViewById(R.id.tv_student_title);
		
	}

	/**
	 * Builds the order page in three steps: first-call setup from the intent, the status-driven
	 * timeline and buttons, and a request for the need items. The timeline ladder keys on three
	 * facts. The first is whether the creator id equals the stored Login_Id. The second, for other
	 * users, is whether studentStatus is non-empty, meaning they have joined. The third is the
	 * status string, combined with trip for the teacher-select stages.
	 */
	private void loadInfo() {
		// The intent is read, and the fixed times and cancel-button visibility are set, only on
		// the first call. pinModel never returns to null, so later calls go straight to the status-driven
		// layout below.
		if (pinModel == null) {
			pinModel = (PinModel) getIntent().getExtras().getSerializable(
					"item");
			// The times are cut by position. tv_data gets everything before the first space of
			// createTime, and tv_week gets "周" plus the one character after the first "期".
			// createTime must contain a space, or substring(0, -1) throws. If it has no "期",
			// indexOf gives -1 and tv_week shows the first character instead.
			tv_data.setText(pinModel.getCreateTime().substring(0, pinModel.getCreateTime().indexOf(" ")));
			tv_week.setText("周"+pinModel.getCreateTime().substring(pinModel.getCreateTime().indexOf("期")+1, pinModel.getCreateTime().indexOf("期")+2));//星期
			// The submission time keeps the text from just after the first "-" up to the first
			// space, then appends everything from the last space to the end, that space included.
			// Example: with "-" at index 4, the first space at 10 and the last at 14 in a
			// 20-character value, characters 5 to 9 and 14 to 19 are joined.
			tv_ordersubmissiontime.setText(pinModel.getCreateTime().substring(pinModel.getCreateTime().indexOf("-")+1, pinModel.getCreateTime().indexOf(" "))+
					pinModel.getCreateTime().substring(pinModel.getCreateTime().lastIndexOf(" "), pinModel.getCreateTime().length()));//订单提交时间
			// These three times use the first space for the second cut, so everything after the
			// first space is kept. An empty value leaves the view as the layout defined it;
			// GetOrderStatus rewrites the same views on each poll.
			if (!MTextUtils.isEmpty(pinModel.getClassFinishTime())) {
				tv_endofcourseetime.setText(pinModel.getClassFinishTime().substring(pinModel.getClassFinishTime().indexOf("-")+1, pinModel.getClassFinishTime().indexOf(" "))+
						pinModel.getClassFinishTime().substring(pinModel.getClassFinishTime().indexOf(" "), pinModel.getClassFinishTime().length()));//课程结束时间
			}
			if (!MTextUtils.isEmpty(pinModel.getOrderPayTime())) {
				tv_frozentime.setText(pinModel.getOrderPayTime().substring(pinModel.getOrderPayTime().indexOf("-")+1, pinModel.getOrderPayTime().indexOf(" "))+
						pinModel.getOrderPayTime().substring(pinModel.getOrderPayTime().indexOf(" "), pinModel.getOrderPayTime().length()));//冻结时间
				
			}
			if (!MTextUtils.isEmpty(pinModel.getDepartTime())) {
				tv_teachersetouttime.setText(pinModel.getDepartTime().substring(pinModel.getDepartTime().indexOf("-")+1, pinModel.getDepartTime().indexOf(" "))+
						pinModel.getDepartTime().substring(pinModel.getDepartTime().indexOf(" "), pinModel.getDepartTime().length()));//教师出发时间
				
			}
			if (!MTextUtils.isEmpty(pinModel.getArriveTime())) {
				tv_curriculumstarttime.setText(pinModel.getArriveTime().substring(pinModel.getArriveTime().indexOf("-")+1, pinModel.getArriveTime().indexOf(" "))+
						pinModel.getArriveTime().substring(pinModel.getArriveTime().indexOf(" "), pinModel.getArriveTime().length()));//课程开始时间
				
			}
			// Only the creator sees btn_cancle at first; the non-creator branches below show it
			// again for an UnProcessed order.
			if (pinModel.getCreateMan().equals(getValue("Login_Id"))) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else {
				btn_cancle.setVisibility(View.GONE);
			}
			
		}
		// Creator branch. Each later stage shows a longer prefix of the timeline: teacher entered,
		// frozen, teacher set out, class started, class ended. btn_cancle gets the action for that
		// stage: pay, cancellation request, comment or class again.
		if (pinModel.getCreateMan().equals(getValue("Login_Id"))) {
			// Teacher has ended class: all five rows are shown, the last row asks for payment, and
			// btn_cancle turns red and opens the payment flow.
			if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherEndClass)) {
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
				tv_endofcourse.setText("外教结束上课，请付款");
				iv_endofcourse.setVisibility(View.VISIBLE);
				rl_endofcourse.setVisibility(View.VISIBLE);
				
				btn_cancle.setText("确认付款");
				btn_cancle.setBackgroundResource(R.color.red);
				btn_cancle.setOnClickListener(payListener);
				// view_teacher_frozen is shown whenever studentNum is "0". No path in this class
				// sets it back to GONE, so once shown it stays for the life of the screen.
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("0")) {
				view_teachersenter.setVisibility(View.VISIBLE);
				iv_teachersenter.setVisibility(View.VISIBLE);
				rl_teachersenter.setVisibility(View.VISIBLE);
				view_frozen.setVisibility(View.VISIBLE);
				iv_frozen.setVisibility(View.VISIBLE);
				rl_frozen.setVisibility(View.VISIBLE);
				btn_cancle.setText("取消订单");
				btn_cancle.setOnClickListener(cancelClickListener);
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("1")) {//老师出发
				view_teachersenter.setVisibility(View.VISIBLE);
				iv_teachersenter.setVisibility(View.VISIBLE);
				rl_teachersenter.setVisibility(View.VISIBLE);
				view_frozen.setVisibility(View.VISIBLE);
				iv_frozen.setVisibility(View.VISIBLE);
				rl_frozen.setVisibility(View.VISIBLE);
				view_teachersetout.setVisibility(View.VISIBLE);
				iv_teachersetout.setVisibility(View.VISIBLE);
				rl_teachersetout.setVisibility(View.VISIBLE);
				btn_cancle.setText("取消订单");
				btn_cancle.setOnClickListener(cancelClickListener);
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("2")) {//老师开始上课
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
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
				view_teachersenter.setVisibility(View.VISIBLE);
				iv_teachersenter.setVisibility(View.VISIBLE);
				rl_teachersenter.setVisibility(View.VISIBLE);
				view_frozen.setVisibility(View.VISIBLE);
				iv_frozen.setVisibility(View.VISIBLE);
				rl_frozen.setVisibility(View.VISIBLE);
				view_teachersetout.setVisibility(View.VISIBLE);
				iv_teachersetout.setVisibility(View.VISIBLE);
				rl_teachersetout.setVisibility(View.VISIBLE);
				view_endofcourse.setVisibility(View.VISIBLE);
				iv_endofcourse.setVisibility(View.VISIBLE);
				rl_endofcourse.setVisibility(View.VISIBLE);
				view_curriculumstart.setVisibility(View.VISIBLE);
				iv_curriculumstart.setVisibility(View.VISIBLE);
				rl_curriculumstart.setVisibility(View.VISIBLE);
				btn_cancle.setText("评价");
				btn_cancle.setOnClickListener(commentListener);
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.Processed)) {//课程结束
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
				btn_cancle.setText("再次上课");
				btn_cancle.setOnClickListener(classagainClickListener);
				if (pinModel.getStudentNum().equals("0")) {
					view_teacher_frozen.setVisibility(View.VISIBLE);
				}
			}
			// Unlike the branches above, this test uses contains, and it runs after them. For an
			// unstarted order it therefore decides the first row and btn_cancle. The first row
			// appears only once teacherCount is not "0".
			if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
				if (pinModel.getTeacherCount().equals("0")) {
					view_teachersenter.setVisibility(View.GONE);
					iv_teachersenter.setVisibility(View.GONE);
					rl_teachersenter.setVisibility(View.GONE);
				}else {
					view_teachersenter.setVisibility(View.VISIBLE);
					iv_teachersenter.setVisibility(View.VISIBLE);
					rl_teachersenter.setVisibility(View.VISIBLE);
				}
				
				btn_cancle.setText("取消订单");
				btn_cancle.setOnClickListener(owncancelClickListener);
				tv_student_title.setText("可选外教");
			}	
			// The student-joined row follows studentNum: hidden for "0", shown for any other
			// value.
			if (pinModel.getStudentNum().equals("0")) {
				view_studentinter.setVisibility(View.GONE);
				iv_studentinter.setVisibility(View.GONE);
				rl_studentinter.setVisibility(View.GONE);
			}else {
				view_studentinter.setVisibility(View.VISIBLE);
				iv_studentinter.setVisibility(View.VISIBLE);
				rl_studentinter.setVisibility(View.VISIBLE);
			}
		}else {
			if(!MTextUtils.isEmpty(pinModel.getStudentStatus())){
				if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
					if (pinModel.getTeacherCount().equals("0")) {
						view_teachersenter.setVisibility(View.GONE);
						iv_teachersenter.setVisibility(View.GONE);
						rl_teachersenter.setVisibility(View.GONE);
					}else {
						view_teachersenter.setVisibility(View.VISIBLE);
						iv_teachersenter.setVisibility(View.VISIBLE);
						rl_teachersenter.setVisibility(View.VISIBLE);
					}					
					// A joined student on an unstarted order gets the quit button. The complaint
					// button is greyed out and rebound to quitListener, which only shows a
					// message.
					btn_cancle.setVisibility(View.VISIBLE);
					btn_cancle.setText("退出拼单");
					btn_cancle.setOnClickListener(quitClickListener);
					btn_submit.setText("订单投诉");
					btn_submit.setBackgroundResource(R.color.gray);
					btn_submit.setOnClickListener(quitListener);
					tv_student_title.setText("可选外教");
				}else if(pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherEndClass)){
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
					tv_endofcourse.setText("外教结束上课，等待发起人付款");
					view_endofcourse.setVisibility(View.VISIBLE);
					iv_endofcourse.setVisibility(View.VISIBLE);
					rl_endofcourse.setVisibility(View.VISIBLE);
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
					view_teachersenter.setVisibility(View.VISIBLE);
					iv_teachersenter.setVisibility(View.VISIBLE);
					rl_teachersenter.setVisibility(View.VISIBLE);
					view_frozen.setVisibility(View.VISIBLE);
					iv_frozen.setVisibility(View.VISIBLE);
					rl_frozen.setVisibility(View.VISIBLE);
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("0")) {
					view_teachersenter.setVisibility(View.VISIBLE);
					iv_teachersenter.setVisibility(View.VISIBLE);
					rl_teachersenter.setVisibility(View.VISIBLE);
					view_frozen.setVisibility(View.VISIBLE);
					iv_frozen.setVisibility(View.VISIBLE);
					rl_frozen.setVisibility(View.VISIBLE);
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("1")) {//老师出发
					view_teachersenter.setVisibility(View.VISIBLE);
					iv_teachersenter.setVisibility(View.VISIBLE);
					rl_teachersenter.setVisibility(View.VISIBLE);
					view_frozen.setVisibility(View.VISIBLE);
					iv_frozen.setVisibility(View.VISIBLE);
					rl_frozen.setVisibility(View.VISIBLE);
					view_teachersetout.setVisibility(View.VISIBLE);
					iv_teachersetout.setVisibility(View.VISIBLE);
					rl_teachersetout.setVisibility(View.VISIBLE);
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& pinModel.getTrip().equals("2")) {//老师开始上课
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
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else{//课程结束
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
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}
			}else {
				if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
					if (pinModel.getTeacherCount().equals("0")) {
						view_teachersenter.setVisibility(View.GONE);
						iv_teachersenter.setVisibility(View.GONE);
						rl_teachersenter.setVisibility(View.GONE);
					}else {
						view_teachersenter.setVisibility(View.VISIBLE);
						iv_teachersenter.setVisibility(View.VISIBLE);
						rl_teachersenter.setVisibility(View.VISIBLE);
					}
					// Joining later rebinds this same button to the quit flow without reloading
					// the page; see joinClickListener.
					btn_cancle.setVisibility(View.VISIBLE);
					btn_cancle.setText("加入拼单");
					btn_cancle.setOnClickListener(joinClickListener);
					btn_submit.setText("订单投诉");
					btn_submit.setBackgroundResource(R.color.gray);
					btn_submit.setOnClickListener(quitListener);
				}else if(pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherEndClass)){
					btn_submit.setText("教师已上课");
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
					btn_submit.setText("已确认付款");
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else if (pinModel.getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)) {
					btn_submit.setText("等待教师上课");
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}else{//课程结束
					btn_submit.setText("已结束");
					if (pinModel.getStudentNum().equals("0")) {
						view_teacher_frozen.setVisibility(View.VISIBLE);
					}
				}
			}
			if (pinModel.getStudentNum().equals("0")) {
				view_studentinter.setVisibility(View.GONE);
				iv_studentinter.setVisibility(View.GONE);
				rl_studentinter.setVisibility(View.GONE);
			}else {
				view_studentinter.setVisibility(View.VISIBLE);
				iv_studentinter.setVisibility(View.VISIBLE);
				rl_studentinter.setVisibility(View.VISIBLE);
			}
		}
		// Invite-teachers button: only the creator of an unstarted order can invite. The
		// course-status tab repeats this test when it is selected again.
		if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)&& pinModel.getCreateMan().equals(getValue("Login_Id"))) {
			titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		} else {
			titleBarView.getBtn_right2().setVisibility(View.GONE);
		}
		// The need items are requested with belongto "拼单". pinModel is non-null here, because the
		// first block assigned and dereferenced it.
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("belongto", "拼单");		
		finalHttp.get(UrlUtil.GET_NEED_ITEM_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<NeedItemModel>> typeToken = new TypeToken<ResponseEntity<NeedItemModel>>() {
						};
						ResponseEntity<NeedItemModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						// list takes the response data before isOk is checked. The adapter is
						// rebuilt only for an OK response that passes checkPermission.
						list = responseEntity.getDatas();
						if (responseEntity.isOk()) {
							if (checkPermission(responseEntity)) {
								if (pinModel != null) {
									adapter = new WriteNeedDetailListAdapter(
											PinDetailActivity.this,
											R.layout.item_select_detail, list,
											pinModel);
									
								} else {
									adapter = new WriteNeedDetailListAdapter(
											PinDetailActivity.this,
											R.layout.item_select_detail, list);
									
								}
								listView.setAdapter(adapter);	
								// Taps on need items arrive at onItemClick below, which indexes
								// list by row position.
								listView.setOnItemClickListener(PinDetailActivity.this);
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
	 * Refetches the order by id and redraws the timeline and the creator's btn_cancle from the
	 * response, without storing the response. Its only caller is handler's success callback, which
	 * has already replaced pinModel by then.
	 */
	private void GetOrderStatus(){
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("pinId", pinModel.getId());
	    finalHttp.get(UrlUtil.Get_Pin_By_Id, params,
	    		new AjaxCallBack<String>() {	    			
	    			@Override
	    			public void onSuccess(String t) {
	    				super.onSuccess(t);
	    				TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {};
	    				ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
	    				if (responseEntity.isOk()) {
	    					// Nothing is redrawn when the response is not OK or carries no data.
	    					if(responseEntity.getData()!=null){
	    						// The four stage times are cut exactly as in loadInfo: from after
	    						// the first "-" to the first space, then from the first space to
	    						// the end.
	    						if (!MTextUtils.isEmpty(responseEntity.getData().getClassFinishTime())) {
									tv_endofcourseetime.setText(responseEntity.getData().getClassFinishTime().substring(responseEntity.getData().getClassFinishTime().indexOf("-")+1, responseEntity.getData().getClassFinishTime().indexOf(" "))+
											responseEntity.getData().getClassFinishTime().substring(responseEntity.getData().getClassFinishTime().indexOf(" "), responseEntity.getData().getClassFinishTime().length()));//课程结束时间
								}
								if (!MTextUtils.isEmpty(responseEntity.getData().getOrderPayTime())) {
									tv_frozentime.setText(responseEntity.getData().getOrderPayTime().substring(responseEntity.getData().getOrderPayTime().indexOf("-")+1, responseEntity.getData().getOrderPayTime().indexOf(" "))+
											responseEntity.getData().getOrderPayTime().substring(responseEntity.getData().getOrderPayTime().indexOf(" "), responseEntity.getData().getOrderPayTime().length()));//冻结时间
									
								}
								if (!MTextUtils.isEmpty(responseEntity.getData().getDepartTime())) {
									tv_teachersetouttime.setText(responseEntity.getData().getDepartTime().substring(responseEntity.getData().getDepartTime().indexOf("-")+1, responseEntity.getData().getDepartTime().indexOf(" "))+
											responseEntity.getData().getDepartTime().substring(responseEntity.getData().getDepartTime().indexOf(" "), responseEntity.getData().getDepartTime().length()));//教师出发时间
									
								}
								if (!MTextUtils.isEmpty(responseEntity.getData().getArriveTime())) {
									tv_curriculumstarttime.setText(responseEntity.getData().getArriveTime().substring(responseEntity.getData().getArriveTime().indexOf("-")+1, responseEntity.getData().getArriveTime().indexOf(" "))+
											responseEntity.getData().getArriveTime().substring(responseEntity.getData().getArriveTime().indexOf(" "), responseEntity.getData().getArriveTime().length()));//课程开始时间
									
								}
	    						// Same stage ladder as in loadInfo's creator branch, driven by
	    						// fresh server data. Only the creator's cancel button is relabelled
	    						// and rebound.
	    						boolean own = responseEntity.getData().getCreateMan().equals(getValue("Login_Id"));
	    						// This final-row text differs from the two variants loadInfo uses
	    						// for the creator and for a joined student, and here every viewer
	    						// gets it.
	    						if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherEndClass)) {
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
									tv_endofcourse.setText("外教结束上课，等待付款");
									view_endofcourse.setVisibility(View.VISIBLE);
									iv_endofcourse.setVisibility(View.VISIBLE);
									rl_endofcourse.setVisibility(View.VISIBLE);									
									// Only the creator gets the red pay button; other viewers keep
									// btn_cancle as it was.
									if (own) {
										btn_cancle.setText("确认付款");
										btn_cancle.setBackgroundResource(R.color.red);
									    btn_cancle.setOnClickListener(payListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}									
								}else if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& responseEntity.getData().getTrip().equals("0")) {
									view_teachersenter.setVisibility(View.VISIBLE);
									iv_teachersenter.setVisibility(View.VISIBLE);
									rl_teachersenter.setVisibility(View.VISIBLE);
									view_frozen.setVisibility(View.VISIBLE);
									iv_frozen.setVisibility(View.VISIBLE);
									rl_frozen.setVisibility(View.VISIBLE);									
									if (own) {
										btn_cancle.setText("取消订单");
										btn_cancle.setOnClickListener(cancelClickListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}
								}else if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& responseEntity.getData().getTrip().equals("1")) {
									view_teachersenter.setVisibility(View.VISIBLE);
									iv_teachersenter.setVisibility(View.VISIBLE);
									rl_teachersenter.setVisibility(View.VISIBLE);
									view_frozen.setVisibility(View.VISIBLE);
									iv_frozen.setVisibility(View.VISIBLE);
									rl_frozen.setVisibility(View.VISIBLE);
									view_teachersetout.setVisibility(View.VISIBLE);
									iv_teachersetout.setVisibility(View.VISIBLE);
									rl_teachersetout.setVisibility(View.VISIBLE);
									if (own) {
										btn_cancle.setText("取消订单");
										btn_cancle.setOnClickListener(cancelClickListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}
								}else if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.ProcessingTeacherSelect)&& responseEntity.getData().getTrip().equals("2")) {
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
									if (own) {
										btn_cancle.setText("取消订单");
										btn_cancle.setOnClickListener(cancelClickListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}
								}else if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.ProcessedStudentConfirm)) {
									view_teachersenter.setVisibility(View.VISIBLE);
									iv_teachersenter.setVisibility(View.VISIBLE);
									rl_teachersenter.setVisibility(View.VISIBLE);
									view_frozen.setVisibility(View.VISIBLE);
									iv_frozen.setVisibility(View.VISIBLE);
									rl_frozen.setVisibility(View.VISIBLE);
									view_teachersetout.setVisibility(View.VISIBLE);
									iv_teachersetout.setVisibility(View.VISIBLE);
									rl_teachersetout.setVisibility(View.VISIBLE);
									view_endofcourse.setVisibility(View.VISIBLE);
									iv_endofcourse.setVisibility(View.VISIBLE);
									rl_endofcourse.setVisibility(View.VISIBLE);
									view_curriculumstart.setVisibility(View.VISIBLE);
									iv_curriculumstart.setVisibility(View.VISIBLE);
									rl_curriculumstart.setVisibility(View.VISIBLE);
									if (own) {
										btn_cancle.setText("评价");
										btn_cancle.setOnClickListener(commentListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}
								}else if (responseEntity.getData().getStatus().equals(ConstUtil.PinStatus.Processed)) {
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
									if (own) {
										btn_cancle.setText("再次上课");
										btn_cancle.setOnClickListener(classagainClickListener);
									}
									if (responseEntity.getData().getStudentNum().equals("0")) {
										view_teacher_frozen.setVisibility(View.VISIBLE);
									}
								}	    						
	    						// Runs after the ladder and uses contains. For an unstarted order
	    						// it therefore decides the first row and, for the creator, the
	    						// cancel action.
	    						if (responseEntity.getData().getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
	    							if (responseEntity.getData().getTeacherCount().equals("0")) {
										view_teachersenter.setVisibility(View.GONE);
										iv_teachersenter.setVisibility(View.GONE);
										rl_teachersenter.setVisibility(View.GONE);
									}else {
										view_teachersenter.setVisibility(View.VISIBLE);
										iv_teachersenter.setVisibility(View.VISIBLE);
										rl_teachersenter.setVisibility(View.VISIBLE);
									}	    							
	    							// Only the creator gets the owncancel flow on an unstarted
	    							// order, as in loadInfo, which gives joined students the
	    							// quit-order button instead.
	    							if (own) {
	    								btn_cancle.setText("取消订单");
										btn_cancle.setOnClickListener(owncancelClickListener);
									}
								}	    				
	    						// Here the student row is hidden when studentNum is "0", the
	    						// same rule as in loadInfo.
	    						if (responseEntity.getData().getStudentNum().equals("0")) {
	    							view_studentinter.setVisibility(View.GONE);
									iv_studentinter.setVisibility(View.GONE);
									rl_studentinter.setVisibility(View.GONE);
								}else {
									view_studentinter.setVisibility(View.VISIBLE);
									iv_studentinter.setVisibility(View.VISIBLE);
									rl_studentinter.setVisibility(View.VISIBLE);
								}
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
	 * Loads the creator's profile into the header card, using pinModel for the creator id. Called
	 * from onCreate and again on each poll, so the card and the call and SMS listeners are rebuilt
	 * every five seconds.
	 */
	private void loadCreateMan() {
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getCreateMan());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_USER_BY_ID, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							if (checkPermission(responseEntity)) {
								if (responseEntity.getData() != null) {
									// model is replaced on each success. The click listeners below
									// read the field when tapped, so they use whichever creator
									// record arrived last.
									model = responseEntity.getData();
									tv_name.setText(model.getChName());
									tv_enname.setText(model.getNickName());
									tv_sex.setText("性别："+model.getSex());
									if(!MTextUtils.isEmpty(model.getHeadPicId())){
										// A new FinalBitmap is created for every response that
										// carries a head picture id. Without an id, iv_head keeps
										// its current image.
										finalBitmap = FinalBitmap.create(PinDetailActivity.this);
										finalBitmap.display(iv_head,UrlUtil.DOWNLOAD_C_IMG_URL+model.getHeadPicId());
									} 
									iv_dh.setOnClickListener(new OnClickListener() {
                                        
										@Override
										public void onClick(View v) {
											SysUtil.GoTel(PinDetailActivity.this,model.getMobile());
										}
									});
									iv_dx.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											SysUtil.GoSms(PinDetailActivity.this, model.getMobile());
										}
									});
									
								}
							}
						}

					}

					// A failure here shows no alert, and the header keeps its previous contents.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}
	
	/**
	 * 加载应答教师信息
	 */
	private void loadTeacherInfo() {
		// Loads the teachers who replied to this order. The creator of an unstarted order gets
		// PinTeacherListAdapter; everyone else gets PinTeacherListOtherAdapter, both with the
		// swipe layout. Both cases also feed teacherinter_listview through TeacherIntoAdapter, and
		// each call, from onCreate or a poll, builds new adapters.
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_REPLY_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						// The response's data list is cast to ArrayList and replaces teacherList.
						// No isOk check happens before the adapters are built from it.
						teacherList = (ArrayList<XUserModel>) responseEntity
								.getDatas();
						// The role test reads pinModel when the response arrives. A poll that
						// changed the status therefore switches the adapter on the next load.
						if(pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)
								&&pinModel.getCreateMan().equals(getValue("Login_Id"))){
							teacherAdapter = new PinTeacherListAdapter(
									PinDetailActivity.this,
									R.layout.item_home_teacher_swipe, teacherList,pinModel);
							teacherinteradapter = new TeacherIntoAdapter(PinDetailActivity.this,
									R.layout.item_teacherinto, teacherList);
							listView3.setAdapter(teacherAdapter);
						}else{					
							teacherotherAdapter= new PinTeacherListOtherAdapter(
									PinDetailActivity.this,
									R.layout.item_home_teacher_swipe, teacherList,pinModel);
							teacherinteradapter = new TeacherIntoAdapter(PinDetailActivity.this,
									R.layout.item_teacherinto, teacherList);
							listView3.setAdapter(teacherotherAdapter);
						}
		                teacherinter_listview.setAdapter(teacherinteradapter);
						// teacherItemClickListener indexes teacherList by row, so the list and the
						// adapter must come from the same response, as they do here.
						listView3.setOnItemClickListener(teacherItemClickListener);

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}
	
	/**
	 * 加载拼单的学生
	 */
	private void loadStudentInfo() {
		// Loads the joined students. The creator of an unstarted order gets the swipe layout plus
		// a delete callback that asks before removing a student; others get the no-swipe layout.
		// studentinter_listview shows the same list through StudentInterAdapter.
		AjaxParams params = new AjaxParams();
		params.put("id", pinModel.getId());
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.GET_PIN_STUDENT_LIST, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {
						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						studentList = (ArrayList<XUserModel>) responseEntity
								.getDatas();
						if(pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)
								&&pinModel.getCreateMan().equals(getValue("Login_Id"))){
							studentAdapter = new PinStudentListAdapter(
									PinDetailActivity.this,
									R.layout.item_pin_student_swipe, studentList,pinModel);
							// Only onSuccess acts; onSuccess2 and onFailure are empty. The
							// callback does not remove the student itself but opens
							// refuseStudent's confirmation dialog.
							studentAdapter.setDeleteListener(new CallbackListener<XUserModel>() {

								@Override
								public void onSuccess2(XUserModel t) {
								}

								@Override
								public void onSuccess(XUserModel t) {
									refuseStudent(t);
								}

								@Override
								public void onFailure(String msg) {
								}
							});
						}else{
							studentAdapter = new PinStudentListAdapter(
									PinDetailActivity.this,
									R.layout.item_pin_student_noswipe, studentList,pinModel);
						}
						listView2.setAdapter(studentAdapter);
						// Row taps open the student's profile whatever the viewer's role.
						listView2.setOnItemClickListener(studentClickListener);
						studentinteradapter = new StudentInterAdapter(PinDetailActivity.this,
								R.layout.item_studentinto, studentList);
		                studentinter_listview.setAdapter(studentinteradapter);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						alert(strMsg);
					}
				});
	}
	
	// 教师列表点击事件
	private OnItemClickListener teacherItemClickListener = new AdapterView.OnItemClickListener() {
		// Opens a teacher screen for the tapped reply. i here is the row position, a parameter
		// that hides the expand-state field of the same name.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int i, long id) {	
			// For the creator of an order whose status contains "未开始", only a teacher whose shield
			// is "0" opens the operable detail screen; other shield values ignore the tap. Every
			// other case opens the read-only screen without a request code.
			if (pinModel.getStatus().contains("未开始") && pinModel.getCreateMan().equals(getValue("Login_Id"))) {//状态为未开始	
			if (teacherList.get(i).getShield().equals("0")) {
			// The detail screen receives the teacher id, the whole teacher record and the order.
			// It is started with request code 1, so a RESULT_OK from it closes this screen through
			// onActivityResult.
			Intent intent = new Intent(PinDetailActivity.this,StudentPinTeacherDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", teacherList.get(i).getId());//应答老师Id
			bundle.putSerializable("item", teacherList.get(i));
			bundle.putSerializable("pinModel", pinModel);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			}
			}else {
				Intent intent = new Intent(PinDetailActivity.this,StudentPinTeacherNoOperatioActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", teacherList.get(i).getId());//应答老师Id
				bundle.putSerializable("item", teacherList.get(i));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	// 学生列表点击事件 点击查看详情
	private OnItemClickListener studentClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the student id is passed, under the key "id".
			Intent intent = new Intent(PinDetailActivity.this,
					PersonalDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", studentList.get(position).getId());// 上课学生id
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * The checks are separate ifs rather than else-if, but each tests a different view, so a tap
	 * runs only the branch for its own view.
	 */
	@Override
	public void onClick(View v) {
		// Back returns RESULT_OK without extras and clears flag, so the poll thread ends after its
		// current sleep.
		if (v.getId() == R.id.btn_left || v.getId() == R.id.tv_left) {
			setResult(RESULT_OK);
			flag = false;
			finish();		
		}
		// The contact row, its text and its icon all open the same contact screen.
		if (v == ll_call||v == tv_call||v == iv_call){
			Intent intent = new Intent(this,ContactCustomerActity.class);
			startActivity(intent);
		}				
		// Invite teachers: passes ordertype "1" and the order id. The button is visible only for
		// the creator of an unstarted order.
		if (v == titleBarView.getBtn_right2()) {
			Intent intent = new Intent(this, InviteTeachersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ordertype", "1");
			bundle.putString("orderid", pinModel.getId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// Runs only while btn_submit is still bound to this activity, since loadInfo rebinds it to
		// quitListener for non-creators on unstarted orders. Unstarted orders are still refused
		// here; otherwise the complaint form opens with type "pinid" and the order id.
		if (v == btn_submit) {// 订单投诉
			if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {		
				alert("未开始的订单不能进行投诉");
			}else {
				Intent intent = new Intent(this,OrderComplaintActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "pinid");
				bundle.putString("id", pinModel.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
		
        // Course-status tab: highlights itself, shows the timeline scroll view and hides
        // bottom_btns. It then recomputes btn_cancle and the invite button, because the details
        // tab hides both.
        if (v == bt_coursestatus) {		
        	Resources resource = (Resources) getBaseContext().getResources();
    		ColorStateList csl_normal = (ColorStateList) resource
    				.getColorStateList(R.color.top_bar_bg);
    		ColorStateList csl_light = (ColorStateList) resource
    				.getColorStateList(R.color.common_bottom_bar);        
			bt_coursestatus.setTextColor(csl_normal);
			bt_coursedetails.setTextColor(csl_light);
			view_coursestatus.setBackgroundResource(R.color.top_bar_bg);
			view_coursedetails.setBackgroundResource(R.color.gray);
			sl_coursestatus.setVisibility(View.VISIBLE);
			sl_coursedetails.setVisibility(View.GONE);
			bottom_btns.setVisibility(View.GONE);
			
			// The creator always sees btn_cancle on this tab. The two middle branches together
			// show it to any non-creator on an unstarted order, whatever studentStatus holds;
			// otherwise it is hidden.
			if (pinModel.getCreateMan().equals(getValue("Login_Id"))) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else if (!pinModel.getCreateMan().equals(getValue("Login_Id"))&&pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)&&MTextUtils.isEmpty(pinModel.getStudentStatus())) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else if (!pinModel.getCreateMan().equals(getValue("Login_Id"))&&pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)) {
				btn_cancle.setVisibility(View.VISIBLE);
			}else {
				btn_cancle.setVisibility(View.GONE);
			}
			
			if (pinModel.getStatus().contains(ConstUtil.PinStatus.UnProcessed)&& pinModel.getCreateMan().equals(getValue("Login_Id"))) {
				titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
			} else {
				titleBarView.getBtn_right2().setVisibility(View.GONE);
			}
		}
		
        // Details tab: the mirror of the status tab. It shows the needs scroll view and
        // bottom_btns and hides btn_cancle and the invite button.
        if (v == bt_coursedetails) {
        	Resources resource = (Resources) getBaseContext().getResources();
    		ColorStateList csl_normal = (ColorStateList) resource
    				.getColorStateList(R.color.top_bar_bg);
    		ColorStateList csl_light = (ColorStateList) resource
    				.getColorStateList(R.color.common_bottom_bar);        
			bt_coursestatus.setTextColor(csl_light);
			bt_coursedetails.setTextColor(csl_normal);
			view_coursestatus.setBackgroundResource(R.color.gray);
			view_coursedetails.setBackgroundResource(R.color.top_bar_bg);
			sl_coursestatus.setVisibility(View.GONE);
			sl_coursedetails.setVisibility(View.VISIBLE);
			bottom_btns.setVisibility(View.VISIBLE);			
			btn_cancle.setVisibility(View.GONE);
			titleBarView.getBtn_right2().setVisibility(View.GONE);
		}
        // Toggles the timeline list between two heights taken from the display height, with the
        // width set to the display width. Example on a 1280-pixel-high display: expanding gives
        // (int)(1280 * 0.48) = 614 and collapsing gives (int)(1280 * 0.14) = 179.
        if (v == rl_loadmore) {//点击收起/展开
			
			// i starts at 0, so the first tap expands the list whatever height Judge set.
			if (i==0) {
				Display d = getWindowManager().getDefaultDisplay();
				getWindow();
                // The cast requires rl_state_listView to sit in a LinearLayout; otherwise it
                // throws ClassCastException.
                android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
                p.width=d.getWidth();
                p.height = (int) (d.getHeight() * 0.48);
                rl_state_listView.setLayoutParams(p);
                iv_loadmore.setImageResource(R.drawable.slide);
                i=1;	
			}else{
				Display d = getWindowManager().getDefaultDisplay();
				getWindow();
                android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
                p.width=d.getWidth();
                p.height = (int) (d.getHeight() * 0.14);
                rl_state_listView.setLayoutParams(p);
                iv_loadmore.setImageResource(R.drawable.drop_down);
                i=0;
				}	
		}
        
		// Tapping the creator card opens that user's profile by creator id.
		if (v == rl_creatman) {
			Intent intent=new Intent(this,PersonalDetailsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("id", pinModel.getCreateMan());//拼单人ID
			intent.putExtras(bundle);			
			startActivity(intent);
		}
	}

	/**
	 * Need-item taps react only on rows whose rl_select view is visible. "地图" opens a map screen
	 * and "日期" shows the class time; other select types do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE) {
			final NeedItemModel item = list.get(position);
			if (item.getSelecttype().equals("地图")) {
				Bundle bundle = new Bundle();
				// addressPoint holds "lon,lat": "1.5,2.5" gives lon "1.5" and lat "2.5". A
				// non-empty value without a comma makes index 1 throw
				// ArrayIndexOutOfBoundsException. With no address point, three empty strings are
				// passed.
				if (!MTextUtils.isEmpty(pinModel.getAddressPoint())){
					bundle.putString("lon", pinModel.getAddressPoint().split(",")[0]);
					bundle.putString("lat", pinModel.getAddressPoint().split(",")[1]);
					bundle.putString("address", pinModel.getAddress());
				}else {
					bundle.putString("lon", "");
					bundle.putString("lat", "");
					bundle.putString("address","");
				}
				// The creator gets GaodeDetailMapActivity. ownid is null until loadmyInfo
				// succeeds, and equals(null) is false, so before then even the creator takes the
				// second path. Both map screens use request code 1, so a RESULT_OK from either
				// closes this screen.
				if (pinModel.getCreateMan().equals(ownid)){
				  Intent intent = new Intent(this, GaodeDetailMapActivity.class);
				  intent.putExtras(bundle);
				  startActivityForResult(intent, 1);
				}else {
					// model is the creator loaded by loadCreateMan. It stays null until that
					// request succeeds, and these coordinates are read from it, so the tap does
					// nothing until then.
					if (model == null) {
						return;
					}
					// ownlon and ownlat are read from model, the creator record loaded by
					// loadCreateMan, and fixedclassroom is always "0" here.
					bundle.putString("ownlon", model.getLongitude());
					bundle.putString("ownlat", model.getLatitude());
					bundle.putString("fixedclassroom", "0");
					Intent intent = new Intent(this,GaodeMapActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}

			}
			if (item.getSelecttype().equals("日期")) {
				Intent intent = new Intent(this, ViewTimeActivity.class);
				Bundle bundle = new Bundle();
				// ViewTimeActivity receives the order's class time text unchanged.
				bundle.putString("time", pinModel.getClassTimeText());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	//选择该教师加入 
    private void acceptTeacher(final XUserModel model) {
    	// Asks for confirmation, then commits the creator's choice of a teacher. The message shows
    	// the total hours and a fee of classHour times the teacher's pricePerHour. On an OK
    	// response the screen closes with status "进行中", and notifications go to the teacher and to
    	// each joined student.
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// Both values go through Float.parseFloat, which throws NumberFormatException for
		// non-numeric text. Example: classHour "2" and pricePerHour "150" give 300.0, shown as
		// "300.0元".
		builder.setMessage("总课时数："+pinModel.getClassHour()+"/时 课时费："
				+Float.parseFloat(pinModel.getClassHour())*Float.parseFloat(model.getPricePerHour())+
				"元"+"\n"+"选择该教师后相应课时费将冻结在账号中，一旦确定不可更改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//确定
				// The progress dialog cannot be cancelled, so the user waits for one of the
				// callbacks; both dismiss it.
				progressDialog = new ProgressDialog(PinDetailActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在加载，请稍后...");
				progressDialog.show();				
				AjaxParams params = new AjaxParams();	
				params.put("token", getValue("Login_Token"));
				params.put("id", pinModel.getId());
				params.put("teacherId", model.getId());
				finalHttp.post(UrlUtil.ACCEPT_PIN_TEACHER_DETAIL, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
						ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						// checkRemainAccount runs on every parsed response, OK or not, before the
						// info message is shown.
						checkRemainAccount(responseEntity);
						alert(responseEntity.getInfo());
						progressDialog.dismiss();
						if (responseEntity.isOk()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("status", "进行中");
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							// finish does not stop this callback, so the pushes below still run
							// after it.
							finish();
							pushInfo("a student choose you","a student choose you",model.getId(),"教师拼单进行中");
							// One push for each entry of the most recently loaded studentList. The
							// null check covers the case where a student response replaced the
							// list with a null data list.
							if(studentList!=null){
								 for(XUserModel studentItem:studentList){
									 pushInfo("发起人已经选择了外教","发起人已经选择了外教",studentItem.getId(),"学生拼单进行中");
								 }
							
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
			@Override
			public void onClick(DialogInterface dialog, int which) {//取消
			}
		});
    	builder.show();
    }

    //拒绝该学生
    private void refuseStudent(final XUserModel model) {
    	// Asks for confirmation before removing a student from the order. It is reached only
    	// through the student adapter's delete callback, which loadStudentInfo installs for the
    	// creator of an unstarted order.
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要选择移除该学生吗？一旦选择不可更改！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//确定
				progressDialog = new ProgressDialog(PinDetailActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("正在加载，请稍后...");
				progressDialog.show();
				AjaxParams params = new AjaxParams();
				params.put("token", getValue("Login_Token"));
				params.put("id", pinModel.getId());
				params.put("studentId", model.getId());
				finalHttp.post(UrlUtil.REFUSE_PIN_STUDENT_DETAIL, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {};
						ResponseEntity<Object> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
						alert(responseEntity.getInfo());
						progressDialog.dismiss();
						// A removal closes the screen with RESULT_OK and no status extra; a
						// response that is not OK leaves it open after the message.
						if (responseEntity.isOk()) {
							setResult(RESULT_OK);
							finish();												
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
			@Override
			public void onClick(DialogInterface dialog, int which) {//取消
			}
		});
    	builder.show();
    
    }
    
    /**
     * requestCode is not checked. Any child started for result here (teacher detail or either map
     * screen) that returns RESULT_OK closes this screen with status Processing; other result codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == RESULT_OK) {
    		Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("status", ConstUtil.PinStatus.Processing);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
    }
    
	/**
	 * Outsider's join action. determine sends the join request; on an OK response the dialog
	 * closes, the student list reloads and btn_cancle becomes the quit button in place. On a
	 * failure or a response that is not OK, the join dialog stays open.
	 */
	private View.OnClickListener joinClickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			final JoinTogetherDialog dialog=new JoinTogetherDialog(PinDetailActivity.this);
			dialog.setListener(new JoinTogetherDialog.JoinTogetherDialogListener() {
				@Override
				public void determine() {

					progressDialog=new ProgressDialog(PinDetailActivity.this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在加载，请稍后...");
					progressDialog.show();
					AjaxParams params = new AjaxParams();
					params.put("token", getValue("Login_Token"));
					// The order id goes under "PinId" here and in the quit request, while the
					// other requests in this class use "id" or "pinId".
					params.put("PinId", pinModel.getId());
					finalHttp.post(UrlUtil.ADD_PIN_STUDENT_DETAIL, params,
							new AjaxCallBack<String>() {

								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
									};
									ResponseEntity<Object> responseEntity = GsonUtils
											.parseJson(t, typeToken.getType());									
									alert(responseEntity.getInfo());
									progressDialog.dismiss();
									if (responseEntity.isOk()) {			
										dialog.dismiss();
										// Reloading the students refreshes listView2 and the inter
										// list at once, without waiting for the next poll.
										loadStudentInfo();
										btn_cancle.setText("退出拼单");
										btn_cancle.setOnClickListener(quitClickListener);
									}
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									alert(strMsg);
									progressDialog.dismiss();
								}
							});
				}

				@Override
				public void cancel() {					
					dialog.dismiss();
				}
			});
			dialog.show();
		}		
	};
	
	/**
	 * Bound to btn_submit for non-creators on unstarted orders. It only shows that unstarted
	 * orders cannot receive complaints.
	 */
	private View.OnClickListener quitListener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			alert("未开始订单不能进行投诉！");
		}
	};
	
	/**
	 * Joined student's quit action. After confirmation it sends the quit request; an OK response
	 * closes the screen with RESULT_OK and no status extra, and any other response leaves it open.
	 */
	private View.OnClickListener quitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final QuitSpellingDialog dialog = new QuitSpellingDialog(PinDetailActivity.this);
			dialog.setListener(new QuitSpellingDialog.QuitSpellingDialogListener() {
				@Override
				public void determine() {
					progressDialog = new ProgressDialog(PinDetailActivity.this);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在加载，请稍后...");
					progressDialog.show();

					AjaxParams params = new AjaxParams();
					params.put("token", getValue("Login_Token"));
					params.put("PinId", pinModel.getId());
					finalHttp.post(UrlUtil.QUIT_PIN_STUDENT_DETAIL, params,new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String t) {
											super.onSuccess(t);
											TypeToken<ResponseEntity<Object>> typeToken = new TypeToken<ResponseEntity<Object>>() {
											};
											ResponseEntity<Object> responseEntity = GsonUtils
													.parseJson(t, typeToken.getType());									
											alert(responseEntity.getInfo());
											progressDialog.dismiss();
											if (responseEntity.isOk()) {												
												setResult(RESULT_OK);
												finish();
											}
										}
										@Override
										public void onFailure(Throwable t,int errorNo,String strMsg) {
											super.onFailure(t, errorNo, strMsg);
											alert(strMsg);
											progressDialog.dismiss();
										}
									});
				}
				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Creator's payment confirmation once the teacher has ended class. No progress dialog is shown
	 * during this request. On an OK response a comment dialog opens, and each way out of it (ok,
	 * fail or cancel) closes the screen with status Processed.
	 */
	private View.OnClickListener payListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final ConfirmPaymentDialog dialog=new ConfirmPaymentDialog(PinDetailActivity.this);
			dialog.setListener(new ConfirmPaymentDialog.ConfirmPaymentDialogListener() {
				@Override
				public void determine() {
					AjaxParams params=new AjaxParams();
					params.put("token", getValue("Login_Token"));
					params.put("id", pinModel.getId());
					finalHttp.post(UrlUtil.CONFIRM_PIN, params, new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							TypeToken<ResponseEntity<Object>> typeToken=new TypeToken<ResponseEntity<Object>>(){};
							ResponseEntity<Object> responseEntity=GsonUtils.parseJson(t, typeToken.getType());	
							alert(responseEntity.getInfo());
							// A response that is not OK only shows its info message, and the
							// confirmation dialog is not dismissed here.
							if (responseEntity.isOk()) {
								
								CommentDialog.OnCommentListener listener=new CommentDialog.OnCommentListener() {
									
									@Override
									public void ok() {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("status", ConstUtil.PinStatus.Processed);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										finish();
									}
									
									@Override
									public void fail() {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("status", ConstUtil.PinStatus.Processed);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										finish();
									}
								};	
								DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface dialog) {
                                        Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("status", ConstUtil.PinStatus.Processed);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
										finish();									
									}
								};
								CommentDialog dialog = new CommentDialog(PinDetailActivity.this);
								dialog.setPinModel(pinModel);
								dialog.setCommentListener(listener);
								dialog.setOnCancelListener(cancelListener);
								dialog.show();	
							    // Notifies the teacher id stored on the order, read from pinModel
							    // when the response arrives.
							    pushInfo("Students paid","Students paid",pinModel.getTeacherId(),"教师拼单已结束");
							}
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							alert(strMsg);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
					
				}				
				@Override
				public void cancel() {
					dialog.dismiss();
				}
			});
			dialog.show();			
		}
	};
	
	/**
	 * Comment action for a student-confirmed order. ok closes the screen with status Processed,
	 * cancelling closes it with RESULT_OK and no status, and fail does nothing, so the screen
	 * stays open.
	 */
	private View.OnClickListener commentListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 CommentDialog.OnCommentListener listener=new CommentDialog.OnCommentListener() {
				
				@Override
				public void ok() {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("status", ConstUtil.PinStatus.Processed);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				
				@Override
				public void fail() {						
				}
			};	
			DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {				
					setResult(RESULT_OK);
					finish();									
				}
			};
			CommentDialog dialog = new CommentDialog(PinDetailActivity.this);
			dialog.setPinModel(pinModel);
			dialog.setCommentListener(listener);
			dialog.setOnCancelListener(cancelListener);
			dialog.show();			
		}
	};
	
	/**
	 * Opens a new order screen prefilled from this one and closes this screen. The address is sent
	 * under both "3" and "address", and the keys are used exactly as written.
	 */
	private View.OnClickListener classagainClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(PinDetailActivity.this,PinAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("3", pinModel.getAddress());
			bundle.putString("address", pinModel.getAddress());
			bundle.putString("addressPoint", pinModel.getAddressPoint());
			bundle.putString("6", pinModel.getMaxNum());
			bundle.putString("9", pinModel.getChineseAbility());
			bundle.putString("10", pinModel.getGoodAt());
			bundle.putString("11", pinModel.getLearnSituation());
			bundle.putString("12", pinModel.getExpectedClassTime());			
			
			intent.putExtras(bundle);
			startActivity(intent);
			// finish runs without setResult, so the caller sees the default result,
			// RESULT_CANCELED.
			finish();	
		}
	};
	
	/**
	 * Cancellation request for an order in progress: confirm only shows a message and closes the
	 * dialog.
	 */
	private View.OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final CancelorderDialog dialog1 = new CancelorderDialog(PinDetailActivity.this);
			dialog1.setListener(new CancelorderDialog.CancelorderListener() {

				@Override
				public void confirm() {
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
	
	/**
	 * Creator's cancel of an unstarted order. Confirm stops polling, then returns the order id and
	 * status UnProcessed under result code 2.
	 */
	private View.OnClickListener owncancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Cancelorder1Dialog dialog = new Cancelorder1Dialog(PinDetailActivity.this);
			dialog.setListener(new Cancelorder1Dialog.Cancelorder1Listener() {
				@Override
				public void confirm() {
					flag = false;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("status", ConstUtil.PinStatus.UnProcessed);
					bundle.putString("id", pinModel.getId());
					intent.putExtras(bundle);
					// Result code 2 differs from RESULT_OK (-1), so a caller can tell this cancel
					// from the other exits.
					setResult(2, intent);
					finish();
					alert("确认取消");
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
	
	// 定时刷新拼单状态
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created in a field initializer while the
		// activity is built on that thread, which binds it to the main looper. Each tick builds
		// its own FinalHttp and requests the order by id.
		public void handleMessage(Message msg) {
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params=new AjaxParams();
			// A successful poll stores this response in pinModel and triggers four further
			// requests: creator, students, teachers and order status. Each five-second tick
			// therefore costs five requests while the screen is open.
			params.put("pinId", pinModel.getId());
			// Logs the polled order id at info level on every tick.
			Log.i("**************************************", pinModel.getId());
			params.put("token", getValue("Login_Token"));
			finalHttp.get(UrlUtil.Get_Pin_By_Id, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// No onFailure override is given, so a failed poll leaves pinModel and the
					// page unchanged until the next tick.
					TypeToken<ResponseEntity<PinModel>> typeToken=new TypeToken<ResponseEntity<PinModel>>(){};
					ResponseEntity<PinModel> responseEntity=GsonUtils.parseJson(t, typeToken.getType());
					// pinModel is replaced only for an OK response with data. The four reloads
					// below still run on every successful HTTP response, using whichever pinModel
					// is current.
					if (responseEntity.isOk() && responseEntity.getData() != null) {
						pinModel = responseEntity.getData();
					}
					loadCreateMan();
					loadStudentInfo();
					loadTeacherInfo();
					// GetOrderStatus redraws the timeline from the server copy.
					GetOrderStatus();
				}
			});	
		}
	};
	
	/**
	 * Adjusts the timeline for six exact display sizes in pixels: the list height as a fraction of
	 * the display height, and one square size for seven icons. Any other size keeps the layout's
	 * values. Must run after initView, because it reads the views that initView looked up.
	 */
	protected void Judge(){
		  WindowManager wm = (WindowManager) this.getWindowManager(); 
	      int width = wm.getDefaultDisplay().getWidth(); 
          int height = wm.getDefaultDisplay().getHeight(); 
          // Example: 480x800 gives a list height of (int)(800 * 0.16) = 128 and 42-pixel icons.
          if(width==480&&height==800){ 
       	   LinearLayout.LayoutParams para; 
       	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
          p.height = (int) (height * 0.16);
          rl_state_listView.setLayoutParams(p);
         	   // A single LayoutParams object, read from iv_teachersenter, is set on all seven
         	   // icons. They share one instance, so iv_call and the others also take
         	   // iv_teachersenter's margins and other settings.
         	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
         	   para.height = 42; 
         	   para.width = 42; 
         	   iv_teachersenter.setLayoutParams(para); 
         	   iv_frozen.setLayoutParams(para); 
         	   iv_teachersetout.setLayoutParams(para); 
         	   iv_curriculumstart.setLayoutParams(para); 
         	   iv_endofcourse.setLayoutParams(para);
         	   iv_studentinter.setLayoutParams(para); 
         	   iv_call.setLayoutParams(para);
              }else if(width==720&&height==1280) {
       	   LinearLayout.LayoutParams para; 
       	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
           p.height = (int) (height * 0.48);
           rl_state_listView.setLayoutParams(p);
         	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
         	   para.height = 62; 
         	   para.width = 62; 
         	   iv_teachersenter.setLayoutParams(para); 
         	   iv_frozen.setLayoutParams(para); 
         	   iv_teachersetout.setLayoutParams(para); 
         	   iv_curriculumstart.setLayoutParams(para); 
         	   iv_endofcourse.setLayoutParams(para);
         	   iv_studentinter.setLayoutParams(para); 
         	   iv_call.setLayoutParams(para);
              }else if(width==1080&&height==1920) {
       	   LinearLayout.LayoutParams para; 
       	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
           p.height = (int) (height * 0.48);
           rl_state_listView.setLayoutParams(p);
         	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
         	   para.height = 94; 
         	   para.width = 94; 
         	   iv_teachersenter.setLayoutParams(para); 
         	   iv_frozen.setLayoutParams(para); 
         	   iv_teachersetout.setLayoutParams(para); 
         	   iv_curriculumstart.setLayoutParams(para); 
         	   iv_endofcourse.setLayoutParams(para);
         	   iv_studentinter.setLayoutParams(para); 
         	   iv_call.setLayoutParams(para);
              }else if(width==1440&&height==2560) {
            	  LinearLayout.LayoutParams para; 
             	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
                 p.height = (int) (height * 0.48);
                 rl_state_listView.setLayoutParams(p);
               	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
               	   para.height = 125; 
               	   para.width = 125; 
               	   iv_teachersenter.setLayoutParams(para); 
               	   iv_frozen.setLayoutParams(para); 
               	   iv_teachersetout.setLayoutParams(para); 
               	   iv_curriculumstart.setLayoutParams(para); 
               	   iv_endofcourse.setLayoutParams(para);
               	   iv_studentinter.setLayoutParams(para); 
               	   iv_call.setLayoutParams(para);
              }else if(width==480&&height==854) {
       	   LinearLayout.LayoutParams para; 
       	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
           p.height = (int) (height * 0.16);
           rl_state_listView.setLayoutParams(p);
         	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
         	   para.height = 42; 
         	   para.width = 42; 
         	   iv_teachersenter.setLayoutParams(para); 
         	   iv_frozen.setLayoutParams(para); 
         	   iv_teachersetout.setLayoutParams(para); 
         	   iv_curriculumstart.setLayoutParams(para); 
         	   iv_endofcourse.setLayoutParams(para);
         	   iv_studentinter.setLayoutParams(para); 
         	   iv_call.setLayoutParams(para);
              }else if(width==1152&&height==1920) {
       	   LinearLayout.LayoutParams para; 
       	   android.widget.LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) rl_state_listView.getLayoutParams();
           p.height = (int) (height * 0.48);
           rl_state_listView.setLayoutParams(p);
         	   para = (LinearLayout.LayoutParams) iv_teachersenter.getLayoutParams(); 
         	   para.height = 76; 
         	   para.width = 76; 
         	   iv_teachersenter.setLayoutParams(para); 
         	   iv_frozen.setLayoutParams(para); 
         	   iv_teachersetout.setLayoutParams(para); 
         	   iv_curriculumstart.setLayoutParams(para); 
         	   iv_endofcourse.setLayoutParams(para);
         	   iv_studentinter.setLayoutParams(para); 
         	   iv_call.setLayoutParams(para);
              }
       }
	@Override
	protected void onDestroy() {
		// Clearing flag makes the poll thread leave its loop after the current sleep; the thread
		// is not interrupted.
		flag = false;
		super.onDestroy();
	}
	/**
	 * Fetches the signed-in user so that onItemClick can compare ownid with the order's creator.
	 * It uses its own FinalHttp, and ownid stays null if the request fails or the response is not
	 * OK.
	 */
	@SuppressLint("NewApi")
	private void loadmyInfo(){
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken=new TypeToken<ResponseEntity<XUserModel>>(){};
				ResponseEntity<XUserModel> responseEntity=GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk()) {
					ownid=responseEntity.getData().getId();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});						
	}
	}
