/*
 * Displays one fixed, read-only place on the map. onCreate binds the MapView to this activity, and
 * initView reads the optional lon, lat and address extras, shows or hides the address row, and
 * parses the coordinates with GaodeMapActivity.toLatLng. When the coordinates are missing or not
 * numeric it alerts and leaves the map at its default view. Otherwise it centres at zoom 15 with
 * one non-draggable marker. The MapView needs every lifecycle call forwarded, which the overrides
 * at the bottom do.
 */
package com.torbeno.zhaowj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.util.MTextUtils;
import com.torbeno.zhaowj.view.TitleBarView;

/**
 * 在地图上标出一个上课地点（extras lon、lat、address，都可能为空），学生和老师的需求单、拼课详情页调起。
 * 不返回结果：Back 和标题栏返回都不带结果关闭，调起页把 RESULT_OK 当作别的事。
 */
public class GaodeDetailMapActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBarView;
	private MapView mapView;
	private AMap aMap;
	private TextView tv_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gaode_pin);
		mapView = (MapView) findViewById(R.id.webView);
		// Forwarding the saved state lets the MapView restore itself; getMap is read only after
		// this call.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		initView();
	}

	private void initView() {
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("上课地点 Location");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);

		String lon = "";
		String lat = "";
		String address = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString gives null for a missing key, so these may hold null rather than the empty
			// defaults above.
			lon = bundle.getString("lon");
			lat = bundle.getString("lat");
			address = bundle.getString("address");
		}
		if (!MTextUtils.isEmpty(address)) {
			tv_address.setText(address);
		} else {
			tv_address.setVisibility(View.GONE);
		}
		// Latitude goes first: lat "31.23" and lon "121.47" give LatLng(31.23, 121.47), while
		// non-numeric text gives null.
		LatLng point = GaodeMapActivity.toLatLng(lat, lon);
		if (point == null) {
			alert("暂无位置信息");
			return;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15.0F));
		// Anchor 0.5, 0.5 puts the centre of the icon on the point.
		Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5F, 0.5F).position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.dangqian)).draggable(false));
		marker.showInfoWindow();
	}

	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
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
}
