/*
 * Lets the user pick an address on an AMap map and saves it to the server, either as a new common
 * address or as an edit of an existing one. When the launching intent carries extras, the passed
 * lat, lon, location and id seed the map; otherwise loadInfo fetches the current user's area and
 * coordinates. Map taps and reverse geocoding keep lon, lat, address and tv_address in step, while
 * the keyword search only overlays POI results. The add button sends tv_address text plus lon and
 * lat, picks the create or update request by whether id is empty, and returns RESULT_OK before
 * finishing.
 */
package com.torbeno.zhaowj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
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
 * 添加地址
 */

@SuppressLint("JavascriptInterface")
public class AddAddressActivity extends BaseActivity implements View.OnClickListener,
		AMap.OnMapClickListener, AMap.OnMyLocationChangeListener,
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener,
		AMap.OnMarkerClickListener {
	private TitleBarView titleBarView;
	private Button btn_add;
	private TextView tv_address;
	/**
	 * Empty means a new address; a non-empty value comes from the intent extras and switches the
	 * save button to the update request.
	 */
	private String id = "";
	/**
	 * lon and lat are kept as decimal strings because they are parsed with Double.parseDouble and
	 * also sent joined as "lon,lat".
	 */
	private String lon = "";
	private String lat = "";
	private String searchState = "";
	/**
	 * Latest full address text, replaced whenever a reverse-geocode result arrives.
	 */
	private String address = "";
	private XUserModel model;
	private RelativeLayout iv_search;// 搜索
	private EditText et_account;// 搜索
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private PoiResult poiResult; // poi返回的结果
	private String keyWord = "";// 要输入的poi搜索关键字
	private AMap aMap;
	private MapView mapView;
	private GeocodeSearch geocoderSearch;
	/**
	 * Point last used for centring or reverse geocoding; it must be set before init runs.
	 */
	private LatLonPoint mCenterPoint;
	private Marker marker;// 当前地址标记
	private Marker amarker;// 点击位置标记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		// The map view must receive the saved state before getMap is called in init.
		mapView = (MapView) findViewById(R.id.webView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// Registered here so that onRegeocodeSearched receives the results of getAddress.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		initView();
		Judge();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_search = (RelativeLayout) findViewById(R.id.rl_search);
		iv_search.setOnClickListener(this);
		et_account = (EditText) findViewById(R.id.et_account);
		// Any extras at all are treated as edit mode, so the caller must supply lat, lon, location
		// and id together, with lat and lon parseable as numbers.
		if (getIntent() != null && getIntent().getExtras() != null) {
			titleBarView.getTv_center().setText("地址编辑");
			Bundle bundle = getIntent().getExtras();
			lon = bundle.getString("lon");
			lat = bundle.getString("lat");
			address = bundle.getString("location");
			id = bundle.getString("id");
			// Shows only the part after the first "区"; if it is absent, indexOf gives -1, so
			// substring starts at 0 and the whole address is shown.
			tv_address.setText(address.substring(address.indexOf("区") + 1,
					address.length()));
			mCenterPoint = new LatLonPoint(Double.parseDouble(lat),
					Double.parseDouble(lon));
			init();
		} else {
			titleBarView.getTv_center().setText("地址添加");
			loadInfo();
		}
	}

	private void init() {
		// The camera move and the current-address marker happen only on the first call; the click
		// and location listeners are attached on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					mCenterPoint.getLatitude(), mCenterPoint.getLongitude()),
					12.0F));
			addPositionAnnotation(Double.parseDouble(lat),
					Double.parseDouble(lon), address);
		}
		aMap.setOnMapClickListener(this);
		aMap.setOnMyLocationChangeListener(this);
	}

	/**
	 * 在地图上标记当前地址
	 */
	public void addPositionAnnotation(double latitude, double longitude,
			String address) {
		// Only one current-address marker is kept: the old one is removed before the new one is
		// added.
		if (marker != null) {
			marker.destroy();
		}
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F)
				.position(new LatLng(latitude, longitude))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dangqian))
				.draggable(true));
		marker.showInfoWindow();
	}

	/**
	 * 在地图上标记点击的位置
	 */
	public void PositionAnnotation(double latitude, double longitude,
			String address) {
		// Same single-marker rule for the tapped location, kept apart from the current-address
		// marker so both can show at once.
		if (amarker != null) {
			amarker.destroy();
		}
		amarker = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F)
				.position(new LatLng(latitude, longitude))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.teacher))
				.draggable(true));
		amarker.showInfoWindow();
	}

	/**
	 * 加载数据相关信息
	 */
	private void loadInfo() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		// Requires the stored login token; the response supplies the user's saved coordinates and
		// area name.
		ajaxParams.put("token", getValue("Login_Token"));
		finalHttp.get(UrlUtil.CURRENT_USER_URL, ajaxParams,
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
								// Nothing is drawn if the server returns no data, so aMap stays
								// null until a later init call.
								if (responseEntity.getData() != null) {
									model = responseEntity.getData();
									lon = model.getLongitude();
									lat = model.getLatitude();
									address = model.getAreaName();
									tv_address.setText(address);
									mCenterPoint = new LatLonPoint(
											Double.parseDouble(lat),
											Double.parseDouble(lon));
									// Reverse geocoding starts before init, so tv_address first
									// shows the area name and is later replaced by the formatted
									// address.
									getAddress(mCenterPoint);
									init();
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

	@Override
	public void onClick(View v) {
		// There is no return after finish, so the later checks still run, though a title-bar view
		// matches none of them.
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
		if (v == btn_add) {
			// The address text is the only check; lon and lat are sent as they stand.
			if (MTextUtils.isEmpty(tv_address.getText().toString().trim())) {
				alert("请选择地址！");
				return;
			}
			if (MTextUtils.isEmpty(id)) {
				Submitaddress();
			} else {
				Editaddress();
			}
		}
		if (v == iv_search) {
			// The raw text is compared, so a keyword made only of spaces still starts a search.
			if ("".equals(et_account.getText().toString())) {
				alert("请输入搜索关键字");
			} else {
				doSearchQuery();
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			}
		}
	}

	protected void doSearchQuery() {
		// Each new search restarts at page 0 and replaces query, which lets onPoiSearched drop
		// results from older searches.
		currentPage = 0;
		query = new PoiSearch.Query(et_account.getText().toString(), "", "");
		Log.i("***********************", et_account.getText().toString());
		// At most 5 POIs per page are requested.
		query.setPageSize(5);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步搜索
	}

	private void Submitaddress() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", getValue("Login_Token"));
		ajaxParams.put("Address", tv_address.getText().toString().trim());
		// Longitude goes first: lon "116.4" and lat "39.9" are sent as "116.4,39.9".
		ajaxParams.put("Locotion", lon + "," + lat);
		finalHttp.get(UrlUtil.SetUserCommonAddress, ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {

						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						// Only an ok response closes the screen with RESULT_OK; a not-ok response
						// leaves the user here with no message.
						if (responseEntity.isOk()) {
							Intent intent = new Intent(AddAddressActivity.this,
									CommonAddressActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();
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

	private void Editaddress() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("token", getValue("Login_Token"));
		ajaxParams.put("Address", tv_address.getText().toString().trim());
		ajaxParams.put("Locotion", lon + "," + lat);
		// Same request as Submitaddress, plus the id that selects the record to update.
		ajaxParams.put("id", id);
		finalHttp.get(UrlUtil.UpdateUserCommonAddress, ajaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						TypeToken<ResponseEntity<XUserModel>> typeToken = new TypeToken<ResponseEntity<XUserModel>>() {

						};
						ResponseEntity<XUserModel> responseEntity = GsonUtils
								.parseJson(t, typeToken.getType());
						if (responseEntity.isOk()) {
							Intent intent = new Intent(AddAddressActivity.this,
									CommonAddressActivity.class);
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							finish();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and returns false instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// The tapped point becomes the new lon, lat and mCenterPoint at once, while address and
		// tv_address update only when the reverse geocode returns.
		PositionAnnotation(latLng.latitude, latLng.longitude, address);
		lon = String.valueOf(latLng.longitude);
		lat = String.valueOf(latLng.latitude);
		Log.i("**********************************8", lon);
		mCenterPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		getAddress(mCenterPoint);
	}

	/**
	 * 逆地理编码，根据经纬度获取地址
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// Looks for an address within 200 metres of the point, with coordinates given in the AMap
		// system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200.0F,
				"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onMyLocationChange(Location location) {
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 is handled as success; any other code is shown to the user as a
		// number.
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
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				// 只处理当前的搜索结果
				if (result.getQuery().equals(query)) {
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						// Falls back to the view's map when init has not yet run.
						AMap map = aMap != null ? aMap : mapView.getMap();
						// clear removes every marker, including the current-address and tapped
						// markers, so the current-address marker is redrawn from lat and lon.
						map.clear();
						if (aMap != null) {
							addPositionAnnotation(Double.parseDouble(lat),
									Double.parseDouble(lon), address);
						}
						PoiOverlay poiOverlay = new PoiOverlay(map, poiItems);
						// The overlay is new, so removeFromMap has nothing to remove; addToMap
						// draws the POIs and zoomToSpan fits the camera to them.
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						alert("对不起，没有搜索到相关数据");
						if (aMap != null) {
							aMap.clear();
							addPositionAnnotation(Double.parseDouble(lat),
									Double.parseDouble(lon), address);
						}
					} else {
						alert("对不起，没有搜索到相关数据！");
						if (aMap != null) {
							aMap.clear();
							addPositionAnnotation(Double.parseDouble(lat),
									Double.parseDouble(lon), address);
						}
					}
				}
			} else {
				alert("没有搜索到相关数据！");
			}
		} else {
			alert(rCode + "错误");
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false consumes no click here, and tapping a POI marker never changes lon, lat
		// or the address.
		return false;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
