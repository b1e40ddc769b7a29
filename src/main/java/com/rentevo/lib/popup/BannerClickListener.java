/*
 * Acts on a tap on a banner through the banner's log URL, and does nothing when that URL is null.
 * A URL containing "close-pass" closes the banner and logs event 70 with that URL. Any other URL
 * is opened with the common parameters and the banner id appended.
 */
package com.rentevo.lib.popup;

import android.content.Context;
import android.view.View;

import com.rentevo.lib.common.EventLogger;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.lib.util.Logger;

final class BannerClickListener implements View.OnClickListener {
	
	private BannerButton bannerView;
	
	BannerClickListener(BannerButton bannerView) {
		
		this.bannerView = bannerView;
	}
	
	@Override
	public final void onClick(View v) {
		
		Context context = this.bannerView.getContext();
		String url = this.bannerView.banner.logUrl;
		
		if (url != null) {
			
			Logger.log("Banner Click : " + url);
			
			if (url.contains("close-pass")) {
				
				bannerView.controller.closeBanner();
				EventLogger.getInstance().log(70, url, 0);
				
			} else {
				
				// For log URL u and banner id 7, the opened address is u + "?" + common params +
				// "&BANNER_ID=7".
				Logger.openUrl(context, url + "?" + NewsManager.getInstance().getCommonParams() + "&BANNER_ID=" + bannerView.banner.id);
			}
		}
	}
}
