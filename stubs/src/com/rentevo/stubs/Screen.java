/*
 * Part of the run command (StartScreen), not of the app: reads what a Robolectric screen shows
 * as text, images by name and dialogs, and finds views by what they show.
 */
package com.rentevo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

public final class Screen {

	/** The visible views of the activity, one a line, then the dialogs that are showing. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		describe(activity.getWindow().getDecorView(), "", out);

		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("dialog: ");
				if (dialog instanceof AlertDialog) {
					out.append(shadowOf((AlertDialog) dialog).getMessage());
				} else {
					out.append(dialog.getClass().getSimpleName());
				}
				out.append('\n');
			}
		}

		return out.toString();
	}

	private static void describe(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}

		String what = shows(view);
		if (what != null) {
			out.append(indent).append(view.getClass().getSimpleName()).append(": ").append(what).append('\n');
		}

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	private static String shows(View view) {
		if (view instanceof WebView) {
			return "page " + shadowOf((WebView) view).getLastLoadedUrl();
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			return "\"" + ((TextView) view).getText() + "\"";
		}
		String image = name(view, view instanceof ImageView ? ((ImageView) view).getDrawable() : null);
		return image != null ? image : name(view, view.getBackground());
	}

	/** The drawable's resource name; for a state list, the one its view's state shows. */
	static String name(View view, Drawable drawable) {
		if (drawable instanceof StateListDrawable) {
			StateListDrawable states = (StateListDrawable) drawable;
			drawable = states.getStateDrawable(states.findStateDrawableIndex(view.getDrawableState()));
		}

		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return id > 0 ? view.getResources().getResourceEntryName(id) : null;
	}

	/** The first visible view under root that shows the named image. */
	public static View findByImage(View root, String name) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (name.equals(name(root, root instanceof ImageView ? ((ImageView) root).getDrawable() : null))
				|| name.equals(name(root, root.getBackground()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByImage(((ViewGroup) root).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap at the centre of the view, sent through its window, so the topmost view there takes it. */
	public static void tap(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;

		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
