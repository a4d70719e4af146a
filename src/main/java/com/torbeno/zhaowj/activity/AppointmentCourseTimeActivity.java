/*
 * Lets the user build a list of up to five class sessions, grouped by date into five slots (one
 * list, list view and container per slot), then returns them to the calling screen. initView reads
 * the passed-in lists and the "whether" flag and, on "yes", redraws each non-empty slot. The pick
 * button opens a dialog whose confirm callback formats a date and time and either starts the first
 * free slot or appends to the slot with the same date. Adapter delete callbacks route to
 * deleteDemandN. Submit joins every entry into one comma-separated string and finishes with result
 * code 1.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.AppointmentCourseTimeAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.AppointmentCourseTimeDialog;
import com.torbeno.zhaowj.entity.CourseTime;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 预约课程时间页面
 */
public class AppointmentCourseTimeActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private Button bt_selecttime;// 选择时间按钮

	private TextView tv_data1,tv_data2,tv_data3,tv_data4,tv_data5;//日期
	private TextView tv_week1,tv_week2,tv_week3,tv_week4,tv_week5;//星期
	// 选择器相关字段
	private Calendar mDate;

	/**
	 * Formatted start hour (with a 上午/下午/晚上 prefix) and zero-padded minute from the most recent
	 * confirm; they are joined as "hour:minute" into each new entry's time slot.
	 */
	private String hour, minute;
	/**
	 * Display strings for today and the next 13 days, refilled on every confirm; the date picker's
	 * value is used directly as an index, so it must stay within 0–13.
	 */
	private String[] mDateDisplayValues = new String[14];
	/**
	 * Class-length choices indexed by the class-hour picker's value, so that picker must stay
	 * within 0–2.
	 */
	private String[] classhour = { "1.5", "2.0", "3.0" };

	/**
	 * Slot N pairs lv_timeN (its entries) with ll_N (its container, shown only while listN has
	 * entries).
	 */
	private NoScrollListView lv_time1,lv_time2,lv_time3,lv_time4,lv_time5;
	private LinearLayout ll_1,ll_2,ll_3,ll_4,ll_5;
	/**
	 * Date key of each slot; an empty or null dataN marks slot N as free for the next new date,
	 * and a new pick is compared against these to find a matching slot.
	 */
	private String  data1,data2,data3,data4,data5;
	/**
	 * Weekday text for each slot, stored on the slot's first entry.
	 */
	private String week1,week2,week3,week4,week5;
	/**
	 * value is checked by submit and then rebuilt from the lists there; whether is the caller's
	 * flag, where "yes" means redraw the passed-in lists.
	 */
	private String value,whether;
	/**
	 * Received from the caller and handed back unchanged in the result.
	 */
	private Integer index = 0;

	/**
	 * Entries of slot N. Only the first entry's date and week are read for the header and for the
	 * submit string, so later entries' date fields do not matter.
	 */
	private ArrayList<CourseTime> list1 = new ArrayList<CourseTime>();// 保存预约课程时间
	private ArrayList<CourseTime> list2 = new ArrayList<CourseTime>();// 保存预约课程时间
	private ArrayList<CourseTime> list3 = new ArrayList<CourseTime>();// 保存预约课程时间
	private ArrayList<CourseTime> list4 = new ArrayList<CourseTime>();// 保存预约课程时间
	private ArrayList<CourseTime> list5 = new ArrayList<CourseTime>();// 保存预约课程时间


	/**
	 * Entry most recently built in the confirm callback before being added to a list.
	 */
	private CourseTime object;// 实体类对象
	/**
	 * Replaced on each loadlistN call, so it holds only the adapter created last.
	 */
	private AppointmentCourseTimeAdapter adapter;// 适配器对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentcoursetime);
		// initView binds every view and restores passed-in state.
		initView();
		Judge();
	}

	/**
	 * Sets up the title bar and the pick button, takes the caller's extras, binds the five slots'
	 * views and, when asked, redraws the restored slots.
	 */
	private void initView() {
		// 标题栏添加各种控件
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("预约课程时间");
		titleBarView.getBtn_left().setOnClickListener(this);// 左按钮单击事件
		titleBarView.getTv_left().setOnClickListener(this);// 左文字单击事件
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("提交");
		titleBarView.getBtn_right2().setOnClickListener(this);

		bt_selecttime = (Button) findViewById(R.id.bt_selecttime);
		bt_selecttime.setOnClickListener(this);

		// 接收从发布需求过来的数据
		Bundle bundle = getIntent().getExtras();
		// With no extras, whether stays null and the lists keep their empty defaults;
		// whether.equals below then needs a non-null flag.
		if (bundle != null) {
			if (bundle.containsKey("index")) {// 有数据的
				index = bundle.getInt("index");
				Log.i("*************************", ""+index);
			}

			// These replace the empty default lists; a missing extra leaves the field null, and
			// size() is called on all five lists later, so the caller needs to pass all of them.
			list1 = (ArrayList) getIntent().getSerializableExtra("list1"); 
			list2 = (ArrayList) getIntent().getSerializableExtra("list2"); 
			list3 = (ArrayList) getIntent().getSerializableExtra("list3");
			list4 = (ArrayList) getIntent().getSerializableExtra("list4");
			list5 = (ArrayList) getIntent().getSerializableExtra("list5");
			whether = bundle.getString("whether");
		}
		ll_1 = (LinearLayout)findViewById(R.id.ll_1); 
		ll_2 = (LinearLayout)findViewById(R.id.ll_2); 
		ll_3 = (LinearLayout)findViewById(R.id.ll_3); 
		ll_4 = (LinearLayout)findViewById(R.id.ll_4); 
		ll_5 = (LinearLayout)findViewById(R.id.ll_5); 
		lv_time1 = (NoScrollListView)findViewById(R.id.lv_time1); 
		lv_time2 = (NoScrollListView)findViewById(R.id.lv_time2); 
		lv_time3 = (NoScrollListView)findViewById(R.id.lv_time3); 
		lv_time4 = (NoScrollListView)findViewById(R.id.lv_time4); 
		lv_time5 = (NoScrollListView)findViewById(R.id.lv_time5); 

		tv_data1 = (TextView)findViewById(R.id.tv_data1); 
		tv_week1 = (TextView)findViewById(R.id.tv_week1); 
		tv_data2 = (TextView)findViewById(R.id.tv_data2); 
		tv_week2 = (TextView)findViewById(R.id.tv_week2); 	
		tv_data3 = (TextView)findViewById(R.id.tv_data3); 
		tv_week3 = (TextView)findViewById(R.id.tv_week3); 
		tv_data4 = (TextView)findViewById(R.id.tv_data4); 
		tv_week4 = (TextView)findViewById(R.id.tv_week4); 
		tv_data5 = (TextView)findViewById(R.id.tv_data5); 
		tv_week5 = (TextView)findViewById(R.id.tv_week5); 
		// Only "yes" redraws restored slots; any other flag leaves every slot hidden even if the
		// lists have entries.
		if(whether.equals("yes")){
			
			if(list1.size() > 0){
				ll_1.setVisibility(View.VISIBLE);		
				// The header keeps what follows the last "年" of the first entry's date, so
				// "yyyy年MM月dd日" becomes "MM月dd日"; the week keeps what follows "期", so " 星期三"
				// becomes "周三". These restored keys are shorter than the full dates that confirm
				// compares against.
				data1 = list1.get(0).getDate().substring(list1.get(0).getDate().lastIndexOf("年") + 1,list1.get(0).getDate().length());
				week1 = "周" + list1.get(0).getWeek().substring(list1.get(0).getWeek().lastIndexOf("期") + 1,list1.get(0).getWeek().length());
				tv_data1.setText(list1.get(0).getDate().substring(list1.get(0).getDate().lastIndexOf("年") + 1,list1.get(0).getDate().length()));
				tv_week1.setText("周" + list1.get(0).getWeek().substring(list1.get(0).getWeek().lastIndexOf("期") + 1,list1.get(0).getWeek().length()));
				// Binds list1 to its view and attaches the delete listener.
				loadlist1();
			}
			if(list2.size() > 0){
				ll_2.setVisibility(View.VISIBLE);
				data2 = list2.get(0).getDate().substring(list2.get(0).getDate().lastIndexOf("年") + 1,list2.get(0).getDate().length());
				week2 = "周" + list2.get(0).getWeek().substring(list2.get(0).getWeek().lastIndexOf("期") + 1,list2.get(0).getWeek().length());
				tv_data2.setText(list2.get(0).getDate().substring(list2.get(0).getDate().lastIndexOf("年") + 1,list2.get(0).getDate().length()));
				tv_week2.setText("周" + list2.get(0).getWeek().substring(list2.get(0).getWeek().lastIndexOf("期") + 1,list2.get(0).getWeek().length()));
				loadlist2();
			}
			if(list3.size() > 0){
				ll_3.setVisibility(View.VISIBLE);
				data3 = list3.get(0).getDate().substring(list3.get(0).getDate().lastIndexOf("年") + 1,list3.get(0).getDate().length());
				week3 = "周" + list3.get(0).getWeek().substring(list3.get(0).getWeek().lastIndexOf("期") + 1,list3.get(0).getWeek().length());
				tv_data3.setText(list3.get(0).getDate().substring(list3.get(0).getDate().lastIndexOf("年") + 1,list3.get(0).getDate().length()));
				tv_week3.setText("周" + list3.get(0).getWeek().substring(list3.get(0).getWeek().lastIndexOf("期") + 1,list3.get(0).getWeek().length()));
				loadlist3();
			}
			if(list4.size() > 0){
				ll_4.setVisibility(View.VISIBLE);
				data4 = list4.get(0).getDate().substring(list4.get(0).getDate().lastIndexOf("年") + 1,list4.get(0).getDate().length());
				week4 = "周" + list4.get(0).getWeek().substring(list4.get(0).getWeek().lastIndexOf("期") + 1,list4.get(0).getWeek().length());
				tv_data4.setText(list4.get(0).getDate().substring(list4.get(0).getDate().lastIndexOf("年") + 1,list4.get(0).getDate().length()));
				tv_week4.setText("周" + list4.get(0).getWeek().substring(list4.get(0).getWeek().lastIndexOf("期") + 1,list4.get(0).getWeek().length()));
				loadlist4();
			}
			if(list5.size() > 0){
				ll_5.setVisibility(View.VISIBLE);
				data5 = list5.get(0).getDate().substring(list5.get(0).getDate().lastIndexOf("年") + 1,list5.get(0).getDate().length());
				week5 = "周" + list5.get(0).getWeek().substring(list5.get(0).getWeek().lastIndexOf("期") + 1,list5.get(0).getWeek().length());
				tv_data5.setText(list5.get(0).getDate().substring(list5.get(0).getDate().lastIndexOf("年") + 1,list5.get(0).getDate().length()));
				tv_week5.setText("周" + list5.get(0).getWeek().substring(list5.get(0).getWeek().lastIndexOf("期") + 1,list5.get(0).getWeek().length()));
				loadlist5();
			}
		}
	}

	/**
	 * finish界面方法
	 * 
	 */
	private void finsh() {
		// Same as finish(); used after the result has been set.
		finish();
	}

	/**
	 * Handles the title-bar back controls, the submit button and the pick button; one click can
	 * match only one of these views.
	 */
	@Override
	public void onClick(View v) {
		// 左按钮和左文字的单击事件
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		// 右按钮单击事件
		if (v == titleBarView.getBtn_right2()) {
			// 如果值为空，弹出选择时间提示
			if(MTextUtils.isEmpty(value) && whether.equals("no")){
				alert("请选择上课时间");
			}else{
				// Reset so the string is built only from what is currently in the five lists.
				value = "";//保存日期、星期、时间
				if (list1.size() > 0) {// 跳转页面时，保存预约课程时间的日期和时间
					for (int j = 0; j < list1.size(); j++) {
						// Each entry reads as head date + head week + its own slot + ":" + hours +
						// ",", so an entry at 上午 09:05 of 1.5 hours gives "yyyy年MM月dd日 星期三上午
						// 09:05:1.5小时,".
						value += list1.get(0).getDate() +list1.get(0).getWeek() +list1.get(j).getTimeSlot() + ":" +list1.get(j).getHour() + ",";
					}
				}
				if (list2.size() > 0) {// 跳转页面时，保存预约课程时间的日期和时间
					for (int j = 0; j < list2.size(); j++) {
						value += list2.get(0).getDate() +list2.get(0).getWeek() +list2.get(j).getTimeSlot() + ":" +list2.get(j).getHour() + ",";
					}
				}
				if (list3.size() > 0) {// 跳转页面时，保存预约课程时间的日期和时间
					for (int j = 0; j < list3.size(); j++) {
						value += list3.get(0).getDate() +list3.get(0).getWeek() +list3.get(j).getTimeSlot() + ":" +list3.get(j).getHour() + ",";
					}
				}
				if (list4.size() > 0) {// 跳转页面时，保存预约课程时间的日期和时间
					for (int j = 0; j < list4.size(); j++) {
						value += list4.get(0).getDate() +list4.get(0).getWeek() +list4.get(j).getTimeSlot() + ":" +list4.get(j).getHour() + ",";
					}
				}
				if (list5.size() > 0) {// 跳转页面时，保存预约课程时间的日期和时间
					for (int j = 0; j < list5.size(); j++) {
						value += list5.get(0).getDate() +list5.get(0).getWeek() +list5.get(j).getTimeSlot() + ":" +list5.get(j).getHour() + ",";
					}			
				}
				// Empty here means all five lists are empty, so nothing is returned.
				if(!MTextUtils.isEmpty(value)){
					// Drops the comma after the last entry.
					value = value.substring(0,value.length()-1);
					Intent intent = new Intent(this, DemandAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("index",index);
					bundle.putString("value",value);			
					intent.putExtra("list1", list1);
					intent.putExtra("list2", list2);
					intent.putExtra("list3", list3);
					intent.putExtra("list4", list4);
					intent.putExtra("list5", list5);				
					intent.putExtras(bundle);								
					// Result code 1 carries the joined string, the unchanged index and all five
					// lists so the caller can pass them back on a later visit.
					setResult(1, intent);
					finsh();
				}else{
					alert("请选择上课时间");
				}
			}
		}
		// 选择时间按钮的单击事件
		if (v == bt_selecttime) {
			// Counts entries across all slots, not dates; with five entries already present the
			// dialog is not opened at all.
			int totalnum = list1.size()+list2.size()+list3.size()+list4.size()+list5.size();
			if(totalnum < 5){//保证预约课程时间最多只能选择5个
				// Dialog中自定义的选择器
				final AppointmentCourseTimeDialog appointmentCourseTimeDialog = new AppointmentCourseTimeDialog(
						this);
				//定义一些控件对象
				final QNumberPicker np_data = (QNumberPicker) appointmentCourseTimeDialog
						.findViewById(R.id.np_data);
				final QNumberPicker np_starttime_hour = (QNumberPicker) appointmentCourseTimeDialog
						.findViewById(R.id.np_starttime_hour);
				final QNumberPicker np_starttime_minute = (QNumberPicker) appointmentCourseTimeDialog
						.findViewById(R.id.np_starttime_minute);
				final QNumberPicker np_classhour = (QNumberPicker) appointmentCourseTimeDialog
						.findViewById(R.id.np_classhour);

				// Places the dialog at the bottom at full screen width and attaches the custom
				// window animation.
				Window window = appointmentCourseTimeDialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
				window.getDecorView().setPadding(0, 0, 0, 0); // 设置边距为0
				WindowManager.LayoutParams lp = window.getAttributes(); // 设置Dialog的宽度
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				window.setWindowAnimations(R.style.mystyle); // 添加动画

				// Cancel only dismisses; confirm does all the work of turning the picker values
				// into a new entry.
				appointmentCourseTimeDialog
				.setListener(new AppointmentCourseTimeDialog.AppointmentCourseTimeListener() {
					@Override
					public void cancle() {
						appointmentCourseTimeDialog.dismiss();
					}

					// 点击确定按钮回调
					@Override
					public void determine() {
						// Index into the 14 display strings filled just below.
						int s = np_data.getValue();// 日期
						// 日期，因为星期一、星期二.....具有时间性
						mDate = Calendar.getInstance();

						// The calendar starts one day before now and each pass adds a day before
						// formatting, so entry 0 is today and entry 13 is thirteen days later.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(mDate.getTimeInMillis());
						cal.add(Calendar.DAY_OF_YEAR, -1);
						// 重设mDateDisplayValues中的所以值
						np_data.setDisplayedValues(null);
						for (int i = 0; i < 14; i++) {
							cal.add(Calendar.DAY_OF_YEAR, 1);
							// Locale.CHINA makes EEEE produce weekday names such as 星期三, which the
							// lastIndexOf("星") and ("期") cuts below depend on.
							mDateDisplayValues[i] = new SimpleDateFormat(
									"yyyy年MM月dd日 EEEE", Locale.CHINA).format(cal.getTime());
						}

						String data = mDateDisplayValues[s];

						// Pads the minute to two digits: 5 becomes "05", and 30 stays "30".
						if (np_starttime_minute.getValue() < 10) {
							minute = "0" + np_starttime_minute.getValue();
						} else {
							minute = np_starttime_minute.getValue() + "";
						}

						// Sets the prefix by hour: 0–9 give "上午 0h", 10–11 give "上午 h", 12–17 give
						// "下午 h", and the rest give "晚上 h"; hour 9 with minute 5 yields the slot
						// "上午 09:05".
						if (np_starttime_hour.getValue() < 10) {
							hour = "上午 0" + np_starttime_hour.getValue();
						} else if ((np_starttime_hour.getValue() < 12)
								&& (np_starttime_hour.getValue() > 9)) {
							hour = "上午 " + np_starttime_hour.getValue();
						} else if ((np_starttime_hour.getValue() < 18)
								&& (np_starttime_hour.getValue() > 11)) {
							hour = "下午 " + np_starttime_hour.getValue();
						} else {
							hour = "晚上 " + np_starttime_hour.getValue();
						}

						// Sets value to a non-empty string so the submit check passes; submit then
						// rebuilds value from the lists.
						if (np_starttime_hour.getValue() < 12) {// 上午上课时间段
							value = data + "上午 08:30-12:00:"+ classhour[np_classhour.getValue()] + "小时";
						} else if (np_starttime_hour.getValue() >= 12
								&& np_starttime_hour.getValue() < 18) {// 下午上课时间段
							value = data + "下午 13:30-17:00:"+ np_classhour.getValue() + "小时";
						} else {//晚上上课时间段
							value = data + "晚上 18:30-21:00:"+ np_classhour.getValue() + "小时";
						}

						// 点击确定后要执行的业务逻辑
						appointmentCourseTimeDialog.dismiss();//消失选择界面
						
						// Tries slots in order 1 to 5 and takes the first free one. In slots 2–5
						// the new date is first compared with the earlier slots' keys and, on a
						// match, appended to that slot instead.
						if(MTextUtils.isEmpty(data1)){
							// The full date keeps everything before the last space
							// ("yyyy年MM月dd日"); the week keeps from "星" on, with a leading space ("
							// 星期三").
							data1 = data.substring(0,data.lastIndexOf(" "));				
							week1 = " " + data.substring(data.lastIndexOf("星"),data.length());
							ll_1.setVisibility(View.VISIBLE);
							tv_data1.setText(data.substring(data.lastIndexOf("年") + 1,data.lastIndexOf(" ")));
							tv_week1.setText("周" + data.substring(data.lastIndexOf("期") + 1,data.length()));
							object = new CourseTime();
							object.setHour(classhour[np_classhour.getValue()] + "小时");
							// A new entry's id equals its position in the list, which
							// deleteDemandN relies on to find it.
							object.setId(list1.size());
							object.setTimeSlot(hour + ":" + minute);
							object.setDate(data1);
							object.setWeek(week1);
							list1.add(object);
							loadlist1();						
						}else if(MTextUtils.isEmpty(data2)){
							// Set before the comparison so the same text can be tested against
							// slot 1.
							data2 = data.substring(0,data.lastIndexOf(" "));	
							// Same date as slot 1: the entry joins list1 and data2 is cleared
							// again so slot 2 stays free; this appended entry's date and week are
							// never read.
							if(data2.equals(data1)){
								data2 = "";
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list1.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data2);
								object.setWeek(week2);
								list1.add(object);
								loadlist1();	
							}else{
								week2 = " " + data.substring(data.lastIndexOf("星"),data.length());
								ll_2.setVisibility(View.VISIBLE);
								tv_data2.setText(data.substring(data.lastIndexOf("年") + 1,data.lastIndexOf(" ")));
								tv_week2.setText("周" + data.substring(data.lastIndexOf("期") + 1,data.length()));
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list2.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data2);
								object.setWeek(week2);
								list2.add(object);
								loadlist2();						
							}
						}else if(MTextUtils.isEmpty(data3)){
							// Compared against slots 1 and 2 in that order; on a match the entry
							// joins that list and data3 is cleared so slot 3 stays free.
							data3 = data.substring(0,data.lastIndexOf(" "));
							if(data3.equals(data1)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list1.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data3);
								object.setWeek(week3);
								list1.add(object);
								loadlist1();	
								data3 = "";
							}else if(data3.equals(data2)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list2.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data3);
								object.setWeek(week3);
								list2.add(object);
								loadlist2();
								data3 = "";
							}else{
								// A new date: slot 3 becomes visible with its own header and first
								// entry.
								week3 = " " + data.substring(data.lastIndexOf("星"),data.length());
								ll_3.setVisibility(View.VISIBLE);
								tv_data3.setText(data.substring(data.lastIndexOf("年") + 1,data.lastIndexOf(" ")));
								tv_week3.setText("周" + data.substring(data.lastIndexOf("期") + 1,data.length()));
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list3.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data3);
								object.setWeek(week3);
								list3.add(object);
								loadlist3();
							}
						}else if(MTextUtils.isEmpty(data4)){
							// Compared against slots 1 to 3 in turn before slot 4 is claimed for a
							// new date.
							data4 = data.substring(0,data.lastIndexOf(" "));
							if(data4.equals(data1)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list1.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data4);
								object.setWeek(week4);
								list1.add(object);
								loadlist1();
								data4 = "";
							}else if(data4.equals(data2)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list2.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data4);
								object.setWeek(week4);
								list2.add(object);
								loadlist2();
								data4 = "";
							}else if(data4.equals(data3)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list3.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data4);
								object.setWeek(week4);
								list3.add(object);
								loadlist3();
								data4 = "";
							}else{
								week4 = " " + data.substring(data.lastIndexOf("星"),data.length());
								ll_4.setVisibility(View.VISIBLE);
								tv_data4.setText(data.substring(data.lastIndexOf("年") + 1,data.lastIndexOf(" ")));
								tv_week4.setText("周" + data.substring(data.lastIndexOf("期") + 1,data.length()));
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list4.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data4);
								object.setWeek(week4);
								list4.add(object);
								loadlist4();
							}
						}else if(MTextUtils.isEmpty(data5)){
							// Last slot: compared against slots 1 to 4, else it starts slot 5.
							data5 = data.substring(0,data.lastIndexOf(" "));
							if(data5.equals(data1)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list1.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data5);
								object.setWeek(week5);
								list1.add(object);
								loadlist1();
								data5 = "";
							}else if(data5.equals(data2)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list2.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data5);
								object.setWeek(week5);
								list2.add(object);
								loadlist2();
								data5 = "";
							}else if(data5.equals(data3)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list3.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data5);
								object.setWeek(week5);
								list3.add(object);
								loadlist3();
								data5 = "";
							}else if(data5.equals(data4)){
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list4.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data5);
								object.setWeek(week5);
								list4.add(object);
								loadlist4();
								data5 = "";
							}else{
								week5 = " " + data.substring(data.lastIndexOf("星"),data.length());
								ll_5.setVisibility(View.VISIBLE);
								tv_data5.setText(data.substring(data.lastIndexOf("年") + 1,data.lastIndexOf(" ")));
								tv_week5.setText("周" + data.substring(data.lastIndexOf("期") + 1,data.length()));
								object = new CourseTime();
								object.setHour(classhour[np_classhour.getValue()] + "小时");
								object.setId(list5.size());
								object.setTimeSlot(hour + ":" + minute);
								object.setDate(data5);
								object.setWeek(week5);
								list5.add(object);
								loadlist5();
							}									
						}else{
							alert("预约课程时间最多只能选择五个");
						}
					}
				});
				appointmentCourseTimeDialog.show();// 显示Dialog对话框
			}else{
				// Shown instead of the dialog once five entries exist.
				alert("预约课程时间最多只能选择五个");
			}	
		}
	}

	// 将数据加载到listview控件上
	private void loadlist1() {
		// A new adapter over list1 refreshes the view; the delete icon's success callback passes
		// the entry's id to deleteDemand1.
		adapter = new AppointmentCourseTimeAdapter(this, R.layout.item_classtime, list1);
		lv_time1.setAdapter(adapter);
		//设置删除图片的监听器
		adapter.setDeleteListener(new CallbackListener<CourseTime>() {
			@Override
			public void onSuccess(CourseTime t) {
				deleteDemand1(t.getId());
			}
			@Override
			public void onFailure(String msg) {
				// Failure and the second success callback only show a message and change no list.
				alert("删除失败");
			}
			@Override
			public void onSuccess2(CourseTime t) {
				alert("删除");
			}
		});
	}

	// 将数据加载到listview控件上
	private void loadlist2() {
		// Same refresh for slot 2, routing deletes to deleteDemand2.
		adapter = new AppointmentCourseTimeAdapter(this, R.layout.item_classtime, list2);
		lv_time2.setAdapter(adapter);
		//设置删除图片的监听器
		adapter.setDeleteListener(new CallbackListener<CourseTime>() {
			@Override
			public void onSuccess(CourseTime t) {
				deleteDemand2(t.getId());
			}
			@Override
			public void onFailure(String msg) {
				alert("删除失败");
			}
			@Override
			public void onSuccess2(CourseTime t) {
				alert("删除");
			}
		});
	}

	// 将数据加载到listview控件上
	private void loadlist3() {
		// Same refresh for slot 3, routing deletes to deleteDemand3.
		adapter = new AppointmentCourseTimeAdapter(this, R.layout.item_classtime, list3);
		lv_time3.setAdapter(adapter);
		//设置删除图片的监听器
		adapter.setDeleteListener(new CallbackListener<CourseTime>() {
			@Override
			public void onSuccess(CourseTime t) {
				deleteDemand3(t.getId());
			}
			@Override
			public void onFailure(String msg) {
				alert("删除失败");
			}
			@Override
			public void onSuccess2(CourseTime t) {
				alert("删除");
			}
		});
	}

	// 将数据加载到listview控件上
	private void loadlist4() {
		// Same refresh for slot 4, routing deletes to deleteDemand4.
		adapter = new AppointmentCourseTimeAdapter(this, R.layout.item_classtime, list4);
		lv_time4.setAdapter(adapter);
		//设置删除图片的监听器
		adapter.setDeleteListener(new CallbackListener<CourseTime>() {
			@Override
			public void onSuccess(CourseTime t) {
				deleteDemand4(t.getId());
			}
			@Override
			public void onFailure(String msg) {
				alert("删除失败");
			}
			@Override
			public void onSuccess2(CourseTime t) {
				alert("删除");
			}
		});
	}
	// 将数据加载到listview控件上
	private void loadlist5() {
		// Same refresh for slot 5, routing deletes to deleteDemand5.
		adapter = new AppointmentCourseTimeAdapter(this, R.layout.item_classtime, list5);
		lv_time5.setAdapter(adapter);
		//设置删除图片的监听器
		adapter.setDeleteListener(new CallbackListener<CourseTime>() {
			@Override
			public void onSuccess(CourseTime t) {
				deleteDemand5(t.getId());
			}
			@Override
			public void onFailure(String msg) {
				alert("删除失败");
			}
			@Override
			public void onSuccess2(CourseTime t) {
				alert("删除");
			}
		});
	}

	/**
	 * Removes the entry whose id matches, keeps the slot's date on its new head, renumbers ids and
	 * redraws the slot or hides it.
	 */
	private void deleteDemand1(int id) {
		for (int j = 0; j < list1.size(); j++) {
			if (list1.get(j).getId() == id) {// 如果有id相同的实体类时，删除该实体类
				CourseTime removed = list1.remove(j);
				// The header and submit string read date and week only from the first entry, so if
				// the head is removed they move to the new head; removing the head of [A,B] leaves
				// B carrying A's date.
				if (j == 0 && list1.size() > 0) {
					list1.get(0).setDate(removed.getDate());
					list1.get(0).setWeek(removed.getWeek());
				}
				// Resets ids to 0..n-1 so they match positions again for the next delete and for
				// ids given to later entries.
				for (int k = 0; k < list1.size(); k++) {
					list1.get(k).setId(k);
				}
				if(list1.size() > 0){
					loadlist1();
				}else{
					// Clearing the key frees slot 1, so the next new date picked is placed here.
					data1 = "";
					ll_1.setVisibility(View.GONE);
				}				
			}
		}		
	}
	/**
	 * Same removal, head carry-over and renumbering for slot 2.
	 */
	private void deleteDemand2(int id) {
		for (int j = 0; j < list2.size(); j++) {
			if (list2.get(j).getId() == id) {// 如果有id相同的实体类时，删除该实体类
				CourseTime removed = list2.remove(j);
				if (j == 0 && list2.size() > 0) {
					list2.get(0).setDate(removed.getDate());
					list2.get(0).setWeek(removed.getWeek());
				}
				for (int k = 0; k < list2.size(); k++) {
					list2.get(k).setId(k);
				}
				if(list2.size() > 0){
					loadlist2();
				}else{
					data2 = "";
					ll_2.setVisibility(View.GONE);
				}				
			}
		}		
	}
	/**
	 * Same removal, head carry-over and renumbering for slot 3.
	 */
	private void deleteDemand3(int id) {
		for (int j = 0; j < list3.size(); j++) {
			if (list3.get(j).getId() == id) {// 如果有id相同的实体类时，删除该实体类
				CourseTime removed = list3.remove(j);
				if (j == 0 && list3.size() > 0) {
					list3.get(0).setDate(removed.getDate());
					list3.get(0).setWeek(removed.getWeek());
				}
				for (int k = 0; k < list3.size(); k++) {
					list3.get(k).setId(k);
				}
				if(list3.size() > 0){
					loadlist3();
				}else{
					data3 = "";
					ll_3.setVisibility(View.GONE);
				}				
			}
		}		
	}
	/**
	 * Same removal, head carry-over and renumbering for slot 4.
	 */
	private void deleteDemand4(int id) {
		for (int j = 0; j < list4.size(); j++) {
			if (list4.get(j).getId() == id) {// 如果有id相同的实体类时，删除该实体类
				CourseTime removed = list4.remove(j);
				if (j == 0 && list4.size() > 0) {
					list4.get(0).setDate(removed.getDate());
					list4.get(0).setWeek(removed.getWeek());
				}
				for (int k = 0; k < list4.size(); k++) {
					list4.get(k).setId(k);
				}
				if(list4.size() > 0){
					loadlist4();
				}else{
					data4 = "";
					ll_4.setVisibility(View.GONE);
				}				
			}
		}		
	}
	/**
	 * Removes the matching entry from list5, redraws the slot if entries remain, otherwise frees
	 * and hides it.
	 */
	private void deleteDemand5(int id) {
		for (int j = 0; j < list5.size(); j++) {
			if (list5.get(j).getId() == id) {// 如果有id相同的实体类时，删除该实体类
				list5.remove(j);
				if(list5.size() > 0){
					loadlist5();
				}else{
					data5 = "";
					ll_5.setVisibility(View.GONE);
				}				
			}
		}
	}

	/**
	 * 监听返回键回调
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller gets no new data; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
