package com.zalralor.models;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The section's videos from the server, as recent or popular lists.
 */
public class VideosModel {
	public static final int SORTING_POPULAR = 2;

	private final List<DataRow> videos;

	public VideosModel(JSONObject answer) {
		videos = DataRow.list(answer.optJSONArray("items"));
	}

	/**
	 * Recent: newest "created" first. Popular: most "views" first.
	 */
	public List<DataRow> getVideos(final int sorting) {
		// Sorts a copy, so the stored order is untouched and every call sorts afresh.
		List<DataRow> sorted = new ArrayList<DataRow>(videos);
		Collections.sort(sorted, new Comparator<DataRow>() {
			public int compare(DataRow a, DataRow b) {
				// Missing or non-numeric views count as 0. Any sorting other than SORTING_POPULAR
				// sorts as recent.
				if (sorting == SORTING_POPULAR) return b.getInt("views") - a.getInt("views");
				// "created" compares as text, so newest-first holds only if the server's format
				// sorts as text. A missing value compares as "null".
				return String.valueOf(b.getValue("created")).compareTo(String.valueOf(a.getValue("created")));
			}
		});
		return sorted;
	}
}
