/*
 * Shows one class course's detail screen and drives a chain of network requests into a route map.
 * onCreate reads the "id" extra, binds the views and starts three requests: the schedule list, the
 * course detail and the environment pictures. The detail callback fills the labels, sets the
 * sign-up button state, stores the course location as mEndPoint and then calls loadInfo. loadInfo
 * stores the user's coordinates as mStartPoint, sets up the map and starts a bus route search, and
 * onBusRouteSearched draws the result. When a launched screen returns RESULT_OK, the detail and
 * pictures are loaded again, which runs the whole chain once more.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.cloud.AMapUtil;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.adapter.ClassroomEnvironmentAdapter;
import com.torbeno.zhaowj.adapter.CourseArrangementAdapter;
import com.torbeno.zhaowj.entity.FixedModel;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.TeacherPicModel;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.HorizontalListView;
import com.torbeno.zhaowj.view.NoScrollListView;
import com.torbeno.zhaowj.view.TitleBarView;
import com.torbeno.zhaowj.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 固定课堂详情
 */
@SuppressLint("ResourceAsColor")
public class FixedClassroomDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener,AMap.OnMapTouchListener {
	/**
	 * Set to the newest instance as the last step of onCreate.
	 */
	public static FixedClassroomDetailsActivity instance=null;
	private ImageView iv_country;// 国旗
	private HorizontalListView hlistview;// 上课环境图片
	private TextView renshu;// 人数
	private TextView zongshijian;// 总时间
	private TextView tv_total;// 总共多少钱
	private TextView tv_applicantsnumber;// 报名人数
	private TextView tv_upperlimitnumber;// 上限人数
	private TextView tv_chname;// 教师中文名
	private TextView tv_enname;// 教师英文名
	private TextView tv_unitPrice;// 单价
	private TextView tv_age;// 年龄
	private TextView tv_sex;// 性别
	private Button btn_submit;// 我要报名
	private TextView tv_call;// 联系客服
	private TextView tv_courseintroduction;// 课程简介
	private NoScrollListView lv_coursearrangement = null;// 课程安排
	private TitleBarView titleBarView;
	/**
	 * Every successful schedule load appends to this list and never clears it, so refresh and
	 * load-more both add rows.
	 */
	private ArrayList<FixedModel> list = new ArrayList<FixedModel>();
	private CourseArrangementAdapter adapter = null;
	private ClassroomEnvironmentAdapter environmentadapter = null;
	private FinalBitmap finalBitmap;
	/**
	 * Read from the launching intent's "id" extra and sent as the "id" parameter to all three
	 * course endpoints.
	 */
	private String id;
	private String teacherid = "";
	/**
	 * lat and lon are strings cut from the course's "lon,lat" location; ownlat and ownlon come
	 * from the user profile and stay null until loadInfo succeeds.
	 */
	private String lat;
	private String lon;
	private String ownlon;
	private String ownlat;
	private String FixedDetailId;
	/**
	 * Total price, computed in loadfixed as class hours times the hourly price and handed to the
	 * confirmation screen.
	 */
	private Double money;
	private TextView tv_more;
	private String address;
	private TextView tv_distance;// 距离
	private TextView tv_address;//地址
	private ScrollView scrollview;
	private TextureMapView mapView;
	private List<BusPath> mBusPathList;
	private AMap mAMap;
	private UiSettings mUiSettings;
	/**
	 * Start point used until loadInfo replaces it, which happens only when the user's latitude and
	 * longitude are both non-empty.
	 */
	private LatLonPoint mStartPoint = new LatLonPoint(39.917636, 116.397743);// 起点，
	/**
	 * Replaced in loadfixed by the course location before any route search runs.
	 */
	private LatLonPoint mEndPoint = new LatLonPoint(39.984947, 116.494689);// 终点，
	private RouteSearch mRouteSearch;
	private BusRouteResult mBusRouteResult; // 公交模式查询结果
	/**
	 * Route type selectors that searchRouteResult compares against; this class only ever passes
	 * ROUTE_TYPE_BUS.
	 */
	private final int ROUTE_TYPE_BUS = 1;
	private final int ROUTE_TYPE_DRIVE = 2;
	private final int ROUTE_TYPE_WALK = 3;
	private LatLonPoint mCenterPoint;
	private ProgressDialog progDialog = null;
	/**
	 * Passed as the city argument of the bus query.
	 */
	private String mCurrentCityName = " ";//公交查询城市
	private String ownLocation;// 本人位置
	private String ClassLocation;//上课位置
	  /**
	   * Index of the bus path that gets drawn; it stays 0, so the first returned path is shown.
	   */
	  private int number=0;
	/**
	 * Binds views and attaches click listeners to the title bar, call and "more" views. btn_submit
	 * gets its listener only later, in loadfixed. The schedule request starts here, so id must
	 * already be set when this runs.
	 */
	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("班课详情");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);

		btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_chname = (TextView) findViewById(R.id.tv_chname);
		tv_enname = (TextView) findViewById(R.id.tv_enname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_applicantsnumber = (TextView) findViewById(R.id.tv_applicantsnumber);
		tv_upperlimitnumber = (TextView) findViewById(R.id.tv_upperlimitnumber);
		tv_unitPrice = (TextView) findViewById(R.id.tv_unitPrice);
		tv_courseintroduction = (TextView) findViewById(R.id.tv_courseintroduction);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_address = (TextView) findViewById(R.id.tv_address);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		iv_country = (ImageView) findViewById(R.id.iv_country);
		tv_total = (TextView) findViewById(R.id.tv_total);
		zongshijian = (TextView) findViewById(R.id.zongshijian);
		renshu = (TextView) findViewById(R.id.renshu);
		lv_coursearrangement = (NoScrollListView) findViewById(R.id.lv_coursearrangement);
		loadcourselist();
		hlistview = (HorizontalListView) findViewById(R.id.hlistview);

	}

	@SuppressLint("NewApi")
	private void loadInfo() {
		// Fetches the current user by token. It is called only from loadfixed's success path, so
		// ClassLocation and mEndPoint are already set when the distance is computed and the route
		// is searched.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		fh.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> result = new TypeToken<ResponseEntity<XUserModel>>() {
				};
				ResponseEntity<XUserModel> datas = GsonUtils.parseJson(t, result.getType());
				if (datas.isOk()) {
					ownlon=datas.getData().getLongitude();
					ownlat=datas.getData().getLatitude();
					// Replaces the default start point with the user's stored coordinates when both
					// are present. A non-numeric latitude or longitude throws here.
					if (!MTextUtils.isEmpty(ownlat) && !MTextUtils.isEmpty(ownlon)) {
						mStartPoint = new LatLonPoint(Double.parseDouble(ownlat), Double.parseDouble(ownlon));
						Log.i("ownlon", ownlon);
						Log.i("ownlat", ownlat);
					}
					ownLocation = datas.getData().getLastLocation();
					// Distance text is computed from the two location strings; ClassLocation was
					// filled by loadfixed before this request was sent.
					tv_distance.setText(MTextUtils.getTeacherDistatce(ownLocation, ClassLocation));
					// init must run before searchRouteResult because it creates mRouteSearch and
					// fetches mAMap, which the route callback uses.
					init();
					searchRouteResult(ROUTE_TYPE_BUS, 0);
					mapView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			};
		});

	}

	/**
	 * Fetches the course by id, fills the labels and the button state, stores price, teacher,
	 * location and address, and then chains into loadInfo. It also runs again after a RESULT_OK
	 * return, which repeats loadInfo, init and the route search.
	 */
	private void loadfixed() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("id", id);
		fh.get(UrlUtil.GetFixedById, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<FixedModel>> result = new TypeToken<ResponseEntity<FixedModel>>() {
				};
				ResponseEntity<FixedModel> datas = GsonUtils.parseJson(t, result.getType());
				if (datas.isOk()) {
					tv_chname.setText(datas.getData().getTeacherChName());
					tv_enname.setText(datas.getData().getTeacherEnName());
					tv_sex.setText(datas.getData().getSex());
					tv_age.setText("年龄：" + datas.getData().getAge());
					tv_applicantsnumber.setText(datas.getData().getStudentNum());
					tv_upperlimitnumber.setText(datas.getData().getMaxNum());
					tv_total.setText("￥" + datas.getData().getMoneySum());
					zongshijian.setText("/" + datas.getData().getClassHover() + "小时");
					renshu.setText(datas.getData().getMinNum());
					finalBitmap = FinalBitmap.create(FixedClassroomDetailsActivity.this);
					if (!MTextUtils.isEmpty(datas.getData().getCountryImg())) {// 国旗
						finalBitmap.display(iv_country, UrlUtil.DOWNLOAD_IMG_URL + datas.getData().getCountryImg());
					}
					
					// A non-empty sign-up status marks the course as taken and no click listener
					// is attached. Otherwise, hours of "0.0" mark the course as ended and a
					// NumStatus of "满" marks it as full. The listener is attached only when hours
					// are not "0.0" and NumStatus is empty. Example: hours "2.0" with an empty
					// NumStatus attaches the listener and leaves the button text unchanged.
					if (!MTextUtils.isEmpty(datas.getData().getSignUpStatus())) {
						btn_submit.setBackgroundColor(R.color.gray);
						btn_submit.setText("已报名");
					} else {
						if(datas.getData().getClassHover().equals("0.0")){
							btn_submit.setBackgroundColor(R.color.gray);
							btn_submit.setText("课程已结束");
						}
						if(!MTextUtils.isEmpty(datas.getData().getNumStatus())&&datas.getData().getNumStatus().equals("满")){
							btn_submit.setBackgroundColor(R.color.gray);
							btn_submit.setText("报名人数已满");
						}
						if (!datas.getData().getClassHover().equals("0.0")&&MTextUtils.isEmpty(datas.getData().getNumStatus())) {
							btn_submit.setOnClickListener(FixedClassroomDetailsActivity.this);
						}
					}
					tv_unitPrice.setText("￥" + datas.getData().getPriceHour());
					tv_courseintroduction.setText(datas.getData().getDetail());
					// Example: ClassHover "2.0" and PriceHour "150" give 300.0. A non-numeric
					// value in either field throws NumberFormatException.
					money=Double.parseDouble(datas.getData().getClassHover())*Double.parseDouble(datas.getData().getPriceHour());
				     teacherid=datas.getData().getTeacherId();
				    // The location string holds longitude first, then latitude. Example:
				    // "116.39,39.91" gives lon "116.39" and lat "39.91". A string without a comma
				    // throws ArrayIndexOutOfBoundsException on the next line.
				    lon=datas.getData().getLocotion().split(",")[0];
				    lat=datas.getData().getLocotion().split(",")[1];
				    address=datas.getData().getAddress();
					// Shows the part of the address after the first "市". If there is no "市",
					// indexOf returns -1, the start becomes 0 and the whole address is shown.
					tv_address.setText(datas.getData().getAddress().substring(datas.getData().getAddress().indexOf("市") + 1,datas.getData().getAddress().length()));
					FixedDetailId = datas.getData().getId();
					Log.i("lon", lon);
					Log.i("lat", lat);
					ClassLocation=datas.getData().getLocotion();
					// LatLonPoint takes latitude first, so the order here is reversed from the
					// location string.
					mEndPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
					loadInfo();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			};
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The map object and its UI settings are fetched only once. The route search object and
		// both listeners are recreated on every call.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			mUiSettings = mAMap.getUiSettings();
		}
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		mAMap.setOnMarkerClickListener(this);
		// 解决地图滑动时与scrollview的滑动冲突
		mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				// While a finger is on the map, the scroll view is told not to intercept, so drags
				// pan the map. Only ACTION_UP releases it; every other action, including
				// ACTION_CANCEL, keeps interception blocked.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}

			}
		});
	}

	// 课程安排内容
	private void loadcourselist() {
		// The request carries only the token and id. Each success appends to list, builds a new
		// adapter and selects the first newly added row. Example: 5 existing rows plus 3 new ones
		// gives a count of 8, and 8 - 3 selects index 5.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("id", id);
		fh.get(UrlUtil.GetFixedDetailByFixedId, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<FixedModel>> result = new TypeToken<ResponseEntity<FixedModel>>() {
				};
				ResponseEntity<FixedModel> datas = GsonUtils.parseJson(t, result.getType());
				if (datas.isOk()) {
					list.addAll(datas.getDatas());
					adapter = new CourseArrangementAdapter(FixedClassroomDetailsActivity.this, R.layout.item_coursearrangement, list);
					lv_coursearrangement.setAdapter(adapter);
					lv_coursearrangement.setSelection(adapter.getCount() - datas.getDatas().size());
					onLoad();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
				onLoad();
			};
		});
	}

	/**
	 * Replaced by each successful picture load, and handed to the viewer screen through a static
	 * field when an item is tapped.
	 */
	List<TeacherPicModel> environmentlist=new ArrayList<TeacherPicModel>();
	private void loadpicture() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		params.put("id", id);
		fh.get(UrlUtil.GetFixedPicByFixedId, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<TeacherPicModel>> result = new TypeToken<ResponseEntity<TeacherPicModel>>() {
				};
				ResponseEntity<TeacherPicModel> datas = GsonUtils.parseJson(t, result.getType());
				if (datas.isOk()) {
					environmentlist=datas.getDatas();
					environmentadapter = new ClassroomEnvironmentAdapter(FixedClassroomDetailsActivity.this, R.layout.item_environment, environmentlist);
					hlistview.setAdapter(environmentadapter);
					hlistview.setOnItemClickListener(gridClickListener);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			};
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedclassroomdetails);
		mapView = (TextureMapView) findViewById(R.id.webView);
		mapView.onCreate(savedInstanceState);
		// getExtras must not be null, so the launching intent has to carry extras with "id".
		id = getIntent().getExtras().getString("id");
		initView();
	
		Judge();
		loadfixed();
		loadpicture();
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Each view is checked in turn, and a view can match at most one branch. Both the sign-up
	 * screen and the map screen are started with request code 1.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == tv_call) {
			Intent intent = new Intent(FixedClassroomDetailsActivity.this, ContactCustomerActity.class);
			startActivity(intent);
		}
		if (v == btn_submit) {
			if(btn_submit.getText().equals("已报名")){
			}else{
			// Only the exact label "我要报名" opens confirmation. Any other label, including those set
			// in loadfixed, does nothing.
			if (btn_submit.getText().equals("我要报名")) {
				Intent intent = new Intent(FixedClassroomDetailsActivity.this, RegistrationConfirmationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("money", money);
				bundle.putString("teacherid", teacherid);
				bundle.putString("FixedDetailId", FixedDetailId);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		}
	}
		// The user's coordinates are passed as strings and are null if loadInfo has not succeeded
		// yet. "fixedclassroom" set to "1" tells the map screen which caller opened it.
		if (v == tv_more) {
			Intent intent = new Intent(FixedClassroomDetailsActivity.this, GaodeMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("lon", lon);
			bundle.putString("lat", lat);
			bundle.putString("address", address);
			bundle.putString("ownlon", ownlon);
			bundle.putString("ownlat", ownlat);
			bundle.putString("fixedclassroom", "1");
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from either screen reloads the detail
		// and the pictures.
		if (resultCode == RESULT_OK) {		
			loadfixed();
			loadpicture();
		}
	}

	public void searchRouteResult(int routeType, int mode) {// 高德地图路径
		// A null start point alerts and returns. A null end point only alerts, and the search
		// still runs.
		if (mStartPoint == null) {
			alert("定位中，稍后再试...");
			return;
		}
		if (mEndPoint == null) {
			alert("终点未设置");

		}
		// The dialog is shown before the asynchronous query; onBusRouteSearched dismisses it.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
			// The mode argument comes from the caller, and loadInfo always passes 0.
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode, mCurrentCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询

		} else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询

		} else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
			mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// A single dialog is reused across searches, and it is cancelable, so Back can hide it
		// while a search is still running.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在加载");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The picture list is handed over through a static field rather than the bundle; only
			// the tapped position travels as "index".
			TeacherPicViewActivity.list=environmentlist;
			Intent intent = new Intent(FixedClassroomDetailsActivity.this, TeacherPicViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", arg2);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and reports the key as not handled; all other keys go
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLoadMore() {
		loadcourselist();
	}

	@Override
	public void onRefresh() {
		loadcourselist();
	}

	private void onLoad() {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// The map is cleared before any branch runs, so a failed search also removes earlier
		// overlays. Only error code 1000 is treated as success.
		dissmissProgressDialog();
		mAMap.clear();// 清理地图上的所有覆盖物
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mBusRouteResult = result;
					// Draws the path at index number. removeFromMap runs before addToMap, and
					// zoomToSpan then fits the camera to the route.
					final BusPath busPath = mBusRouteResult.getPaths().get(number);
					BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, mAMap, busPath, mBusRouteResult.getStartPos(), mBusRouteResult.getTargetPos());
					busRouteOverlay.removeFromMap();
					busRouteOverlay.addToMap();
					busRouteOverlay.zoomToSpan();
					// The path's distance and duration are cast to whole numbers before being
					// formatted into a single text.
					int dis = (int) busPath.getDistance();
					int dur = (int) busPath.getDuration();
					String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";

					mBusPathList = mBusRouteResult.getPaths();
					BusPath busPath1 = mBusPathList.get(number);
				} else if (result != null && result.getPaths() == null) {
					alert("对不起，没有搜索到相关数据！");
				} else if(result.getPaths().size() == 0){
					// With zero paths, the camera centers on the start point at zoom 12 and a
					// marker is placed at the course's lat and lon.
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mStartPoint.getLatitude(), mStartPoint.getLongitude()), 12));// 移动地图
					addPositionAnnotation(Double.parseDouble(lat), Double.parseDouble(lon), address);
				}
			} else {
				alert("对不起，没有搜索到相关数据！");
			}
		} else {
			alert(errorCode + "错误");
		}

	}

	/**
	 * 添加标记
	 * 
	 * @param latitude
	 * @param longitude
	 * @param address
	 */
	public void addPositionAnnotation(double latitude, double longitude, String address) {
		// The anchor 0.5, 0.5 centers the icon on the point. The marker is draggable and its info
		// window opens immediately.
		Marker mark = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.dangqian)).draggable(true));
		mark.showInfoWindow();
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		
	}
	
}
