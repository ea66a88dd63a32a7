/*
 * Reads the text of each answer item once, at construction, keeping the server's order. An answer
 * without items gives an empty list, which getUpdates returns as is.
 */
package com.zalralor.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's short updates from the server, for the ticker.
 */
public class UpdatesModel {
	private final List<String> updates = new ArrayList<String>();

	public UpdatesModel(JSONObject answer) {
		JSONArray items = answer.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			updates.add(items.optJSONObject(i).optString("text"));
		}
	}

	public List<String> getUpdates() {
		return updates;
	}
}
