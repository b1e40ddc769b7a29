/*
 * A WebView for the login page. Its client catches any address containing /login/result and passes
 * it to onLoginResult. On code 1, the query's credentials are copied into the LiveManager
 * singleton and saved with the startup value, the login dialog is dismissed, and a LiveNetTask is
 * started. Every parsed code is then handed to the optional event listener as a toast code.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The login page. It ends on an address with "/login/result" whose code is 1 (with id, pw,
 * enc_str and startup) or -1; that result is saved, the dialog closed and the login checked.
 */
public final class LiveWebView extends WebView {

	private LiveEventNotifier eventListener;

	public LiveWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new LoginResultClient(this));
	}

	public final void setEventListener(LiveEventNotifier listener) {
		eventListener = listener;
	}

	public final void notifyEvent(int code) {
		// Without a listener, events are dropped.
		if (eventListener != null) {
			eventListener.showEventToast(code);
		}
	}

	final void onLoginResult(Uri result) {
		// A missing or non-numeric code makes parseInt throw NumberFormatException, leaving before
		// anything is saved or reported.
		int code = Integer.parseInt(result.getQueryParameter("code"));

		if (code == 1) {
			LiveManager manager = LiveManager.getInstance();
			manager.id = result.getQueryParameter("id");
			manager.pw = result.getQueryParameter("pw");
			manager.encStr = result.getQueryParameter("enc_str");
			manager.saveLoginData(manager.id, manager.pw, manager.encStr, result.getQueryParameter("startup"));
			manager.dismissLoginDialog();
			new LiveNetTask(getContext()).execute(new String[] { "none" });
		}

		// Runs for every parsed code, so -1 is reported just as 1 is.
		notifyEvent(code);
	}

	static final class LoginResultClient extends WebViewClient {

		private final LiveWebView webView;

		LoginResultClient(LiveWebView webView) {
			this.webView = webView;
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("/login/result")) {
				webView.onLoginResult(Uri.parse(url));
				// Returning true keeps the WebView from loading the result address itself.
				return true;
			}

			return false;
		}
	}
}
