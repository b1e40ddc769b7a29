/*
 * Parses a banner response JSON on a background thread into the shared BannerCache. For each id
 * listed under BANNER_ADDR_ID it builds a BannerAddress and collects the BANNER_IDs of image-type
 * addresses. It then stores that id list through NewsManager and removes NewsManager entries for
 * earlier saved ids that are no longer listed. Finally it hands each address to the
 * BannerController that ViewManager holds under the same numeric id. onPostExecute then marks
 * NewsConfig as loaded, whether or not parsing succeeded.
 */
package com.rentevo.lib.news;

import android.os.AsyncTask;

import com.rentevo.lib.util.Logger;
import com.rentevo.lib.popup.BannerController;
import com.rentevo.lib.popup.ViewManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerParseTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params) {

		// The first argument must be a JSONObject; any other type throws a ClassCastException,
		// which the catch below does not handle.
		JSONObject res = (JSONObject) params[0];

		BannerCache cache = BannerCache.getInstance();

		try {
			// 현재의 banner image id들을 가져온다.
			cache.currentImageIds = new JSONArray();

			// savedImageIds is only assigned when a saved string exists; otherwise the field keeps
			// whatever the cache already held.
			String savedImageBannerIds = NewsManager.getInstance().getString("imageBannerIds");

			if (savedImageBannerIds != null) {
				cache.savedImageIds = new JSONArray(savedImageBannerIds);
				Logger.log("|savedImageBannerIds \n" + cache.savedImageIds.toString(5));
			}

			cache.bannerAddressMap = new HashMap<String, BannerAddress>();
			JSONObject bannerAddressJSONObject;

			JSONArray bannerAddrIds;
			JSONObject bannerObject;
			String bannerId;

			// If the key is missing or is not an array, a JSONException skips every step below,
			// and the catch only prints it.
			bannerAddrIds = res.getJSONArray("BANNER_ADDR_ID");

			if (bannerAddrIds != null) {
				int len = bannerAddrIds.length();
				cache.addressIds = new String[len];

				for (int k = 0; k < len; k++) {
					bannerId = bannerAddrIds.getString(k);
					cache.addressIds[k] = bannerId;
					// Each listed id must also be a top-level key of res that holds that address's
					// object; for example, ["101"] requires res["101"].
					bannerAddressJSONObject = res.getJSONObject(cache.addressIds[k]);
					cache.bannerAddressMap.put(cache.addressIds[k], new BannerAddress(cache.addressIds[k], bannerAddressJSONObject));

					// get returns an Object, so only the string "2" matches; a numeric 2 comes
					// back as an Integer and is treated as a non-image address.
					if (bannerAddressJSONObject.get("BANNER_TYPE").equals("2")) { // image type
						JSONArray array = bannerAddressJSONObject.getJSONArray("BANNERS");
						int size = array.length();

						for (int i = 0; i < size; i++) {
							bannerObject = array.getJSONObject(i);
							// Ids from all image addresses go into one array, and duplicates are
							// kept.
							cache.currentImageIds.put(bannerObject.getString("BANNER_ID"));
						}
					}
				}

				// Banner Site Image Cache.
				NewsManager.getInstance().putString("imageBannerIds", cache.currentImageIds.toString());
				// Remove DeadImageId.
				if (cache.savedImageIds != null) {
					// The saved list is read before the stored ids were overwritten above. Each
					// saved id is compared to every current id, and the NewsManager entry keyed by
					// a saved id is removed when it has no match.
					int savedImageLen = cache.savedImageIds.length();
					int currentImageLen = cache.currentImageIds.length();

					for (int i = 0; i < savedImageLen; i++) {
						// Each element must be a String; any other element type throws a
						// ClassCastException that is not caught.
						String savedId = (String) cache.savedImageIds.get(i);
						boolean active = false;

						for (int j = 0; j < currentImageLen; j++) {
							String currentId = (String) cache.currentImageIds.get(j);
							Logger.log("+----------------------------------");
							Logger.log("|Check BannerImage");
							Logger.log("|_savedId : " + savedId);
							Logger.log("|_currentId : " + currentId);
							Logger.log("+----------------------------------");

							if (savedId.equals(currentId)) {
								active = true;
								break;
							}
						}

						if (!active) {
							NewsManager.getInstance().remove(savedId);
						}
					}

				}

				// Related on BannerView
				for (int k = 0; k < len; k++) {
					Logger.log("+----------------------------------");
					Logger.log("|Initialize Banner Address View with Banner Address Data ");
					Logger.log("|addressIds[k] : " + cache.addressIds[k]);
					Logger.log("|bannerAddress.get(addressIds[k])  : " + cache.bannerAddressMap.get(cache.addressIds[k]));
					Logger.log("|bannerAddressIdNames[k]  : " + cache.addressIds[k]);
					Logger.log("+----------------------------------");

					// Address ids double as view ids, so they must be decimal integers; "101"
					// becomes view 101, while a non-numeric id throws a NumberFormatException that
					// is not caught.
					int viewId = Integer.parseInt(cache.addressIds[k]);
					BannerController ctrl = (BannerController) ViewManager.getInstance().findView(viewId);

					// When no view is registered under the id, the address data stays only in
					// bannerAddressMap.
					if (ctrl != null) {
						ctrl.setBannerAddressData(cache.bannerAddressMap.get(cache.addressIds[k]));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {

		// Runs even when parsing failed, because doInBackground catches JSONException and still
		// returns null.
		NewsConfig.setLoaded(true);

		Logger.log("###############################");
		Logger.log("# GvNewsTask onPostExecute");
		Logger.log("###############################");
	}

}
