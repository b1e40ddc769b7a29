/*
 * The constructor builds the tabs, pages and loading mark, then calls reset, so the panel starts
 * on tab one with no page visible. Pager alone decides which page shows: show makes exactly the
 * given page visible and hides the rest. The controller's address must already be set before
 * construction, because the pages are filled from its banners.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The HTML slot's panel: a row of three tabs over three BannerWebView pages, one page shown at a
 * time, and a loading mark.
 */
final class TermsPanel extends FrameLayout {

	Button firstTab;
	Button secondTab;
	Button thirdTab;
	final BannerWebView[] pages = new BannerWebView[3];
	final Pager pager = new Pager();
	private final ProgressBar loading;

	TermsPanel(BannerController controller, Context context) {
		super(context);
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		int tabHeight = BannerController.dpToPx(48);
		LinearLayout tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		// The row of tabs takes the top 48 dp.
		addView(tabs, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, tabHeight));

		firstTab = addTab(tabs, "1", new FirstTabClickListener(this));
		secondTab = addTab(tabs, "2", new SecondTabClickListener(this));
		thirdTab = addTab(tabs, "3", new ThirdTabClickListener(this));

		for (int i = 0; i < pages.length; i++) {
			pages[i] = new BannerWebView(controller, context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			// Each page starts below the tab row.
			params.topMargin = tabHeight;
			addView(pages[i], params);

			// Only as many pages as the slot has banners get content; with two banners the third
			// page stays empty.
			if (i < controller.address.banners.size()) {
				pages[i].loadBanner(controller.address.banners.get(i));
			}
		}

		// The loading mark is added last, so it draws above the pages.
		loading = new ProgressBar(context);
		addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		reset();
	}

	private Button addTab(LinearLayout tabs, String label, View.OnClickListener listener) {
		Button tab = new Button(getContext());
		tab.setText(label);
		tab.setOnClickListener(listener);
		// A width of 0 with weight 1 splits the row into three equal tabs.
		tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		return tab;
	}

	final void showLoading() {
		loading.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loading.setVisibility(View.GONE);
	}

	/**
	 * Shows the page of the selected tab.
	 */
	final void showContent() {
		// current is set by reset, so it is not null once the constructor has returned.
		pager.show(pager.current);
	}

	final void resetTabs() {
		firstTab.setSelected(false);
		secondTab.setSelected(false);
		thirdTab.setSelected(false);
	}

	/**
	 * Back to the first tab, with every page hidden until content is shown again.
	 */
	final void reset() {
		resetTabs();
		firstTab.setSelected(true);
		// show makes page 0 current and visible, and the next line hides it again, so nothing
		// shows until showContent reveals it.
		pager.show(pages[0]);
		pages[0].setVisibility(View.GONE);
		hideLoading();
	}

	/**
	 * Shows one page and hides the others.
	 */
	final class Pager {

		/**
		 * The page that showContent brings back; it is pages[0] after reset.
		 */
		View current;

		final void show(View page) {
			current = page;

			for (View each : pages) {
				each.setVisibility(each == page ? View.VISIBLE : View.GONE);
			}
		}
	}
}
