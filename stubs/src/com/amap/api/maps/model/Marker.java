// Stand-in for the AMap maps SDK's Marker: an entry in its map's marker list.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final MarkerOptions options;
	private final List<Marker> holder;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker; holder is the map's marker list. */
	public Marker(MarkerOptions options, List<Marker> holder) {
		this.options = options;
		this.holder = holder;
	}

	public void destroy() {
		holder.remove(this);
	}

	/**
	 * Only a flag is set; no info window is drawn.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
