package com.rentevo.nexus2.cpi;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offerwall page. Its close link (an address ending in /close) closes the gift screen.
 */
final class GiftWebView extends WebView {

	GiftWebView(RentevoGiftActivity activity) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new CloseLinkClient(activity));
	}

	static final class CloseLinkClient extends WebViewClient {

		private final RentevoGiftActivity activity;

		CloseLinkClient(RentevoGiftActivity activity) {
			this.activity = activity;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.endsWith("/close")) {
				activity.close();
				return true;
			}

			return false;
		}
	}
}
