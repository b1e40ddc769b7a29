/*
 * Shows the live page in a WebView above a radio group of tabs. onCreate reads the url extra,
 * prepares the loading dialog and the page client, then posts the selection of tab 1 through
 * RadioSelectRunnable. A chosen tab arrives at onTabSelected, which reloads the page with a tab
 * query parameter. The client shows the loading dialog while each page loads, and back asks before
 * finishing.
 */
package com.rentevo.nexus2.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.offers.connect.ConnectConfig;

/**
 * The live page at the intent's url, with four tabs. A tab loads url with tab=n; the page's
 * close link (an address ending in /close) finishes the screen, and back asks first.
 */
public class RentevoLiveActivity extends Activity implements LiveTabListener {

	LiveTabListener tabListener;
	private final Handler handler = new Handler();
	private WebView webView;
	private String url;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ConnectConfig.livePageLayoutId);

		url = getIntent().getStringExtra("url");
		loadingDialog = new LoadingDialog(this);
		webView = findViewById(ConnectConfig.liveWebId);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LivePageClient(this));

		RadioGroup radioGroup = findViewById(ConnectConfig.radioGroupMainId);
		radioGroup.setOnCheckedChangeListener(new LoginTypeListener(this, radioGroup));

		// Set before selectTab, whose runnable is posted and so runs only after onCreate has
		// returned.
		tabListener = this;
		selectTab(1);
	}

	public final void selectTab(int tab) {
		// Posting defers the selection to a later pass of the main loop instead of running it
		// inside the caller.
		handler.post(new RadioSelectRunnable(this, tab, false));
	}

	@Override
	public void onTabSelected(int tab) {
		// Appends with ? or &, depending on whether url already has a query: a url ending in /main
		// becomes /main?tab=2, while /main?uid=7 becomes /main?uid=7&tab=2.
		webView.loadUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + "tab=" + tab);
	}

	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage("Close Live?")
				.setPositiveButton("Yes", new FinishClickListener(this))
				.setNegativeButton("No", new NoOpClickListener(this))
				.show();
	}

	static final class LivePageClient extends WebViewClient {

		private final RentevoLiveActivity activity;

		LivePageClient(RentevoLiveActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shown at every page start, including each tab reload, and dismissed again in
			// onPageFinished.
			activity.loadingDialog.show();
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			activity.loadingDialog.dismiss();
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.endsWith("/close")) {
				// Returning true keeps the WebView from loading the close address.
				new DelayedFinishTask(activity).execute();
				return true;
			}

			return false;
		}
	}
}
