package com.rentevo.nexus2.live;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Opens the login dialog while no one is logged in, and the live page after.
 */
public final class RentevoLiveButton extends Button implements View.OnClickListener {

	public static final String LIVE_URL = "http://live.service.example/main/";

	public RentevoLiveButton(Context context) {
		super(context);
		setText("LIVE");
		setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) {
		LiveManager manager = LiveManager.getInstance();

		if (manager.isLoggedIn()) {
			manager.openUrlActivity(LIVE_URL + "?uid=" + manager.getId());
		} else {
			manager.handler.post(new LoginDialogOpener(manager));
		}
	}
}
