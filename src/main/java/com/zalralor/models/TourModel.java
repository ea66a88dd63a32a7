package com.zalralor.models;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The band's shows from the server; a show dated today or later is upcoming, any other is past.
 */
public class TourModel {
	private final List<DataRow> shows;

	public TourModel(JSONObject answer) {
		shows = DataRow.list(answer.optJSONArray("items"));
	}

	private static String today() {
		// Formatted in the device's default time zone, so "today" turns at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Whether a show's "date" (yyyy-MM-dd, which sorts as text) is today or later.
	 */
	private static boolean isUpcoming(DataRow show, String today) {
		String date = show.getValue("date");
		// A show without a date counts as past. Comparing as text holds only while both dates are
		// zero-padded yyyy-MM-dd.
		return date != null && date.compareTo(today) >= 0;
	}

	public boolean hasFutureShows() {
		String today = today();
		for (DataRow show : shows) if (isUpcoming(show, today)) return true;
		return false;
	}

	public boolean hasPastShows() {
		String today = today();
		for (DataRow show : shows) if (!isUpcoming(show, today)) return true;
		return false;
	}

	public List<DataRow> getFutureShows() {
		return getShows(true);
	}

	public List<DataRow> getPastShows() {
		return getShows(false);
	}

	private List<DataRow> getShows(boolean upcoming) {
		String today = today();
		List<DataRow> list = new ArrayList<DataRow>();
		// Each show falls in exactly one of the two lists, in the server's order.
		for (DataRow show : shows) if (isUpcoming(show, today) == upcoming) list.add(show);
		return list;
	}
}
