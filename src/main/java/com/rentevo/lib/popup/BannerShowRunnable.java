/*
 * Posted 2000 ms after a banner page starts loading, it reveals the content even if the page has
 * not finished by then.
 */
package com.rentevo.lib.popup;

import android.view.View;

final class BannerShowRunnable implements Runnable {

	private BannerWebViewClient client;

	BannerShowRunnable(BannerWebViewClient webViewClient) {
		this.client = webViewClient;
	}

	@Override
	public final void run() {
		// The web view's parent must be a TermsPanel, or the cast on the next line throws
		// ClassCastException.
		client.webView.controller.contentView.setVisibility(View.VISIBLE);
		((TermsPanel) this.client.webView.getParent()).showContent();
	}
}
