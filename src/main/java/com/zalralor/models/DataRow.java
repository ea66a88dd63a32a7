package com.zalralor.models;

import com.zalralor.helpers.Keys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One record of the settings or of a server answer, its values kept as strings (a nested object
 * or array as its JSON text).
 */
public class DataRow implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Strings in a HashMap keep the row Serializable.
	 */
	private final HashMap<String, String> values = new HashMap<String, String>();

	public DataRow(JSONObject json) {
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// JSON nulls are left out, so getValue gives null for them, as for an absent key, and
			// never the text "null".
			if (!json.isNull(key)) values.put(key, json.optString(key));
		}
	}

	/**
	 * One row for each object of the array; an absent array gives no rows.
	 */
	public static List<DataRow> list(JSONArray array) {
		List<DataRow> rows = new ArrayList<DataRow>();
		for (int i = 0; array != null && i < array.length(); i++) {
			rows.add(new DataRow(array.optJSONObject(i)));
		}
		return rows;
	}

	/**
	 * The value under key, or null when the record has none.
	 */
	public String getValue(String key) {
		return values.get(key);
	}

	/**
	 * The value under the key named by a string resource (the K_... data keys).
	 */
	public String getValue(int resId) {
		return getValue(Keys.get(resId));
	}

	/**
	 * The value under key as a number; 0 when it is missing or not a number.
	 */
	public int getInt(String key) {
		try {
			// parseInt(null) throws NumberFormatException too, so a missing key gives 0, as does a
			// value like "12.5".
			return Integer.parseInt(values.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
