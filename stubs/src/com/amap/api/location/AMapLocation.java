// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String address;

	AMapLocation(String provider, double latitude, double longitude, String address) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
