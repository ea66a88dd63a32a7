package com.zalralor.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.zalralor.models.DataRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The app's settings, read once from assets/settings.json: app and band data, tabs, sections,
 * colours, launcher data, feature values, and the server every data URL is built on.
 */
public class ConfigurationManager {
	public static final String TAG = ConfigurationManager.class.getName();
	public static final String SETTINGS_FILE = "settings.json";

	/**
	 * Detail controllers (links to one item) and the screens that show them.
	 */
	public static Hashtable<String, String> detailControllersToActivities = new Hashtable<String, String>();

	private static ConfigurationManager instance;

	private final Context context;
	private final JSONObject settings;
	private final String serverUrl;
	private final Hashtable<String, String> controllerToSection;

	/**
	 * Synchronized so that concurrent first calls read the file only once. The application context
	 * is kept so the singleton holds no activity.
	 */
	public static synchronized ConfigurationManager getConfig(Context context) {
		if (instance == null) {
			instance = new ConfigurationManager(context.getApplicationContext());
		}
		return instance;
	}

	private ConfigurationManager(Context context) {
		this.context = context;
		try {
			InputStream in = context.getAssets().open(SETTINGS_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
			in.close();
			settings = new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			// Every read or JSON error ends here. Instance stays null, so the next getConfig tries
			// again.
			throw new IllegalStateException("Settings not readable: " + SETTINGS_FILE, e);
		}
		String url = settings.optString("server_url");
		// Paths are appended directly, so a final "/" is ensured: "api" becomes "api/". Without a
		// server_url, this is "/".
		serverUrl = url.endsWith("/") ? url : url + "/";
		controllerToSection = toTable(settings.optJSONObject("controllers"));
		detailControllersToActivities.putAll(toTable(settings.optJSONObject("detail_controllers")));
	}

	private static Hashtable<String, String> toTable(JSONObject json) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		if (json == null) return table;
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			table.put(key, json.optString(key));
		}
		return table;
	}

	/**
	 * A settings record as a row, its image paths ("images/...") made server URLs.
	 */
	private DataRow row(JSONObject json) {
		JSONObject row = new JSONObject();
		// A null record gives an empty row.
		for (Iterator<String> keys = json == null ? new JSONObject().keys() : json.keys(); keys.hasNext();) {
			String key = keys.next(), value = json.optString(key);
			try {
				// For example, "images/logo.png" becomes serverUrl + "images/logo.png"; any other
				// value is copied as text.
				row.put(key, value.startsWith("images/") ? serverUrl + value : value);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return new DataRow(row);
	}

	/**
	 * A feature value (the k... and MR... keys), or null when the settings have none.
	 */
	public String getValue(String key) {
		JSONObject values = settings.optJSONObject("values");
		// isNull covers both a missing key and JSON null, which optString would otherwise return
		// as "null".
		return values == null || values.isNull(key) ? null : values.optString(key, null);
	}

	public String getValue(String key, String def) {
		String value = getValue(key);
		return value == null ? def : value;
	}

	public int getTier() {
		// 1 when the settings have no "tier".
		return settings.optInt("tier", 1);
	}

	public int getWindowBackground() {
		return getColor("window_background");
	}

	/**
	 * A colour of the settings' "colors" ("#AARRGGBB" or "#RRGGBB"); black when it has none.
	 */
	public int getColor(String name) {
		JSONObject colors = settings.optJSONObject("colors");
		String value = colors == null ? null : colors.optString(name, null);
		// Color.parseColor throws IllegalArgumentException on text it cannot read.
		return value == null ? Color.BLACK : Color.parseColor(value);
	}

	public Hashtable<String, String> getControllerToSectionMap() {
		// The shared table itself, not a copy; changes reach every caller.
		return controllerToSection;
	}

	public Map<String, String> getSectionToControllerMap() {
		Hashtable<String, String> sectionToController = new Hashtable<String, String>();
		for (Map.Entry<String, String> entry : controllerToSection.entrySet()) {
			// When two controllers share a section, the last one iterated wins.
			sectionToController.put(entry.getValue(), entry.getKey());
			// Categories looks a "Categories_X" section up by X.
			if (entry.getValue().startsWith("Categories_")) sectionToController.put(entry.getValue().substring(11), entry.getKey());
		}
		return sectionToController;
	}

	public List<DataRow> getTabData() {
		return DataRow.list(settings.optJSONArray("tabs"));
	}

	/**
	 * The string resource "section_" + the title in lower case with spaces as underscores, or -1
	 * when the app has no such resource.
	 */
	public int getSectionTitleResId(String title) {
		return resId("section_" + title, "string");
	}

	/**
	 * The drawable "section_" + the controller in lower case, or -1 when the app has none.
	 */
	public int getSectionIconResId(String controller) {
		return resId("section_" + controller, "drawable");
	}

	private int resId(String name, String type) {
		// The name is made lower case after "section_" is added. For example, title "Top Users"
		// gives "section_top users", and then "section_top_users".
		int id = context.getResources().getIdentifier(name.trim().toLowerCase().replace(' ', '_'), type, context.getPackageName());
		// getIdentifier gives 0 when nothing matches; this returns -1 instead.
		return id == 0 ? -1 : id;
	}

	private JSONObject coverflowItem(String activity) {
		JSONObject items = settings.optJSONObject("coverflow_items");
		// A null activity gives null here instead of throwing.
		return items == null || activity == null ? null : items.optJSONObject(activity);
	}

	/**
	 * Whether the section shows its items in a coverflow, which has a list screen too.
	 */
	public boolean isCoverfowItem(String activity) {
		return coverflowItem(activity) != null;
	}

	public String getItemListActivity(String activity) {
		// Only call this when isCoverfowItem is true; otherwise coverflowItem is null and this
		// throws NullPointerException. The same applies to getItemType.
		return coverflowItem(activity).optString("list_activity");
	}

	public int getItemType(String activity) {
		// -1 when the item has no "item_type".
		return coverflowItem(activity).optInt("item_type", -1);
	}

	/**
	 * Purchases by section link ("moro://Controller[?category_id=..]"), each a table with its
	 * product and term.
	 */
	public Hashtable<String, Object> getInAppPurchase() {
		Hashtable<String, Object> purchases = new Hashtable<String, Object>();
		JSONObject json = settings.optJSONObject("in_app_purchase");
		if (json == null) return purchases;
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// A key whose value is not an object gives an empty table.
			purchases.put(key, toTable(json.optJSONObject(key)));
		}
		return purchases;
	}

	public boolean hasSection(String section) {
		JSONArray sections = settings.optJSONArray("sections");
		for (int i = 0; sections != null && i < sections.length(); i++) {
			// section must not be null.
			if (section.equals(sections.optString(i))) return true;
		}
		return false;
	}

	/**
	 * The rows the home display styles show.
	 */
	public List<DataRow> getHomeItems() {
		List<DataRow> rows = new ArrayList<DataRow>();
		JSONArray items = settings.optJSONArray("home_items");
		// An entry that is not an object becomes an empty row.
		for (int i = 0; items != null && i < items.length(); i++) rows.add(row(items.optJSONObject(i)));
		return rows;
	}

	public DataRow getLauncherData() {
		return row(settings.optJSONObject("launcher"));
	}

	public DataRow getBandData() {
		return row(settings.optJSONObject("band"));
	}

	public List<String> getCheckinServices() {
		List<String> services = new ArrayList<String>();
		JSONArray json = settings.optJSONArray("checkin_services");
		for (int i = 0; json != null && i < json.length(); i++) services.add(json.optString(i));
		return services;
	}

	public String getBandId() {
		return settings.optString("band_id");
	}

	public String getAppName() {
		return settings.optString("app_name");
	}

	/**
	 * An id made once for this installation and kept in the app's preferences.
	 */
	public synchronized String getDeviceId() {
		SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			// Synchronized with a synchronous commit, so two threads cannot store two different
			// ids.
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/**
	 * The server's URL for path, with the band and the given pairs as query parameters.
	 */
	private String url(String path, String... params) {
		// band_id is always the first parameter. url("videos", "category_id", "5") gives serverUrl
		// + "videos?band_id=<band>&category_id=5".
		StringBuilder sb = new StringBuilder(serverUrl).append(path).append("?band_id=").append(encode(getBandId()));
		// Params come in name and value pairs; a trailing name without a value is dropped. Names
		// are not encoded.
		for (int i = 0; i + 1 < params.length; i += 2) {
			sb.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private String imageUrl(String name) {
		JSONObject images = settings.optJSONObject("images");
		String path = images == null ? null : images.optString(name, null);
		// A missing or empty path gives null, not serverUrl on its own.
		return Utils.isEmpty(path) ? null : serverUrl + path;
	}

	public String getUpdatesUrl() {
		return url("updates");
	}

	public String getPushServiceSaveUrl() {
		// Built without the band or any query parameters.
		return serverUrl + "push_tokens";
	}

	public String getPushServiceDeleteUrl() {
		return serverUrl + "push_tokens/delete";
	}

	public String getTopUsersUrl(String filter, int page) {
		return url("top_users", "filter", filter, "page", String.valueOf(page));
	}

	/**
	 * The top-users filters the server knows, each a "filter" and its "name".
	 */
	public String getTopUserFiltersUrl() {
		return url("top_user_filters");
	}

	public String getPlaylistUrl() {
		return url("playlist");
	}

	public String getVideosUrl(String categoryId) {
		return url("videos", "category_id", categoryId);
	}

	public String getToursUrl(String categoryId) {
		return url("tours", "category_id", categoryId);
	}

	/**
	 * Comments of one item; a pageOrSort below 0 asks for them sorted by location instead of a
	 * page.
	 */
	public String getCommentsUrl(String type, String bandId, String itemId, int pageOrSort) {
		// Takes the band as an argument instead of the configured one, and puts type first.
		StringBuilder sb = new StringBuilder(serverUrl).append("comments?type=").append(encode(type))
				.append("&band_id=").append(encode(bandId)).append("&item_id=").append(encode(itemId));
		// -1 gives "&sort=location"; 2 gives "&page=2".
		return sb.append(pageOrSort < 0 ? "&sort=location" : "&page=" + pageOrSort).toString();
	}

	public String getCommentPostUrl() {
		return serverUrl + "comments";
	}

	public String getUserProfileUrl(String userId) {
		return url("users", "user_id", userId);
	}

	public String getLocationUrl(String id) {
		return url("locations", "id", id);
	}

	public String getCategoriesUrl(String controller) {
		return url("categories", "controller", controller);
	}

	public String getRecentActivityUrl() {
		return url("recent_activity");
	}

	public String getMusicUrl() {
		return url("tracks");
	}

	public String getCheckinUrl() {
		return serverUrl + "checkins";
	}

	public String getLikeUrl() {
		return serverUrl + "likes";
	}

	public String getHeaderLogoUrl() {
		return imageUrl("header_logo");
	}

	public String getHeaderBackgroundUrl() {
		return imageUrl("header_background");
	}

	public String getGridBackgroundUrl() {
		return imageUrl("grid_background");
	}

	public String getVideosBackgroundUrl() {
		return imageUrl("videos_background");
	}

	public String getEventsBackgroundUrl() {
		return imageUrl("events_background");
	}

	public String getCategoriesBackgroundUrl() {
		return imageUrl("categories_background");
	}
}
