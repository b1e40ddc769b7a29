/*
 * Drives a banner page's lifecycle. When a page starts, it shows the panel's loading state and
 * schedules the content to appear after 2 s. When the page finishes, it hides loading, shows the
 * content and reports the banner as displayed and loaded. On an error it shows a toast and tells
 * the controller that loading failed. It intercepts every navigation and handles the link itself.
 */
package com.rentevo.lib.popup;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rentevo.lib.common.EventLogger;
import com.rentevo.lib.news.NewsConfig;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.lib.util.Logger;

final class BannerWebViewClient extends WebViewClient {

	BannerWebView webView;
	private ProgressDialog progressDialog;

	BannerWebViewClient(BannerWebView webView) {
		this.webView = webView;
		progressDialog = new ProgressDialog(webView.getContext());
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		((TermsPanel) webView.getParent()).hideLoading();
		// The content is revealed here and also by the delayed runnable, so whichever comes first
		// shows it; the second call repeats the same change.
		webView.controller.contentView.setVisibility(View.VISIBLE);
		((TermsPanel) webView.getParent()).showContent();

		webView.banner.onDisplayed();
		webView.banner.onLoadFinished();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {

		System.out.println("+-------------------------------");
		System.out.println("|\tonPageStarted  url:  " + url);
		System.out.println("+-------------------------------");

		// The dialog is always created in the constructor, so this branch runs on every page
		// start, and each start posts its own 2 s reveal.
		if (progressDialog != null) {
			webView.controller.handler.postDelayed(new BannerShowRunnable(this), 2000);
			((TermsPanel) webView.getParent()).showLoading();
		}
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		Toast.makeText(webView.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		webView.controller.onLoadFailed();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning true below means the web view never navigates by itself. Each link either
		// closes the banner after a delay or is handed to Logger.openUrl.
		if (url.contains("close-pass")) {

			EventLogger.getInstance().log(70, url, 0);
			webView.controller.handler.postDelayed(
					new BannerHideRunnable(this), NewsConfig.closeDelay);

		} else {
			
			if (webView.urlBuffer == null) {
				
				webView.urlBuffer = new StringBuffer();
			}
			
			// The buffer is emptied before reuse. For url u and banner id 7 the result is u +
			// "&BANNER_ID=7&" + common params.
			webView.urlBuffer.delete(0, webView.urlBuffer.length());
			
			webView.urlBuffer.append(url);
			webView.urlBuffer.append("&BANNER_ID=").append(webView.banner.id);
			webView.urlBuffer.append("&").append(NewsManager.getInstance().getCommonParams());

			Logger.openUrl(webView.getContext(), webView.urlBuffer.toString());
		}

		return true;
	}
}
