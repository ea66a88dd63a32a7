// Stand-in for the Google Maps v1 add-on's GeoPoint: a position in microdegrees.
package com.google.android.maps;

/**
 * Latitude and longitude, each in millionths of a degree.
 */
public class GeoPoint {

	/**
	 * Both values discarded.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
