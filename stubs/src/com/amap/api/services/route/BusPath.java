// Stand-in for the AMap search SDK's BusPath: one route with its length in metres and time in seconds.
package com.amap.api.services.route;

public class BusPath {
	final float distance;
	final long duration;

	BusPath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}
}
