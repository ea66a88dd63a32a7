package com.zalralor.models;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A section's category tree from the server: each category names its parent ("parent_id", "0"
 * at the top) and how many children it has.
 */
public class CategoriesModel {
	private final List<DataRow> categories;

	public CategoriesModel(JSONObject answer) {
		categories = DataRow.list(answer.optJSONArray("items"));
	}

	/**
	 * The children of the category, after an "All" entry for the category itself when addAll.
	 */
	public List<DataRow> getCategories(String categoryId, boolean addAll) {
		List<DataRow> children = new ArrayList<DataRow>();
		if (addAll) {
			JSONObject all = new JSONObject();
			try {
				// The All entry carries the parent's own id and 0 children.
				all.put("id", categoryId).put("name", "All").put("children", 0);
			} catch (org.json.JSONException e) {
				// put throws only for a null key or a non-finite number, neither of which these
				// literals can give.
				throw new IllegalStateException(e);
			}
			children.add(new DataRow(all));
		}
		for (DataRow row : categories) {
			// categoryId must not be null. A row without "parent_id" matches no category.
			if (categoryId.equals(row.getValue("parent_id"))) children.add(row);
		}
		return children;
	}

	/**
	 * The children of the category marked as featured.
	 */
	public List<DataRow> getFeatured(String categoryId) {
		List<DataRow> featured = new ArrayList<DataRow>();
		for (DataRow row : categories) {
			// Only a "featured" value of exactly "1" counts.
			if (categoryId.equals(row.getValue("parent_id")) && "1".equals(row.getValue("featured"))) featured.add(row);
		}
		return featured;
	}
}
