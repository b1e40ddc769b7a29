/*
 * A full-screen, semi-transparent black overlay holding one TermsPanel built for the given
 * controller. hide() only resets that panel and leaves the overlay's own visibility unchanged.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class OverlayLayout extends FrameLayout {
	
	private TermsPanel panel;
	
	public OverlayLayout(BannerController controller, Context context) {
		
		super(context);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// Alpha 0x99 is 153 of 255, about 60% opacity, so the screen below is dimmed but still
		// visible.
		this.setBackgroundColor(0x99000000);
		this.setFocusableInTouchMode(true);
		this.setLayoutParams(params);
		
		panel = new TermsPanel(controller, getContext());
		panel.setBackgroundColor(0x00FFFFFF);
		
		addView(panel, panel.getLayoutParams());
	}
	
	public final void hide() {
		this.panel.reset();
	}
	
	// Consumes all touches so nothing below the overlay reacts
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
