package com.rentevo.lib;

import android.content.DialogInterface;

/**
 * OK on the block warning ends the hosting activity. The pressed button is ignored.
 */
final class FinishClickListener implements DialogInterface.OnClickListener
{
	private AuthMessageHandler owner;
	
	FinishClickListener (AuthMessageHandler h)
	{
		owner = h;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();	
	}
	
}
