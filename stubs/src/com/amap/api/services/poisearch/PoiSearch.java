// Stand-in for the AMap search SDK's PoiSearch: answers one POI named by the keyword, at the map's last camera target.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * No place database is reachable, so searchPOIAsyn answers from the input alone: one PoiItem titled
 * with the query's keyword, placed at the last camera target of a map (AMap.lastCameraTarget()) or at
 * 0,0 when no map has moved its camera yet. The PoiResult carries the same Query object and no
 * suggested cities; it is delivered on the main thread with rCode 1000.
 */
public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Category, city, page size and page number are ignored, so every page answers the same single
	 * POI.
	 */
	public void searchPOIAsyn() {
		LatLng target = AMap.lastCameraTarget();
		LatLonPoint point = target == null ? new LatLonPoint(0, 0) : new LatLonPoint(target.latitude, target.longitude);
		List<PoiItem> pois = new ArrayList<PoiItem>();
		pois.add(new PoiItem(point, query.keyword));
		final PoiResult result = new PoiResult(query, pois);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 1000);
				}
			}
		});
	}

	public static class Query {
		final String keyword;
		final String category;
		final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		/**
		 * This stub never calls onPoiItemSearched.
		 */
		void onPoiItemSearched(PoiItem item, int rCode);
	}
}
