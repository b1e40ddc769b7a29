package com.rentevo.lib.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.rentevo.lib.BaseActivity;
import com.rentevo.lib.news.BannerAddress;
import com.rentevo.lib.news.BannerInfo;
import com.rentevo.lib.news.NewsManager;

/**
 * One banner slot placed in the ViewContainer under its address id. An image slot shows a
 * BannerButton, an HTML slot an OverlayLayout whose TermsPanel holds the BannerWebViews.
 */
public final class BannerController extends FrameLayout {

	/** 1 is the bottom of the screen. */
	public int position;
	/** The id of the banner view this slot shows. */
	public int bannerId;
	View contentView;
	final Handler handler = new Handler(Looper.getMainLooper());
	BannerAddress address;
	private OverlayLayout overlay;

	public BannerController(Context context, int addressId, int position) {
		super(context);
		this.position = position;
		this.bannerId = View.generateViewId();
		this.setId(addressId);
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Called off the main thread: fetches the images of an image slot, then builds the views on
	 * the main thread.
	 */
	public final void setBannerAddressData(final BannerAddress data) {
		if (data.isImage()) {
			for (BannerInfo banner : data.banners) {
				NewsManager.getInstance().saveBitmap(banner.id, banner.url);
			}
		}

		handler.post(() -> show(data));
	}

	private void show(BannerAddress data) {
		removeAllViews();
		address = data;
		overlay = null;
		setVisibility(View.VISIBLE);

		if (data.isImage()) {
			if (data.banners.isEmpty()) {
				return;
			}

			BannerButton button = new BannerButton(this, getContext(), data.banners.get(0));
			contentView = button;
			addView(button);
			button.banner.onDisplayed();
		} else {
			overlay = new OverlayLayout(this, getContext());
			// Shown once a page has loaded, or 2 s after it started.
			overlay.setVisibility(View.INVISIBLE);
			contentView = overlay;
			addView(overlay);
		}
	}

	public final void closeBanner() {
		setVisibility(View.GONE);
	}

	public final void close() {
		if (overlay != null) {
			overlay.hide();
		}

		closeBanner();
	}

	public final void onLoadFailed() {
		closeBanner();
	}

	public static int dpToPx(float dp) {
		return BaseActivity.dpToPx(dp);
	}
}
