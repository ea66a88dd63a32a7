package com.zalralor.views;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalralor.constants.AppSections;
import com.zalralor.helpers.LaunchActionHelper;

/**
 * Follows a page's links as the launcher does (sections, mail, phone, browser) instead of
 * loading them in the WebView.
 */
public class MoroWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		new LaunchActionHelper(view.getContext(), request.getUrl().toString(), AppSections.HOME, "");
		// Returning true stops the WebView from loading the url; only the helper acts on it.
		return true;
	}
}
