// Stand-in for the AMap location SDK's LocationManagerProxy: reports fixes taken from the system property "zhaowj.location".
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no location device here. requestLocationUpdates reads the Java system property
 * "zhaowj.location" as "lat,lon" or "lat,lon,address" and posts that fix to the listener on the
 * main thread at once and then every minTime milliseconds (once for minTime <= 0) until
 * removeUpdates or destory. With the property unset nothing is reported.
 */
public class LocationManagerProxy {
	private static final String LOCATION_PROPERTY = "zhaowj.location";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy();
	}

	/**
	 * minDistance is ignored and provider only labels the fix. The SDK also reports when the
	 * device moves; here only the timer brings another report.
	 */
	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		String setting = System.getProperty(LOCATION_PROPERTY);
		if (setting == null || setting.trim().length() == 0) {
			return;
		}
		String[] parts = setting.split(",", 3);
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		String address = parts.length > 2 ? parts[2].trim() : "";
		// The fix has no time, accuracy or speed set, and this one object is passed on every
		// report.
		final AMapLocation location = new AMapLocation(provider, latitude, longitude, address);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				} else {
					pending.remove(listener);
				}
				listener.onLocationChanged(location);
			}
		};
		removeUpdates(listener);
		pending.put(listener, report);
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable report = pending.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}

	public void destory() {
		for (Runnable report : pending.values()) {
			handler.removeCallbacks(report);
		}
		pending.clear();
	}
}
