// Stand-in for the AMap maps SDK's AMap: no rendering; keeps its markers, camera target and listeners.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn and no tap on the map is simulated, so the stored listeners are never called.
 */
public class AMap {
	private static LatLng lastCameraTarget;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget;
	private float zoom;
	private OnMapClickListener mapClickListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener mapTouchListener;

	AMap() {
	}

	/** The target of the last camera move on any map, or null; the POI search stand-in places its result there. */
	public static LatLng lastCameraTarget() {
		return lastCameraTarget;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		zoom = update.zoom;
		lastCameraTarget = update.target;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/**
	 * Only the marker list is emptied; this stub has no lines or other overlays to remove.
	 */
	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
