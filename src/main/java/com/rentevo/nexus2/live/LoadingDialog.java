/*
 * Borderless dialog in ConnectConfig's transparent style that shows the progress-bar layout.
 */
package com.rentevo.nexus2.live;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.offers.connect.ConnectConfig;

public final class LoadingDialog extends Dialog
{

	public LoadingDialog(Context context)
	{
		super(context, ConnectConfig.transparentStyleId);

		System.out.println("+-------------------------------");
		System.out.println("|\tshowLoginDialogue\t ");
		System.out.println("+-------------------------------");
		
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ConnectConfig.progressBarLayoutId);
	}
	
}
