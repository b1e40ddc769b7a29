package com.rentevo.lib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the art of the lib screens by name among the app's drawables. context is set by the
 * start before the first screen is built.
 */
public final class ResourceLoader {

	private static ResourceLoader instance;

	public Context context;

	public static ResourceLoader getInstance() {

		if (instance == null) {
			instance = new ResourceLoader();
		}

		return instance;
	}

	public final Drawable getDrawable(String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return context.getResources().getDrawable(id, null);
	}
}
