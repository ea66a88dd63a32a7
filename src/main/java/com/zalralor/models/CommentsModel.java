package com.zalralor.models;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of comments from the server.
 */
public class CommentsModel {
	private final List<DataRow> data;

	public CommentsModel(JSONObject answer) {
		// Without an "items" array the list is empty, never null.
		data = DataRow.list(answer.optJSONArray("items"));
	}

	public List<DataRow> getData() {
		return data;
	}
}
