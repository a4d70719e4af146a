// Stand-in for the AMap maps SDK's MarkerOptions: a builder whose setters return this.
package com.amap.api.maps.model;

public class MarkerOptions {
	private float anchorU = 0.5F;
	private float anchorV = 1.0F;
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean draggable;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
