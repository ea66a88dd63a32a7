/*
 * Keeps the answer's items as rows and returns those of one group on request. Rows stay in server
 * order, and a null or unknown group id gives an empty list.
 */
package com.zalralor.models;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists' videos from the server, each under its "group_id".
 */
public class PlaylistModel {
	private final List<DataRow> videos;

	public PlaylistModel(JSONObject answer) {
		videos = DataRow.list(answer.optJSONArray("items"));
	}

	public List<DataRow> getPlaylist(String groupId) {
		List<DataRow> playlist = new ArrayList<DataRow>();
		for (DataRow video : videos) {
			if (groupId != null && groupId.equals(video.getValue("group_id"))) playlist.add(video);
		}
		return playlist;
	}
}
