/*
 * Lets the user pick a class location or view a bus route to one, with the mode fixed once in
 * initView. The extras land in string fields (lon, lat, address, ownlon, ownlat) that every later
 * step shares. In pick mode, map taps, keyword search and the current-user request each rewrite
 * them and call markAt, asynchronous reverse geocoding fills address afterwards, and the confirm
 * button reads them back. In route mode, showPlace starts an asynchronous bus query whose reply is
 * kept in busRouteResult and drawn by showBusPath at plan index number, which BuslineActivity can
 * change.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.map3d.demo.cloud.AMapUtil;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.entity.ResponseEntity;
import com.torbeno.zhaowj.entity.XUserModel;
import com.torbeno.zhaowj.util.GsonUtils;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.util.UrlUtil;
import com.torbeno.zhaowj.view.TitleBarView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 上课地点地图，两种用法：
 * <ul>
 * <li>选点（没有 "fixedclassroom"）：WriteNeedActivity（无 extras）和 ReservationteacherActivity（title、serviceUrl、
 * index、location、lon、lat）调起。点地图或搜索选一个地点，确定后返回 RESULT_OK：index、key="CLASS_LOCATION"、
 * value（地址）、point（"lon,lat"）。</li>
 * <li>看路线（有 "fixedclassroom"，"1" 班课、"0" 拼课）：FixedClassroomDetailsActivity、PinDetailActivity 调起，
 * 带上课地点 lon、lat、address 和本人位置 ownlon、ownlat。地图上画出公交路线，“详情”打开 BuslineActivity 列出全部方案，
 * 选中的方案（position）画回地图。这种用法不返回结果。</li>
 * </ul>
 * Back 和标题栏返回都不带结果关闭：PinDetailActivity 等调起页把 RESULT_OK 当作别的事。
 */
public class GaodeMapActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener {
	private TitleBarView titleBarView;
	private MapView mapView;
	private AMap aMap;
	private LinearLayout search_bar_view, ll_location, bottom_layout;
	private RelativeLayout rl_search;
	private EditText et_account;
	private TextView tv_address, firstline, secondline, detail;
	private Button btn_add;
	private GeocodeSearch geocoderSearch;
	private PoiSearch.Query query;
	private Marker marker;
	/** 有 "fixedclassroom" 时看路线，否则选点。 */
	private boolean showRoute = false;
	/**
	 * Taken from the extras (0 when absent) and returned unchanged in the pick result.
	 */
	private int index = 0;
	/**
	 * Coordinates are kept as decimal text; an empty value means no point is chosen yet, and the
	 * confirm button refuses that.
	 */
	private String lon = "";
	private String lat = "";
	private String address = "";
	private String ownlon = "";
	private String ownlat = "";
	/**
	 * Set only by a successful bus search; while it is null, the detail button and the
	 * BuslineActivity result are ignored.
	 */
	private BusRouteResult busRouteResult;
	/** 画在地图上的公交方案序号。 */
	private int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaodemap);
		mapView = (MapView) findViewById(R.id.webView);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		geocoderSearch = new GeocodeSearch(this);
		// The geocoder and its listener must exist before startPick, which may call getAddress at
		// once.
		geocoderSearch.setOnGeocodeSearchListener(this);
		initView();
		Judge();
		if (showRoute) {
			showPlace();
		} else {
			startPick();
		}
	}

	private void initView() {
		String title = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			lon = textOf(bundle.getString("lon"));
			lat = textOf(bundle.getString("lat"));
			// Route-mode callers send address and the reservation caller sends location. When an
			// address key exists, even with a null value, location is not read.
			address = textOf(bundle.containsKey("address") ? bundle.getString("address") : bundle.getString("location"));
			ownlon = textOf(bundle.getString("ownlon"));
			ownlat = textOf(bundle.getString("ownlat"));
			index = bundle.getInt("index");
			title = textOf(bundle.getString("title"));
			// Only the presence of the key counts, so both "1" and "0" choose route mode.
			showRoute = bundle.getString("fixedclassroom") != null;
		}
		titleBarView = new TitleBarView(this);
		// The caller's title is used only in pick mode; route mode or an empty title falls back to
		// the fixed text.
		titleBarView.getTv_center().setText(showRoute || MTextUtils.isEmpty(title) ? "上课地点" : title);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		search_bar_view = (LinearLayout) findViewById(R.id.search_bar_view);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		firstline = (TextView) findViewById(R.id.firstline);
		secondline = (TextView) findViewById(R.id.secondline);
		detail = (TextView) findViewById(R.id.detail);
		detail.setOnClickListener(this);
		// Route mode hides the search bar and the confirm button. Pick mode hides the bottom route
		// bar, which showBusPath makes visible again.
		if (showRoute) {
			search_bar_view.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 选点：有传入的地点就从那里开始，否则从本人位置开始。
	 */
	private void startPick() {
		// Only pick mode registers the click listener, so taps on the route map do nothing.
		aMap.setOnMapClickListener(this);
		LatLng point = toLatLng(lat, lon);
		if (point != null) {
			markAt(point);
			// A passed-in address is kept as is; reverse geocoding runs only when none came with
			// the point.
			if (MTextUtils.isEmpty(address)) {
				getAddress(point);
			}
		} else {
			loadOwnLocation();
		}
	}

	/**
	 * 取本人位置作为选点的起点，并查出它的地址。
	 */
	private void loadOwnLocation() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {};
				ResponseEntity<XUserModel> responseEntity = GsonUtils.parseJson(t, typeToken.getType());
				if (responseEntity.isOk() && responseEntity.getData() != null) {
					// The latitude text goes first, matching the parameter order of toLatLng.
					LatLng point = toLatLng(responseEntity.getData().getLatitude(), responseEntity.getData().getLongitude());
					if (point != null) {
						// The fields are set before geocoding, so once address arrives the confirm
						// button submits this point.
						lon = String.valueOf(point.longitude);
						lat = String.valueOf(point.latitude);
						markAt(point);
						getAddress(point);
						return;
					}
				}
				// Reached both when the reply is not ok and when the user has no usable
				// coordinates, which leaves the map unmarked.
				alert("请点击地图或搜索选择上课地点");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				alert(strMsg);
			}
		});
	}

	/**
	 * 看路线：标出上课地点，有本人位置时查公交路线。
	 */
	private void showPlace() {
		LatLng place = toLatLng(lat, lon);
		if (place == null) {
			alert("暂无上课地点");
			return;
		}
		markAt(place);
		// Without the user's own position, only the class place is marked, no bus search runs and
		// the bottom bar stays hidden.
		LatLng own = toLatLng(ownlat, ownlon);
		if (own == null) {
			return;
		}
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(own.latitude, own.longitude),
				new LatLonPoint(place.latitude, place.longitude));
		// 公交模式 0，城市不限，不算夜班车
		routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, 0, "", 0));
	}

	/**
	 * 把第 number 个公交方案画到地图上，底栏写出它的时间和路程。
	 */
	private void showBusPath() {
		List<BusPath> paths = busRouteResult.getPaths();
		// Callers guarantee that busRouteResult is set with at least one path. An out-of-range
		// index falls back to the first plan: position 5 with 3 paths draws path 0 and shows 1/3.
		if (number < 0 || number >= paths.size()) {
			number = 0;
		}
		BusPath busPath = paths.get(number);
		// clear also removes the class-place marker, so the field is dropped and a later markAt
		// will not destroy a marker that is already gone. The overlay draws its own start and end.
		aMap.clear();
		marker = null;
		BusRouteOverlay busRouteOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(),
				busRouteResult.getTargetPos());
		busRouteOverlay.removeFromMap();
		busRouteOverlay.addToMap();
		busRouteOverlay.zoomToSpan();
		// Duration and distance are truncated to int before AMapUtil formats them.
		firstline.setText(AMapUtil.getFriendlyTime((int) busPath.getDuration()) + "("
				+ AMapUtil.getFriendlyLength((int) busPath.getDistance()) + ")");
		secondline.setText("公交方案 " + (number + 1) + "/" + paths.size());
		bottom_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 镜头移到 point，并在那里放当前地点的标记（换掉旧的）。
	 */
	private void markAt(LatLng point) {
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 14.0F));
		// At most one place marker is on the map; the previous one is destroyed before the new one
		// is added.
		if (marker != null) {
			marker.destroy();
		}
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dangqian)).draggable(false));
		marker.showInfoWindow();
	}

	/**
	 * 逆地理编码：查 point 的地址，结果在 onRegeocodeSearched。
	 */
	private void getAddress(LatLng point) {
		// Searches within a 200-metre radius of the point.
		geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 200.0F,
				"autonavi"));
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == rl_search) {
			String keyWord = et_account.getText().toString().trim();
			if (MTextUtils.isEmpty(keyWord)) {
				alert("请输入搜索关键字");
				return;
			}
			// peekDecorView may be null before the window is set up, so the keyboard is hidden
			// only when a view exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Only the first five matches are requested. The query is kept in a field so
			// onPoiSearched can drop replies to an earlier search.
			query = new PoiSearch.Query(keyWord, "", "");
			query.setPageSize(5);
			query.setPageNum(0);
			PoiSearch poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();
		}
		if (v == btn_add) {
			// All three must be present. After a map tap, address is blank until reverse geocoding
			// answers, so confirming too soon is refused.
			if (MTextUtils.isEmpty(address) || MTextUtils.isEmpty(lon) || MTextUtils.isEmpty(lat)) {
				alert("请选择上课地点！");
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("index", index);
			bundle.putString("key", "CLASS_LOCATION");
			bundle.putString("value", address);
			// The point is written longitude first, the reverse of the toLatLng order, for example
			// "121.47,31.23".
			bundle.putString("point", lon + "," + lat);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (v == detail && busRouteResult != null) {
			Intent intent = new Intent(this, BuslineActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("lon", lon);
			bundle.putString("lat", lat);
			bundle.putString("ownlon", ownlon);
			bundle.putString("ownlat", ownlat);
			bundle.putString("address", address);
			bundle.putInt("number", number);
			intent.putExtras(bundle);
			// The whole route result travels as an extra, so the list shows the same plans that
			// number indexes.
			intent.putExtra("bus_result", busRouteResult);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * BuslineActivity 返回选中的方案 position，画回地图。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes are not checked, and a missing position extra gives 0, the first plan.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null && busRouteResult != null) {
			number = data.getExtras().getInt("position");
			showBusPath();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		lon = String.valueOf(latLng.longitude);
		lat = String.valueOf(latLng.latitude);
		// The old address is cleared and shown empty until onRegeocodeSearched fills in the new
		// one.
		address = "";
		tv_address.setText(address);
		markAt(latLng);
		getAddress(latLng);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only code 1000 counts as success; any other code is shown as a number.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress();
				tv_address.setText(address);
			} else {
				alert("没有结果");
			}
		} else {
			alert(rCode + "错误");
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	/**
	 * 搜索结果的第一个地点就是选中的地点，地址用它的名称。
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode != 1000) {
			alert(rCode + "错误");
			return;
		}
		// A reply whose query is not the one in the field came from an earlier search and is
		// dropped silently.
		if (result == null || result.getQuery() == null || !result.getQuery().equals(query)) {
			return;
		}
		List<PoiItem> poiItems = result.getPois();
		if (poiItems == null || poiItems.isEmpty()) {
			alert("对不起，没有搜索到相关数据！");
			return;
		}
		PoiItem poiItem = poiItems.get(0);
		LatLng point = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
		lon = String.valueOf(point.longitude);
		lat = String.valueOf(point.latitude);
		// The address is the title of the point, not a geocoded address; no reverse geocoding runs
		// here.
		address = poiItem.getTitle();
		tv_address.setText(address);
		markAt(point);
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		if (rCode != 1000) {
			alert(rCode + "错误");
			return;
		}
		if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			alert("对不起，没有搜索到公交路线！");
			return;
		}
		// A new result always starts at the first plan.
		busRouteResult = result;
		number = 0;
		showBusPath();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * "lat"、"lon" 两段文本换成坐标；空的或不是数字时为 null。
	 */
	static LatLng toLatLng(String lat, String lon) {
		if (MTextUtils.isEmpty(lat) || MTextUtils.isEmpty(lon)) {
			return null;
		}
		try {
			// Text is trimmed first, so " 31.2 " parses. Lat "31.2" with lon "abc" throws
			// NumberFormatException and gives null.
			return new LatLng(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String textOf(String s) {
		// Turns missing extras into empty text so the string fields never hold null.
		return s == null ? "" : s;
	}
}
