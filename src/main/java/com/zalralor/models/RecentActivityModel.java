package com.zalralor.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The recent activity from the server, official (the band's) and the users', each entry a map
 * with its nested objects as maps too.
 */
public class RecentActivityModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * ArrayList and HashMap keep the model Serializable.
	 */
	private final ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();

	public RecentActivityModel(JSONObject answer) {
		JSONArray items = answer.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			entries.add(toMap(items.optJSONObject(i)));
		}
	}

	private static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// A nested object becomes a map in turn, to any depth. Arrays and plain values are
			// kept as their text, and nulls are left out.
			JSONObject nested = json.optJSONObject(key);
			if (nested != null) map.put(key, toMap(nested));
			else if (!json.isNull(key)) map.put(key, json.optString(key));
		}
		return map;
	}

	/**
	 * The entries whose "kind" is official or users.
	 */
	public ArrayList<HashMap<String, Object>> getRecentActivity(String kind) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> entry : entries) {
			// kind must not be null. An entry whose "kind" is an object holds a map there and
			// never matches.
			if (kind.equals(entry.get("kind"))) result.add(entry);
		}
		return result;
	}
}
