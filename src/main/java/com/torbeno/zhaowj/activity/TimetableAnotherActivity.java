/*
 * Shows a month grid of days and the class records for one chosen day, both loaded over HTTP.
 * onCreate calls initView, which derives today's year, month and day from the clock, fills the
 * header, then starts loadinfo for the grid and loadInfocurriculum for the day's records. The
 * fields dtm, datetime, yue, year, month and courselist are shared between these loaders and the
 * click handlers. Tapping a cell rewrites datetime and reloads only the records. Choosing a year
 * and month in the title dialog rewrites dtm and yue and reloads only the grid.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.CourseInformationAdapter;
import com.torbeno.zhaowj.adapter.TimeTableAdapter;
import com.torbeno.zhaowj.callback.CallbackListener;
import com.torbeno.zhaowj.dialog.AddressDiaolog;
import com.torbeno.zhaowj.entity.CourseModel;
import com.torbeno.zhaowj.entity.DemandModel;
import com.torbeno.zhaowj.entity.OrderModel;
import com.torbeno.zhaowj.entity.PinModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.zhaowj.chatuidemo.widget.QNumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Title bar buttons and the two image buttons all route through this class's onClick.
 */
public class TimetableAnotherActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBarView;
	private SimpleDateFormat format;
	private TextView tv_data, tv_week;
	/**
	 * Month as two digits, e.g. 3 becomes "03"; used in the title, the day header and datetime.
	 */
	private String yue;
	private int year, month, day;
	private ImageView tv_demand;
	private ImageView tv_fight;
	private NoScrollListView lv_curriculum;
	private CourseInformationAdapter adapter;
	/**
	 * Days of the shown month; each loadinfo response replaces it, and grid positions index into
	 * it.
	 */
	private List<CourseModel> courselist = new ArrayList<CourseModel>();
	private List<OrderModel> curriculumlist = new ArrayList<OrderModel>();
	/**
	 * Month key sent as the dtm parameter, built as year, hyphen, month.
	 */
	private String dtm;
	/**
	 * Day key sent to GetClassRecord, shaped like year年MM月dd日 with two-digit month and day.
	 */
	private String datetime;
	private GridView gridview;
	private TimeTableAdapter timetableadapter;
	private DemandModel demandModel;
	private PinModel pinModel;
	private String d;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timetableanother);
		initView();
		Judge();
	}

	private void initView() {
		// EEEE appends the weekday name after a space, so splitting on "-" leaves day digits and
		// weekday together in the third piece.
		format = new SimpleDateFormat("yyyy-MM-dd EEEE");
		Date curDate = new Date(System.currentTimeMillis());
		String dateText = format.format(curDate);
		String y = dateText.split("-")[0];
		String m = dateText.split("-")[1];
		String d = dateText.split("-")[2];
		// Keeps only the day digits before that space.
		String ri = d.substring(0, d.indexOf(" "));
		// Takes the last character of the weekday name, which the header shows after 周.
		String week = dateText.substring(dateText.length() - 1, dateText.length());
		year = Integer.parseInt(y);
		month = Integer.parseInt(m);
		if (month < 10) {
			yue = "0" + month;
		} else {
			yue = "" + month;
		}
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText(year + "年" + yue + "月");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		titleBarView.getBtn_right2().setOnClickListener(this);
		titleBarView.getBtn_right2().setVisibility(View.VISIBLE);
		titleBarView.getBtn_right2().setText("年/月");
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_data.setText(m + "月" + ri + "日");
		tv_week.setText("周" + week);
		dtm = y + "-" + m;
		// The formatter already pads month and day here, matching the padding the grid click
		// applies later.
		datetime = y + "年" + m + "月" + ri + "日";
		Log.i("*******************8", datetime);
		tv_demand = (ImageView) findViewById(R.id.tv_demand);
		tv_demand.setOnClickListener(this);
		tv_fight = (ImageView) findViewById(R.id.tv_fight);
		tv_fight.setOnClickListener(this);
		lv_curriculum = (NoScrollListView) findViewById(R.id.lv_curriculum);
		gridview = (GridView) findViewById(R.id.gridview);
		// The two requests run independently; neither waits for the other.
		loadinfo();
		loadInfocurriculum();
	}

	/**
	 * Fetches the days of month dtm; on success it replaces courselist, builds a fresh grid
	 * adapter and only then attaches the click listener, so cells do nothing before the first
	 * response. Failure shows the server message.
	 */
	private void loadinfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("dtm", dtm);
		finalHttp.get(UrlUtil.TeacherClassForMonth, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<CourseModel>> typeToken = new TypeToken<ResponseEntity<CourseModel>>() {
				};
				ResponseEntity<CourseModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				courselist = (ArrayList<CourseModel>) responseEntity.getDatas();
				timetableadapter = new TimeTableAdapter(TimetableAnotherActivity.this, courselist, gridview);
				gridview.setAdapter(timetableadapter);
				gridview.setOnItemClickListener(gridClickListener);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		// position is the index into courselist from the latest loadinfo response, which also
		// backs the adapter.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tv_data.setText(yue + "月" + courselist.get(position).getDay() + "日");
			// Week codes "1" to "7" map to Monday through Sunday; any other value leaves the
			// previous weekday text.
			if (courselist.get(position).getWeek().equals("1")) {
				tv_week.setText("周一");
			}
			if (courselist.get(position).getWeek().equals("2")) {
				tv_week.setText("周二");
			}
			if (courselist.get(position).getWeek().equals("3")) {
				tv_week.setText("周三");
			}
			if (courselist.get(position).getWeek().equals("4")) {
				tv_week.setText("周四");
			}
			if (courselist.get(position).getWeek().equals("5")) {
				tv_week.setText("周五");
			}
			if (courselist.get(position).getWeek().equals("6")) {
				tv_week.setText("周六");
			}
			if (courselist.get(position).getWeek().equals("7")) {
				tv_week.setText("周日");
			}
			// Marks the tapped cell as selected and redraws the grid.
			timetableadapter.setDefSelect(position);
			timetableadapter.notifyDataSetChanged();
			// Single-digit day strings "1" to "9" get a leading zero so datetime keeps a two-digit
			// day, e.g. day "5" in month "03" gives …03月05日 while "15" gives …03月15日.
			if (courselist.get(position).getDay().equals("1") || courselist.get(position).getDay().equals("2") || courselist.get(position).getDay().equals("3")
					|| courselist.get(position).getDay().equals("4") || courselist.get(position).getDay().equals("5") || courselist.get(position).getDay().equals("6")
					|| courselist.get(position).getDay().equals("7") || courselist.get(position).getDay().equals("8") || courselist.get(position).getDay().equals("9")) {
				datetime = year + "年" + yue + "月" + 0 + courselist.get(position).getDay() + "日";
			} else {
				datetime = year + "年" + yue + "月" + courselist.get(position).getDay() + "日";
			}
			// Only the record list reloads; the grid keeps its data and selection.
			loadInfocurriculum();
		}
	};

	/**
	 * Fetches the records for datetime; each response builds a new list adapter and attaches a new
	 * listener, replacing the previous ones.
	 */
	private void loadInfocurriculum() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("datetime", datetime);
		finalHttp.get(UrlUtil.GetClassRecord, params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<OrderModel>> typeToken = new TypeToken<ResponseEntity<OrderModel>>() {
				};
				ResponseEntity<OrderModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				curriculumlist = (ArrayList<OrderModel>) responseEntity.getDatas();
				adapter = new CourseInformationAdapter(TimetableAnotherActivity.this, R.layout.item_curriculum, curriculumlist);
				lv_curriculum.setAdapter(adapter);
				// onSuccess2 does nothing; onSuccess opens the detail screen for the reported
				// order; onFailure shows a fixed failure message.
				adapter.setDeleteListener(new CallbackListener<OrderModel>() {

					@Override
					public void onSuccess2(OrderModel t) {

					}

					@Override
					public void onSuccess(OrderModel t) {
						// The demand and pin checks are independent, so an order carrying both ids
						// starts both requests and may open two screens.
						if (!MTextUtils.isEmpty(t.getDemandId())) {
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("demandId", t.getDemandId());
							params.put("token", getValue("Login_Token"));
							finalHttp.get(UrlUtil.Get_Demand_By_Id, params, new AjaxCallBack<String>() {
								public void onSuccess(String t) {
									TypeToken<ResponseEntity<DemandModel>> typeToken = new TypeToken<ResponseEntity<DemandModel>>() {
									};
									ResponseEntity<DemandModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
									// A response that is not ok ends silently; these inner
									// requests override no failure handler.
									if (!responseEntity.isOk()) {
										return;
									}
									demandModel = responseEntity.getData();
									Intent intent = new Intent(TimetableAnotherActivity.this, DemandDetailActivity.class);
									Bundle bundle = new Bundle();
									// Passes the whole demand model plus its teacher id separately
									// under "TeacherId".
									bundle.putSerializable("item", demandModel);
									bundle.putSerializable("TeacherId", demandModel.getTeacherId());
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								};
							});
						}

						if (!MTextUtils.isEmpty(t.getPinId())) {
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("pinId", t.getPinId());
							params.put("token", getValue("Login_Token"));
							finalHttp.get(UrlUtil.Get_Pin_By_Id, params, new AjaxCallBack<String>() {
								public void onSuccess(String t) {
									TypeToken<ResponseEntity<PinModel>> typeToken = new TypeToken<ResponseEntity<PinModel>>() {
									};
									ResponseEntity<PinModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
									if (!responseEntity.isOk()) {
										return;
									}
									pinModel = responseEntity.getData();
									Intent intent = new Intent(TimetableAnotherActivity.this, PinDetailActivity.class);
									Bundle bundle = new Bundle();
									// The pin id is passed as "id" alongside the serialized pin
									// model.
									bundle.putString("id", pinModel.getId());
									bundle.putSerializable("item", pinModel);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								};
							});
						}
					}

					@Override
					public void onFailure(String errormsg) {
						alert("删除失败");
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	/**
	 * Each branch compares v by reference with one view, so at most one action matches a click.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == titleBarView.getBtn_right2()) {
			final AddressDiaolog timedialog = new AddressDiaolog(this);
			// The pickers with ids np_hour and np_minute serve here as the year and month pickers.
			final QNumberPicker yearpiker = (QNumberPicker) timedialog.findViewById(R.id.np_hour);
			final QNumberPicker mouthpiker = (QNumberPicker) timedialog.findViewById(R.id.np_minute);
			Window window = timedialog.getWindow();
			// Docks the dialog at the bottom at full width with no decor padding.
			window.setGravity(Gravity.BOTTOM);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.mystyle);
			timedialog.setListener(new AddressDiaolog.TwoChoiceListener() {

				// Confirming copies the picked year and month into the shared fields, updates the
				// title and reloads the grid; datetime and the record list stay on the old day
				// until a cell is tapped.
				public void determine() {
					year = yearpiker.getValue();
					month = mouthpiker.getValue();
					dtm = year + "-" + month;
					if (month < 10) {
						yue = "0" + month;
					} else {
						yue = "" + month;
					}
					titleBarView.getTv_center().setText(year + "年" + yue + "月");
					loadinfo();
					timedialog.dismiss();
				}

				@Override
				public void cancle() {
					timedialog.dismiss();
				}
			});
			timedialog.show();
		}
		if (v == tv_demand) {
			Intent intent = new Intent(this, DemandListActivity.class);
			startActivity(intent);

		}
		if (v == tv_fight) {
			Intent intent = new Intent(this, PinListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Back finishes the screen directly and returns false without passing the key to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
