// Stand-in for the AMap PoiOverlay: one marker per POI on the map.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : pois) {
			markers.add(map.addMarker(new MarkerOptions().position(toLatLng(poi.getLatLonPoint()))));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.destroy();
		}
		markers.clear();
	}

	/**
	 * The SDK fits all POIs in view; this only centers on the first, at zoom 14.
	 */
	public void zoomToSpan() {
		if (!pois.isEmpty()) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(pois.get(0).getLatLonPoint()), 14.0F));
		}
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
