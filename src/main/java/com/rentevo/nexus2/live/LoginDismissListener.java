package com.rentevo.nexus2.live;

import android.content.DialogInterface;

final class LoginDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    private final LiveWebView webView;

    LoginDismissListener(LoginDialog logindialog, LiveWebView liveweb)
    {
        webView = liveweb;
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(!LiveManager.getInstance().isLoggedIn())
        	webView.notifyEvent(-2);
    		
    }
}
