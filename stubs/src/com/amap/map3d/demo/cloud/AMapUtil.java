// Stand-in for the AMap demo helper AMapUtil: Chinese texts for a duration and a length.
package com.amap.map3d.demo.cloud;

import java.util.Locale;

public class AMapUtil {
	/** 3900 gives "1小时5分钟", 3600 "1小时", 300 "5分钟", 40 "40秒". */
	public static String getFriendlyTime(int seconds) {
		if (seconds >= 3600) {
			int hours = seconds / 3600;
			int minutes = seconds % 3600 / 60;
			return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
		}
		if (seconds >= 60) {
			return seconds / 60 + "分钟";
		}
		return seconds + "秒";
	}

	/** 1200 gives "1.2公里", 800 "800米". */
	public static String getFriendlyLength(int metres) {
		if (metres >= 1000) {
			return String.format(Locale.US, "%.1f公里", metres / 1000.0);
		}
		return metres + "米";
	}
}
