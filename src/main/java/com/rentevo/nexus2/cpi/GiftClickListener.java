/*
 * Opens the gift screen through GiftHelper whenever the attached view is clicked.
 */
package com.rentevo.nexus2.cpi;

import android.view.View;

final class GiftClickListener implements View.OnClickListener {
	@Override
	public final void onClick (View view) {
		GiftHelper.openGiftActivity();
	}
}
