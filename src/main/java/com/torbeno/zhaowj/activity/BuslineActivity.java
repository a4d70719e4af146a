/*
 * Lists the bus routes of a BusRouteResult passed in the intent under "bus_result" and returns the
 * tapped route's index to the caller. The coordinate, address and number extras are read once in
 * initView, handed to the list adapter, and sent back unchanged with the position in the result
 * intent.
 */
package com.torbeno.zhaowj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.route.BusRouteResult;
import com.amap.map3d.demo.cloud.BusResultListAdapter;
import com.torbeno.zhaowj.R;
import com.torbeno.zhaowj.view.TitleBarView;

public class BuslineActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private TitleBarView titleBarView;
    private ListView mBusResultList;
    private BusRouteResult mBusRouteResult;
    private String location="";
    private String lon = "";
    private String lat = "";
    private String ownlon = "";
    private String ownlat = "";
    private int number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busline);
        initView();
        // Judge runs after the view is built, so the list is shown even if the session check then
        // closes the screen.
        Judge();
	}
	
	private void initView(){
		Intent bintent = getIntent();
        if (bintent != null) {
            mBusRouteResult = (BusRouteResult) bintent.getParcelableExtra("bus_result");
        }
        // getExtras is used without a null check, so this screen must be started with a bundle
        // holding these keys; a missing number reads as 0.
        Bundle bundle = getIntent().getExtras();
        lon = bundle.getString("lon");
        lat = bundle.getString("lat");
        ownlon = bundle.getString("ownlon");
        ownlat = bundle.getString("ownlat");
        location = bundle.getString("address");
        number = bundle.getInt("number");
		titleBarView = new TitleBarView(this);
		titleBarView.getTv_center().setText("公交线路");
		titleBarView.getBtn_left().setOnClickListener(this);
		titleBarView.getTv_left().setOnClickListener(this);
        mBusResultList = (ListView) findViewById(R.id.bus_result_list);
        BusResultListAdapter mBusResultListAdapter = new BusResultListAdapter(this, mBusRouteResult,ownlon,ownlat,lon,lat,location,number);
        mBusResultList.setAdapter(mBusResultListAdapter);
        mBusResultList.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == titleBarView.getBtn_left() || v == titleBarView.getTv_left()) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			// Back finishes without setting a result and returns false, so the caller sees
			// RESULT_CANCELED and the base onKeyDown does not run.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, GaodeMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ownlon", ownlon);
		bundle.putString("ownlat", ownlat);
		bundle.putString("lon", lon);
		bundle.putString("lat", lat);
		bundle.putString("address", location);
		// position is the row index the list reports; tapping the third route sends 2.
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		// The caller gets the coordinates back with the chosen position, and this screen closes.
		setResult(RESULT_OK, intent);
		finish();
	}

}
