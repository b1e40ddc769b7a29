/*
 * A JavaScript-enabled, transparent web view for one banner. It uses the controller's banner id as
 * its view id and sends page events to BannerWebViewClient. loadBanner stores the banner before
 * loading its URL.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.rentevo.lib.news.BannerInfo;

final class BannerWebView extends WebView {

	BannerController controller;
	Context context;
	BannerInfo banner;
	/**
	 * Reused by the client to build outgoing links; it is created lazily on the first intercepted
	 * link.
	 */
	StringBuffer urlBuffer;

	public BannerWebView(BannerController controller, Context context) {
		super(context);

		this.controller = controller;
		this.context = context;

		this.getSettings().setJavaScriptEnabled(true);
		this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		this.setWebViewClient(new BannerWebViewClient(this));
		this.setWebChromeClient(new BannerWebChromeClient(this));
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setId(controller.bannerId);
	}

	public final void loadBanner(BannerInfo banner) {
		// The banner must be stored before loading, because onPageFinished and
		// shouldOverrideUrlLoading read it from this field.
		this.banner = banner;
		this.loadUrl(banner.url);
	}
}
