/*
 * Static text helpers with no shared state. They parse a number with a default, compute a
 * teacher's hourly earnings rounded to two places, and give the great-circle distance between two
 * "lon,lat" strings as meters or kilometers. They also pick the earliest class time from a
 * comma-separated list and reformat it with a computed weekday. The two distance methods share
 * parseLocation and distanceMeters and differ only in the text shown when a point is missing.
 */
package com.torbeno.zhaowj.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers shared by screens, adapters and entities.
 */
public class MTextUtils {

	/**
	 * Mean Earth radius used by the haversine formula in distanceMeters.
	 */
	private static final double EARTH_RADIUS_METERS = 6371000d;

	/**
	 * A date such as "2015年03月08日", "2015-3-8" or "2015/03/08", followed by an optional time
	 * such as "09:00".
	 */
	private static final Pattern CLASS_TIME = Pattern.compile(
			"(\\d{4})\\s*[年\\-/.]\\s*(\\d{1,2})\\s*[月\\-/.]\\s*(\\d{1,2})日?(?:[^,]*?(\\d{1,2}:\\d{2}))?");

	private static final String NO_CLASS_TIME = " 年--月--日 星期-:";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Sunday is 1 there.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * The number in the text, or the default when the text is empty or not a number.
	 */
	public static float formatFloat(String text, float defaultValue) {
		if (isEmpty(text)) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * What a teacher earns per hour in a pin with this many students, by the rule the teacher's
	 * end-of-class notice uses: with more than one student each pays 20% of the teacher's price
	 * plus an equal share of it (price 100, 4 students: 45 each, 180 per hour); a single student
	 * pays the price. The class hours do not change an hourly figure. Empty when the price is not
	 * a number.
	 */
	public static String getTeacherPricePerHour(String price, int studentCount, String classHour) {
		if (isEmpty(price)) {
			return "";
		}
		double perHour;
		try {
			perHour = Double.parseDouble(price.trim());
		} catch (NumberFormatException e) {
			return "";
		}
		// With zero or a negative count the price is left as it is, which also avoids dividing by
		// zero.
		if (studentCount > 1) {
			perHour = (perHour * 0.2 + perHour / studentCount) * studentCount;
		}
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value.
		// stripTrailingZeros and toPlainString then turn 180.00 into "180" and 12.50 into "12.5",
		// never into exponent notation.
		return new BigDecimal(perHour).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/**
	 * Distance between two "lon,lat" points for the student screens, e.g. "800m" or "1.2km".
	 * When either point is missing or unreadable, the text says that location is off.
	 */
	public static String getDistatce(String location1, String location2) {
		return distanceText(location1, location2, "未开启定位");
	}

	/**
	 * Same distance for the teacher screens, with the English text when a point is unknown.
	 */
	public static String getTeacherDistatce(String location1, String location2) {
		return distanceText(location1, location2, "GPS not available");
	}

	private static String distanceText(String location1, String location2, String unknown) {
		double[] a = parseLocation(location1);
		double[] b = parseLocation(location2);
		if (a == null || b == null) {
			return unknown;
		}
		double meters = distanceMeters(a[0], a[1], b[0], b[1]);
		// Below 1000 m the meters are rounded to a whole number, e.g. 799.6 gives "800m". From
		// 1000 m on, one decimal of kilometers is shown, e.g. 1234 gives "1.2km". Locale.US keeps
		// a dot as the decimal sign.
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000d);
	}

	/**
	 * Reads "lon,lat". Returns null for empty or malformed text, for values out of range, and for
	 * "0,0", which the login screen stores when the user's location could not be fetched.
	 */
	private static double[] parseLocation(String location) {
		if (isEmpty(location)) {
			return null;
		}
		// split drops trailing empty strings, so "116.3," yields one part and is rejected.
		String[] parts = location.split(",");
		if (parts.length != 2) {
			return null;
		}
		try {
			double lon = Double.parseDouble(parts[0].trim());
			double lat = Double.parseDouble(parts[1].trim());
			if (Math.abs(lon) > 180 || Math.abs(lat) > 90 || (lon == 0 && lat == 0)) {
				return null;
			}
			return new double[] { lon, lat };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Haversine formula: h is the squared half-chord between the points. Clamping sqrt(h) to 1
	 * keeps asin defined when rounding pushes it just above 1 for nearly opposite points.
	 */
	private static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = Math.toRadians(lat2 - lat1);
		double dLambda = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1d, Math.sqrt(h)));
	}

	/**
	 * Formats the earliest entry of a class-time list for the demand and pin rows. The list holds
	 * comma-separated "date time:hours" entries, e.g. "2015年03月09日 星期一 09:00:2课时". The result
	 * is " yyyy年MM月dd日 星期X HH:mm:hours": it starts with a space like the callers'
	 * " yyyy年MM月dd日" pattern of today, the weekday is worked out from the date, and the text
	 * after the last ':' is the entry's hours. When no entry holds a date, the result is
	 * " 年--月--日 星期-:", which the callers cut into "--月--日", "周-" and empty hours.
	 */
	public static String getFormatClassTime(String classTimes) {
		if (isEmpty(classTimes)) {
			return NO_CLASS_TIME;
		}
		Calendar earliest = null;
		String earliestTime = "";
		String earliestHours = "";
		// Entries without a recognizable date are skipped. The earliest date wins, and on equal
		// dates the earlier time wins, compared as text.
		for (String entry : classTimes.split(",")) {
			Matcher m = CLASS_TIME.matcher(entry);
			if (!m.find()) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			// clear zeroes the time fields so that only dates are compared. Calendar months are
			// 0-based, hence the minus one. Calendar is lenient by default, so a day such as 02-30
			// rolls over into March.
			day.clear();
			day.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)));
			String time = m.group(4) == null ? "" : m.group(4);
			// Pads a one-digit hour, e.g. "9:00" to "09:00", so the text comparison below orders
			// times correctly.
			if (time.length() == 4) {
				time = "0" + time;
			}
			// Hours are the text after the last ':' following the match. For "2015年03月09日 星期一
			// 09:00:2课时" the rest is ":2课时", giving "2课时".
			String rest = entry.substring(m.end());
			String hours = rest.lastIndexOf(':') >= 0 ? rest.substring(rest.lastIndexOf(':') + 1).trim() : "";
			if (earliest == null || day.compareTo(earliest) < 0
					|| (day.compareTo(earliest) == 0 && time.compareTo(earliestTime) < 0)) {
				earliest = day;
				earliestTime = time;
				earliestHours = hours;
			}
		}
		if (earliest == null) {
			return NO_CLASS_TIME;
		}
		// An entry with no time drops the space before it, giving e.g. " 2015年03月09日 星期一:2课时".
		return String.format(Locale.US, " %04d年%02d月%02d日 星期%s%s:%s",
				earliest.get(Calendar.YEAR), earliest.get(Calendar.MONTH) + 1, earliest.get(Calendar.DAY_OF_MONTH),
				WEEK_DAYS[earliest.get(Calendar.DAY_OF_WEEK) - 1],
				earliestTime.length() > 0 ? " " + earliestTime : "", earliestHours);
	}
}
