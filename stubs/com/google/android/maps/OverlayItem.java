// Stand-in for the Google Maps v1 add-on's OverlayItem: a map marker with a title and snippet.
package com.google.android.maps;

/**
 * One marker of an overlay; its title and snippet fill the tap balloon.
 */
public class OverlayItem {

	private final String title;
	private final String snippet;

	/**
	 * The point is dropped.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
