/*
 * Shows a month calendar above a list of the logged-in user's class records for one chosen day,
 * starting with today. initView reads today's date, fills the title and date labels, builds the
 * datetime query string and calls loadInfocurriculum, which fetches that day's records and binds
 * them to the list. Tapping a day rebuilds datetime and reloads the list. Tapping a record fetches
 * the full demand or pin by id and opens its detail screen. The title bar's right button opens a
 * year/month picker whose choice becomes a month offset from the stored year and month, which is
 * passed to the calendar.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.CourseInformationAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.AddressDiaolog;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.CalendarView;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 课程表
 */
public class TimetableActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Holds the records shown in the list; each successful load replaces it with the server's list
	 * and builds a new adapter over it.
	 */
	private List<OrderModel> curriculumlist = new ArrayList<OrderModel>();
	private CalendarView calendar;
	private NoScrollListView lv_curriculum;
	private TitleBarView titleBarView;
	private TextView tv_data,tv_week;
	private ImageView tv_demand,tv_fight;
	private RelativeLayout rl_demand,rl_fight;
	private CourseInformationAdapter adapter;
	private SimpleDateFormat format;
	/**
	 * datetime is the only day parameter sent to the server, in the form four-digit year, 年,
	 * two-digit month, 月, two-digit day, 日.
	 */
	private String datetime,yue,d;
	/**
	 * year and month are set only in initView from today's date, so every picker offset is
	 * measured from them.
	 */
	private int year,month,day;
	private DemandModel demandModel;
	private PinModel pinModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timetable);
		initView();
		Judge();
	}
	private void initView(){
		
		// The weekday part of this pattern follows a single space, so splitting the text on "-"
		// and cutting the last part at its first space separates the day number from the weekday.
		format = new SimpleDateFormat("yyyy-MM-dd EEEE");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// With multi-select off, the click listener takes its single-day branch, which reloads the
		// list.
		calendar.setSelectMore(false);
		try {
			Date date = format.parse("2015-01-01");
			calendar.setCalendarData(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd EEEE");     
		Date curDate = new Date(System.currentTimeMillis());//获取当前日期    
		String str = formatter.format(curDate);
		// The formatted text splits on "-" into the year, the two-digit month and a day part like
		// "dd weekday"; ri keeps only the digits before the space.
		String y = str.split("-")[0];
		String m = str.split("-")[1];
		String d = str.split("-")[2];
		String ri = d.substring(0, d.indexOf(" "));
		// Only the last character of the weekday name is kept; the label then shows 周 followed by
		// it.
		String week = str.substring(str.length()-1, str.length());
		year = Integer.parseInt(y);
		month = Integer.parseInt(m);
		// Parsing the month to an int drops its leading zero, so it is padded again for the title;
		// month 3 becomes "03" while 11 stays "11".
		if(month<10){
			yue = "0"+month;
		}else{
			yue = month+"";
		}
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText(year+"年"+yue+"月");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("年/月");
		
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_data.setText(m+"月"+ri+"日");
		tv_week.setText("周"+week);
		// Built from the formatter's own two-digit month string m, not from yue, so both are
		// already zero-padded.
		datetime = y+"年"+m+"月"+ri+"日";
		Log.i("*******************8", datetime);
		tv_demand = (ImageView) findViewById(R.id.tv_demand);
		tv_demand.setOnClickListener(this);
		tv_fight = (ImageView) findViewById(R.id.tv_fight);
		tv_fight.setOnClickListener(this);
		rl_demand = (RelativeLayout) findViewById(R.id.rl_demand);
		rl_demand.setOnClickListener(this);
		rl_fight = (RelativeLayout) findViewById(R.id.rl_fight);
		rl_fight.setOnClickListener(this);
		
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate,Date downDate) {
				if(calendar.isSelectMore()){
					Toast.makeText(getApplicationContext(),format.format(selectedStartDate)+ "到" + format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				}else{
					// Splits the tapped date exactly as initView splits today. The result replaces
					// datetime before the reload, so the request uses the tapped day.
					String year = format.format(downDate).split("-")[0];
					String mouth = format.format(downDate).split("-")[1];
					String day = format.format(downDate).split("-")[2];
					String ri = day.substring(0, day.indexOf(" "));
					String week = day.substring(day.length()-1, day.length());
					tv_data.setText(mouth+"月"+ri+"日");
					tv_week.setText("周"+week);
					datetime = year+"年"+mouth+"月"+ri+"日";
					
					Log.i("*******************8", datetime);
					loadInfocurriculum();
				}
			}
		});
		
		
		lv_curriculum = (NoScrollListView) findViewById(R.id.lv_curriculum);
		// The first load uses today's datetime built above.
		loadInfocurriculum();
		
		
	}
	/**
	 * Requests the class records for the current datetime with the stored login token. On success
	 * it parses the response, rebinds the list and attaches the per-record callback.
	 */
	private void loadInfocurriculum() {
		// 获取课程表
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("datetime", datetime);
		finalHttp.get(UrlUtil.GetClassRecord, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// The anonymous TypeToken subclass keeps the generic ResponseEntity<OrderModel>
				// type, which Gson needs to build the nested entries.
				Type typerequest = new TypeToken<ResponseEntity<OrderModel>>() {
				}.getType();
				ResponseEntity<OrderModel> responseEntity = GsonUtils
						.parseJson(t, typerequest);
				// The cast requires getDatas to return an ArrayList; a different List type would
				// throw ClassCastException here.
				curriculumlist = (ArrayList<OrderModel>) responseEntity
						.getDatas();
				adapter = new CourseInformationAdapter(TimetableActivity.this,
						R.layout.item_curriculum, curriculumlist);
				lv_curriculum.setAdapter(adapter);

				// Despite its name, this listener's onSuccess opens details. A record with a
				// demandId loads that demand and a record with a pinId loads that pin. If both ids
				// are present, both requests run and both detail screens are started.
				adapter.setDeleteListener(new CallbackListener<OrderModel>() {

					@Override
					public void onSuccess(final OrderModel t) {
						if (!MTextUtils.isEmpty(t.getDemandId())) {
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("demandId", t.getDemandId());
							params.put("token", getValue("Login_Token"));
							finalHttp.get(UrlUtil.Get_Demand_By_Id, params,
									new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String t) {
											Type type = new TypeToken<ResponseEntity<DemandModel>>() {
											}.getType();
											ResponseEntity<DemandModel> responseEntity = GsonUtils
													.parseJson(t, type);
											// demandModel is stored in a field before being put
											// into the bundle together with its teacher id.
											demandModel = responseEntity
													.getData();
											Intent intent = new Intent(
													TimetableActivity.this,
													DemandDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("item",
													demandModel);
											bundle.putSerializable("TeacherId",
													demandModel.getTeacherId());
											intent.putExtras(bundle);
											startActivityForResult(intent, 1);
										}
									});

						}
						if (!MTextUtils.isEmpty(t.getPinId())) {
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("pinId", t.getPinId());
							params.put("token", getValue("Login_Token"));
							finalHttp.get(UrlUtil.Get_Pin_By_Id, params,
									new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String t) {
											Type type = new TypeToken<ResponseEntity<PinModel>>() {
											}.getType();
											ResponseEntity<PinModel> responseEntity = GsonUtils
													.parseJson(t, type);
											// pinModel's id goes into the bundle both on its own
											// under "id" and inside the serialized object.
											pinModel = responseEntity.getData();
											Intent intent = new Intent(
													TimetableActivity.this,
													PinDetailActivity.class);
											Bundle bundle = new Bundle();
											bundle.putString("id",
													pinModel.getId());
											bundle.putSerializable("item",
													pinModel);
											intent.putExtras(bundle);
											startActivityForResult(intent, 1);
										}
									});

						}
					}

					@Override
					public void onSuccess2(OrderModel t) {

					}

					@Override
					public void onFailure(String msg) {
						// Shown when the adapter reports a failure through this callback.
						alert("删除失败");
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network or HTTP failures show the library's message text as a toast-style alert.
				alert(strMsg);
			}

		});
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// These checks are separate ifs, not else-ifs; each view matches at most one of them.
		if(v == titleBarView.getBtn_left() || v ==titleBarView.getTv_left()){
			finish();
		}
		if(v == titleBarView.getBtn_right2()){
			// The dialog's np_hour and np_minute pickers are used here as the year and month
			// pickers.
			final AddressDiaolog timedialog = new AddressDiaolog(
					TimetableActivity.this);
			final QNumberPicker yearpiker = (QNumberPicker) timedialog
					.findViewById(R.id.np_hour);
			final QNumberPicker mouthpiker = (QNumberPicker) timedialog
					.findViewById(R.id.np_minute);
			Window window = timedialog.getWindow();
			// Anchors the dialog to the bottom edge at full width with no decor padding, so it
			// appears as a bottom sheet.
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			window.getDecorView().setPadding(0, 0, 0, 0);
			android.view.WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			timedialog.setListener(new AddressDiaolog.TwoChoiceListener() {

				@Override
				public void determine() {
					int y = yearpiker.getValue();
					int m = mouthpiker.getValue();
					if(y > year){
						// Offset in months from the stored month. For y one above year and m two
						// below month, it is 1*12 + (-2) = 10 steps to the right.
						int i = (y-year)*12+(m-month);
						calendar.clickRightMonth(i);
						titleBarView.getTv_center().setText(y+"年"+m+"月");
					}
					if(y<year){
						// Mirror of the forward case. For y one below year and m equal to month,
						// it is 12 + 0 = 12 steps to the left.
						int i = (year-y)*12 + (month-m);
						calendar.clickLeftMonth(i);
						titleBarView.getTv_center().setText(y+"年"+m+"月");
					}
					if(y == year){
						if(m>month){
							int i = m - month;
							calendar.clickRightMonth(i);
							titleBarView.getTv_center().setText(y+"年"+m+"月");
						}
						if(m<month){
							int i=  month-m;
							calendar.clickLeftMonth(i);
							titleBarView.getTv_center().setText(y+"年"+m+"月");
						}
						if(m==month){
							// Picking the stored month passes an offset of zero; only the title
							// text is rewritten.
							calendar.clickLeftMonth(0);
							titleBarView.getTv_center().setText(y+"年"+m+"月");
						}
					}
					// The dialog closes after the calendar has been moved.
					timedialog.dismiss();
				}

				@Override
				public void cancle() {
					timedialog.dismiss();
				}
			});
			timedialog.show();
		}
		// The two image buttons open the full demand and pin list screens.
		if(v==tv_demand){
			Intent intent = new Intent(this,DemandListActivity.class);
			startActivity(intent);
		}
		if(v==tv_fight){
			Intent intent = new Intent(this,PinListActivity.class);
			startActivity(intent);
		}
	}
}
