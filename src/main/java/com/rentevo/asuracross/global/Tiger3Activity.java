package com.rentevo.asuracross.global;

import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.rentevo.lib.BaseActivity;
import com.rentevo.lib.download.AdditionalFileDownloader;
import com.rentevo.lib.news.NewsConnectTask;
import com.rentevo.lib.news.NewsManager;
import com.rentevo.lib.popup.BannerController;
import com.rentevo.lib.popup.ViewContainer;
import com.rentevo.lib.popup.ViewManager;
import com.rentevo.nexus2.cpi.GiftHelper;
import com.rentevo.nexus2.live.LiveEventNotifier;
import com.rentevo.nexus2.live.LiveManager;
import com.rentevo.nexus2.live.LiveNetTask;
import com.rentevo.nexus2.live.RentevoLiveButton;

/**
 * The launcher. BaseActivity shows the consent screen and runs the licence check; once that lets
 * the game start, callActivity() shows the game screen (a plain stand-in for the engine, which is
 * not part of this code), checks the expansion file and starts news, the gift wall and live.
 */
public class Tiger3Activity extends BaseActivity {

	static final String APP_KEY = "a3c9e1f07b2d4e58";
	static final int GAME_ID = 1501;
	static final int SALE_CODE = 11;
	static final int MARKET_CODE = 1;
	static final String COUNTRY_CODE = "KR";
	static final String LANG_CODE = "ko";
	static final String EXPANSION_URL = "http://download.service.example/expansion/";
	static final String EXPANSION_NAME = "main.1.com.rentevo.asuracross.global.obb";
	static final long EXPANSION_SIZE = 262144L;
	/** The banner slots, by the news server's address ids. */
	static final int IMAGE_BANNER_ID = 1001;
	static final int HTML_BANNER_ID = 1002;

	ImageButton giftButton;
	RentevoLiveButton liveButton;
	private boolean started;

	@Override
	public void callActivity() {
		rootView = null;
		setContentView(R.layout.game);
		FrameLayout game = findViewById(R.id.game_root);

		ViewManager viewManager = ViewManager.getInstance();
		viewManager.container = new ViewContainer(viewManager, this);
		viewManager.container.addView(new BannerController(this, IMAGE_BANNER_ID, 1));
		viewManager.container.addView(new BannerController(this, HTML_BANNER_ID, 0));

		giftButton = new ImageButton(this);
		giftButton.setImageResource(R.drawable.bt_gift);
		game.addView(giftButton, new FrameLayout.LayoutParams(dpToPx(64), dpToPx(64), Gravity.TOP | Gravity.RIGHT));
		GiftHelper.setGiftButton(giftButton);

		liveButton = new RentevoLiveButton(this);
		game.addView(liveButton, new FrameLayout.LayoutParams(dpToPx(96), dpToPx(64), Gravity.TOP | Gravity.LEFT));
		// Above the buttons: the HTML banner's overlay takes every tap while it shows.
		game.addView(viewManager.container);

		if (AdditionalFileDownloader.getInstance().checkAndDownload(this, EXPANSION_URL, EXPANSION_NAME, EXPANSION_SIZE)) {
			startServices();
		}
	}

	/**
	 * The expansion download screen ends with 2 when the file is complete; the game cannot go on
	 * without it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 33339) {
			if (resultCode == 2) {
				startServices();
			} else {
				finish();
			}
		}
	}

	private void startServices() {
		started = true;

		NewsManager news = NewsManager.getInstance();
		news.context = this;
		news.gameId = String.valueOf(GAME_ID);
		news.marketCode = String.valueOf(MARKET_CODE);
		news.saleCode = String.valueOf(SALE_CODE);
		new NewsConnectTask().execute(new String[] { "NEWS_CONNECT" });

		GiftHelper.init(this, APP_KEY, GAME_ID, SALE_CODE, MARKET_CODE);

		LiveManager live = LiveManager.getInstance();
		live.context = this;
		live.handler = new Handler();
		live.eventListener = new LiveEventNotifier(this);
		live.liveButton = liveButton;
		live.gameId = String.valueOf(GAME_ID);
		live.market = String.valueOf(MARKET_CODE);
		live.saleCode = String.valueOf(SALE_CODE);
		live.countryCode = COUNTRY_CODE;
		live.langCode = LANG_CODE;

		if (live.isLoggedIn()) {
			live.id = live.getId();
			live.pw = live.getPw();
			live.encStr = live.getEncStr();
			new LiveNetTask(this).execute(new String[] { "none" });
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (started) {
			GiftHelper.markStartTime();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (started) {
			GiftHelper.addPlayDuration();
		}
	}
}
