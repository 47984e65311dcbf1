/*
 * Resolves the bid endpoint from the app configuration JSON. It falls back to the built-in Unity
 * auction URL when the string is empty, has no "unity" object or "bid_url" key, or fails to parse.
 */
package ad.bid.unity;

import android.text.TextUtils;

import ads.log.BidLog;

import org.json.JSONException;
import org.json.JSONObject;

class UnityBidConfig {

	private String bidUrl;
	public UnityBidConfig(String config) {
		bidUrl = "https://auction-hb.unityads.unity3d.com/hb/v1/requests";
		if (TextUtils.isEmpty(config)) {
			BidLog.info("UnityConfig", "Empty configuration");
			return;
		}

		try {
			JSONObject configObject = new JSONObject(config);
			JSONObject unityObject = configObject.optJSONObject("unity");

			if (unityObject != null) {
				if (unityObject.has("bid_url")) {
					bidUrl = unityObject.getString("bid_url");
				}
			}
		} catch (JSONException x) {
			BidLog.error("UnityConfig", "Failed to parse configuration.", x);
		}
	}

	public String getBidUrl() {
		return bidUrl;
	}
}
