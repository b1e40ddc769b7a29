/*
 * Selects the second tab. It resets the panel's tabs, marks the second tab selected and shows
 * pages[1] through the pager.
 */
package com.rentevo.lib.popup;

import android.view.View;

final class SecondTabClickListener implements View.OnClickListener {
	
	private TermsPanel panel;
	
	SecondTabClickListener(TermsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.resetTabs();
		panel.secondTab.setSelected(true);
		panel.pager.show(this.panel.pages[1]);
		
	}
}
