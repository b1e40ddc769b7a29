/*
 * A chrome client that keeps no reference to its web view and ignores every progress update.
 */
package com.rentevo.lib.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BannerWebChromeClient extends WebChromeClient {
	
	BannerWebChromeClient(BannerWebView bannerView) {
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
	}
}
