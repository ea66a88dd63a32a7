package com.zalralor.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text for display.
 */
public class DateUtil {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * Months are a fixed 30 days and years 365 days. For example, 45 days gives "1 month ago" and
	 * 364 days gives "12 months ago".
	 */
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	/**
	 * How long ago a server timestamp ("yyyy-MM-dd HH:mm:ss", UTC) was, e.g. "5 minutes ago" or
	 * "just now" for under a minute (or a time in the future). Null or unparseable input is
	 * returned unchanged.
	 */
	public static String getTimeElapsed(String created) {
		if (created == null) return created;

		// A new format on each call, since SimpleDateFormat is not safe to share between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// Parsed as UTC, so the device's time zone does not shift the result.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date;
		try {
			date = format.parse(created);
		} catch (ParseException e) {
			return created;
		}

		// A future time gives a negative value, which shows as "just now".
		long elapsed = System.currentTimeMillis() - date.getTime();
		if (elapsed < MINUTE) return "just now";
		// Integer division truncates: 119 seconds gives "1 minute ago".
		if (elapsed < HOUR) return ago(elapsed / MINUTE, "minute");
		if (elapsed < DAY) return ago(elapsed / HOUR, "hour");
		if (elapsed < MONTH) return ago(elapsed / DAY, "day");
		if (elapsed < YEAR) return ago(elapsed / MONTH, "month");
		return ago(elapsed / YEAR, "year");
	}

	private static String ago(long count, String unit) {
		// "s" is added for every count other than 1.
		return StringHelper.build(String.valueOf(count), " ", unit, count == 1 ? "" : "s", " ago");
	}
}
