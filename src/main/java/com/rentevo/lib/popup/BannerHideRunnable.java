/*
 * Closes the banner through the controller that the client's web view holds; the web view client
 * posts it after NewsConfig.closeDelay when a close link is followed.
 */
package com.rentevo.lib.popup;

final class BannerHideRunnable implements Runnable {

	private BannerWebViewClient client;

	BannerHideRunnable(BannerWebViewClient webViewClient) {
		this.client = webViewClient;
	}

	@Override
	public final void run() {
		this.client.webView.controller.close();
	}
}
