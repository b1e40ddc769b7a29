package com.rentevo.lib;

import android.content.DialogInterface;

/**
 * OK on the pass warning continues into the game. The pressed button is ignored.
 */
final class ProceedClickListener implements DialogInterface.OnClickListener
{
	private AuthMessageHandler owner;
	
	ProceedClickListener (AuthMessageHandler h)
	{
		owner = h;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.callActivity();
	}
    
}
