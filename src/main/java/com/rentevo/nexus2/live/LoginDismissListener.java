/*
 * On dismissal of the login dialog, reports event -2 to its web view when the saved login data
 * still fails LiveManager's isLoggedIn check.
 */
package com.rentevo.nexus2.live;

import android.content.DialogInterface;

final class LoginDismissListener
    implements DialogInterface.OnDismissListener
{

    private final LiveWebView webView;

    LoginDismissListener(LoginDialog dialog, LiveWebView webView)
    {
        this.webView = webView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if(!LiveManager.getInstance().isLoggedIn())
        	webView.notifyEvent(-2);
    		
    }
}
