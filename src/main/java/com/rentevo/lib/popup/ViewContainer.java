/*
 * A visible, transparent frame that fills its parent. The ViewManager argument is not stored, and
 * the frame adds no children of its own.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public final class ViewContainer extends FrameLayout {

	public ViewContainer(ViewManager viewManager, Context context) {
		
		super(context);

		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setVisibility(View.VISIBLE);
		this.setBackgroundColor(Color.TRANSPARENT);
	}
}
