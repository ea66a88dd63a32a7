package com.zalralor.helpers;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public class GraphicsHelper {

	/**
	 * Perceived brightness of the colour, 0 (black) to 255 (white), weighting red, green and blue
	 * as the eye does. Alpha is ignored.
	 */
	public static int getBrightness(int color) {
		// The weights sum to 1000, so white gives 255*1000/1000 = 255 and pure red gives
		// 255*299/1000 = 76.
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}

	/**
	 * The same colour with its alpha replaced by alpha (0-255).
	 */
	public static int changeAlpha(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
