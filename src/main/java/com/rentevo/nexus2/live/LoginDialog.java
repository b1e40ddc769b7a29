/*
 * Login dialog that loads the live login page in a LiveWebView inside a transparent, untitled
 * window. The page URL carries the same encoded phone_string as LiveNetTask's login check but has
 * no trailing startup field: id, pw, encStr, country, language and the fixed "1.0.9". The web view
 * reports events to LiveManager's eventListener. Closing the dialog runs LoginDismissListener.
 */
package com.rentevo.nexus2.live;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.offers.connect.ConnectConfig;

public final class LoginDialog extends Dialog
{

	public LoginDialog(Context context)
	{
		super(context, ConnectConfig.transparentStyleId);

		System.out.println("+-------------------------------");
		System.out.println("|\tshowLoginDialogue\t ");
		System.out.println("+-------------------------------");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ConnectConfig.liveLoginLayoutId);
		// The layout must hold a LiveWebView under liveLoginWebId, or the next call fails on null.
		LiveWebView webView = findViewById(ConnectConfig.liveLoginWebId);
		webView.setEventListener( LiveManager.getInstance().eventListener );
		StringBuilder stringbuilder = new StringBuilder("https://live.service.example/login/?");
		
		
		LiveManager livemanager = LiveManager.getInstance();
		if (livemanager.buffer == null)
		{
			livemanager.buffer = new StringBuffer();
		}
		int buflen = livemanager.buffer.length();
		// Empties the shared buffer so no earlier request body leaks into this URL.
		livemanager.buffer.delete(0, buflen);
		livemanager.buffer.append(livemanager.id);
		livemanager.buffer.append("||").append(livemanager.pw);
		livemanager.buffer.append("||").append(livemanager.encStr);
		livemanager.buffer.append("||").append(livemanager.countryCode);
		livemanager.buffer.append("||").append(livemanager.langCode);
		livemanager.buffer.append("||").append("1.0.9");
		String s = ("phone_string=" + LiveManager.encode(livemanager.buffer.toString()));
		
		s = stringbuilder.append(s).toString();
		webView.loadUrl(s);
		webView.notifyEvent(0);

		setOnDismissListener(new LoginDismissListener(this, webView) );
	
	}

}
