// Stand-in for the AMap search SDK's BusRouteResult: start, target and bus paths; Parcelable, as it travels in an Intent.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcels only the start and target points and each path's distance and duration, which
 * createFromParcel reads back in the same order; AMap's BusPath also carries steps, which are lost
 * here.
 */
public class BusRouteResult implements Parcelable {
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<BusPath> paths;

	BusRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<BusPath> paths) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(startPos.getLatitude());
		dest.writeDouble(startPos.getLongitude());
		dest.writeDouble(targetPos.getLatitude());
		dest.writeDouble(targetPos.getLongitude());
		dest.writeInt(paths.size());
		for (BusPath path : paths) {
			dest.writeFloat(path.distance);
			dest.writeLong(path.duration);
		}
	}

	public static final Parcelable.Creator<BusRouteResult> CREATOR = new Parcelable.Creator<BusRouteResult>() {
		@Override
		public BusRouteResult createFromParcel(Parcel in) {
			LatLonPoint start = new LatLonPoint(in.readDouble(), in.readDouble());
			LatLonPoint target = new LatLonPoint(in.readDouble(), in.readDouble());
			int count = in.readInt();
			List<BusPath> paths = new ArrayList<BusPath>();
			for (int i = 0; i < count; i++) {
				float distance = in.readFloat();
				long duration = in.readLong();
				paths.add(new BusPath(distance, duration));
			}
			return new BusRouteResult(start, target, paths);
		}

		@Override
		public BusRouteResult[] newArray(int size) {
			return new BusRouteResult[size];
		}
	};
}
