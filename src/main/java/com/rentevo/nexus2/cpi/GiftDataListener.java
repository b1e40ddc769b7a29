/*
 * Receives gift data as a JSONObject; GiftHelper.requestGift passes the registered listener to
 * GiftRequestTask.
 */
package com.rentevo.nexus2.cpi;

import org.json.JSONObject;

public interface GiftDataListener {

	void onDataReceived(JSONObject json);
}
