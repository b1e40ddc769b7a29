/*
 * A lazily created singleton holding one container. findView searches that container's hierarchy
 * by id, so container must be set before any lookup, or it throws NullPointerException.
 */
package com.rentevo.lib.popup;

import android.view.View;

public final class ViewManager {

	public ViewContainer container;
	public static ViewManager instance;

	public static ViewManager getInstance() {

		if (instance == null) {

			instance = new ViewManager();
		}

		return instance;
	}

	public final View findView(int viewID) {
		return container.findViewById(viewID);
	}
}
