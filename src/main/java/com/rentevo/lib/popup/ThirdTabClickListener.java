/*
 * Selects the third tab by resetting the tabs, marking the third one and showing pages[2]; pages
 * needs at least three entries.
 */
package com.rentevo.lib.popup;

import android.view.View;

final class ThirdTabClickListener implements View.OnClickListener {

	private TermsPanel panel;
	
	ThirdTabClickListener(TermsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.resetTabs();
		panel.thirdTab.setSelected(true);
		panel.pager.show(this.panel.pages[2]);
	}
}
