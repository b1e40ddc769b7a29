/*
 * Shows one banner as a full-width, 120 dp tall image button, using the bitmap stored in the news
 * manager under the banner's id. It logs the banner's fields on creation. The controller supplies
 * both the view id and the position that decides bottom alignment. A click listener is attached
 * only when a bitmap exists. A missing bitmap switches news off globally through
 * NewsConfig.enabled.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.rentevo.lib.news.BannerInfo;
import com.rentevo.lib.news.NewsConfig;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.lib.util.Logger;

final class BannerButton extends ImageButton {

	BannerController controller;
	BannerInfo banner;

	public BannerButton(BannerController controller, Context context, BannerInfo info) {
		super(context);
		this.controller = controller;
		this.banner = info;
		
		Logger.log("|======================");
		Logger.log("|BannerIdView !!!!!");
		Logger.log("|Banner Id: " + this.banner.id);
		Logger.log("|priority: " + this.banner.priority);
		Logger.log("|displayVolume: " + this.banner.displayVolume);
		Logger.log("|pushResponseCode: " + this.banner.pushResponseCode);
		Logger.log("|logUrl: " + this.banner.logUrl);
		Logger.log("|Url: " + this.banner.url);
		Logger.log("|======================");
		
		
		Bitmap bitmap = NewsManager.getInstance().getBitmap(this.banner.id);
		// Height is fixed at 120 dp. Position 1 pins the button to the bottom-left; any other
		// value keeps the frame's default top-left placement.
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, BannerController.dpToPx(120.0f));
		
		// position 1: bottom
		if (controller.position == 1) {
			
			imageParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
		}
		
		this.setId(controller.bannerId);
		this.setPadding(0, 0, 0, 0);
		this.setLayoutParams(imageParams);
		this.setClickable(true);
		this.setScaleType(ImageView.ScaleType.FIT_XY);
		this.setBackgroundColor(0x5500);
		this.setImageBitmap(bitmap); //배너가 매핑된 ImgeButton에 이미지 설정
		this.setLayoutParams(this.getLayoutParams());

		// The image is set before this check, so a null bitmap still leaves a clickable but empty
		// button; the early return skips only the listener.
		if (bitmap == null) {
			NewsConfig.enabled = false;
			return;
		}
		
		this.setOnClickListener(new BannerClickListener(this));
	}
}
