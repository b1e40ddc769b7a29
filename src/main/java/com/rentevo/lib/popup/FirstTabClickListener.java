/*
 * Selects the first tab. It resets the panel's tabs, marks the first tab selected and shows
 * pages[0] through the pager.
 */
package com.rentevo.lib.popup;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
	
	private TermsPanel panel;
	
	FirstTabClickListener(TermsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.resetTabs();
		panel.firstTab.setSelected(true);
		panel.pager.show(this.panel.pages[0]);
	}
}
