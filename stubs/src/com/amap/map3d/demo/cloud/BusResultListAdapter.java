// Stand-in for the AMap demo's BusResultListAdapter: lists a bus route result's paths with their time and length.
package com.amap.map3d.demo.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.torbeno.zhaowj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per path: time as the title, length as the description. A tapped row is handled by the
 * list's owner (BuslineActivity returns its position), so the coordinates, address and number given
 * to the constructor are not used here. A missing result lists nothing.
 */
public class BusResultListAdapter extends BaseAdapter {
	private final Context context;
	private final List<BusPath> paths;

	public BusResultListAdapter(Context context, BusRouteResult result, String ownlon, String ownlat, String lon, String lat, String address, int number) {
		this.context = context;
		this.paths = result == null ? new ArrayList<BusPath>() : result.getPaths();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_result, parent, false);
		}
		BusPath path = paths.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.bus_path_title);
		TextView des = (TextView) convertView.findViewById(R.id.bus_path_des);
		title.setText(AMapUtil.getFriendlyTime((int) path.getDuration()));
		des.setText(AMapUtil.getFriendlyLength((int) path.getDistance()));
		return convertView;
	}
}
