package com.rentevo.nexus2.cpi;

import android.view.View;

final class HideButtonRunnable implements Runnable {
	@Override
	public final void run () {
		// INVISIBLE hides the button but keeps its layout space.
		GiftHelper.giftButton.setVisibility(View.INVISIBLE);
	}
}
