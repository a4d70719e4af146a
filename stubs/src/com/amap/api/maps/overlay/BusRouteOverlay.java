// Stand-in for the AMap BusRouteOverlay: markers at the route's start and end (no line is drawn).
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay {
	private final AMap map;
	private final LatLng start;
	private final LatLng end;
	private final List<Marker> markers = new ArrayList<Marker>();

	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start)));
		markers.add(map.addMarker(new MarkerOptions().position(end)));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.destroy();
		}
		markers.clear();
	}

	/**
	 * The SDK fits the whole route in view; this centers on the start at zoom 14 and ignores the
	 * end.
	 */
	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 14.0F));
	}
}
