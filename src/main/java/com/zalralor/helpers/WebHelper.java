package com.zalralor.helpers;

import android.content.Context;
import android.webkit.WebView;

/**
 * HTML pages for WebViews, in the settings' colours.
 */
public class WebHelper {

	/**
	 * body as a page on a clear background, text in the body colour and links in the title colour.
	 */
	public static String constructWebDetail(Context context, String body, ConfigurationManager confMan) {
		// body goes in as it is, not escaped, so its HTML is rendered.
		return StringHelper.build("<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>body{background:transparent;color:",
				css(confMan.getColor("body_text")), "}a{color:", css(confMan.getColor("title_text")), "}</style></head><body>", body, "</body></html>");
	}

	private static String css(int color) {
		// The mask drops alpha: 0x80336699 gives "#336699".
		return String.format("#%06X", color & 0xFFFFFF);
	}

	public static void loadWebPage(WebView view, String html) {
		// With a null base URL, relative links in the page do not resolve to any site.
		view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
