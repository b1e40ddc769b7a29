/*
 * Flips the consent checkbox and keeps both consent buttons in step with it. When the box is
 * checked, agree is enabled and the covering button hidden. When it is unchecked, agree is
 * disabled and the covering button shown again.
 */
package com.rentevo.lib.popup;

import android.view.View;
import android.widget.ImageButton;

final class CheckToggleClickListener implements View.OnClickListener {
	
	private final ImageButton checkButton;
	private final ImageButton enableButton;
	private final ImageButton hideButton;

	CheckToggleClickListener(AuthView authView, ImageButton checkButton, ImageButton agreeButton, ImageButton askConfirmButton) {
		
		this.checkButton = checkButton;
		this.enableButton = agreeButton;
		this.hideButton = askConfirmButton;
	}

	@Override
	public final void onClick(View v) {
		
		// The current selected flag is read before being changed, so each tap toggles exactly
		// once; that flag is the only state the listener consults.
		if (this.checkButton.isSelected()) {
			
			this.checkButton.setSelected(false);
			this.enableButton.setEnabled(false);
			this.hideButton.setVisibility(View.VISIBLE);
		} else {
			
			this.checkButton.setSelected(true);
			this.enableButton.setEnabled(true);
			this.hideButton.setVisibility(View.INVISIBLE);
		}
	}
}
