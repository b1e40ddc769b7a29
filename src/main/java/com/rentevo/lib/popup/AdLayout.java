/*
 * Builds a frame that starts invisible and is sized by its mode: a full-width strip 160 dp tall,
 * or filling its parent both ways.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.rentevo.lib.BaseActivity;

public class AdLayout extends FrameLayout {

	public int mode;
	public boolean visible;


	public AdLayout(Context context, int mode) {
		super(context);
		this.mode = mode;
		// Mode 2 is the only value that gives the fixed 160 dp height, converted through the
		// activity's dp helper; every other mode fills the parent.
		if(mode == 2){
			this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, dpToPx(160)));
		} else {
			this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
		}

		this.setVisibility(View.INVISIBLE);
		this.setBackgroundColor(0xFF0000);

		
	}

	public static int dpToPx(float dp) {
		return BaseActivity.dpToPx(dp);
	}
}
