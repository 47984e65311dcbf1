/*
 * Builds the JSON bid request for the Unity auction endpoint from a UnityBidderBuilder's settings,
 * plus app and device facts read from the global context. buildPayload fills the top-level id, a
 * one-entry imp array, and the app, device, user, regs and ext objects. buildImpArray and
 * buildBannerObject supply that impression. A JSONException at any step is logged and the partly
 * filled object is still returned, so keys after the failing put are missing.
 */
package ad.bid.unity;

import android.content.Context;
import android.os.Build;

import com.amber.lib.config.GlobalConfig;

import ad.bid.model.PlacementInfo;
import ad.bid.unity.UnityBidder.UnityBidderBuilder;
import com.lanbelor.ads.utils.DeviceInfo;
import ads.info.AppInfo2;
import ads.log.BidLog;
import com.lanbelor.ads.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UnityBidPayloadBuilder {

	/**
	 * The banner's width and height come from the placement, scaled by the current screen density,
	 * and it also carries the placement's linearity and sequence.
	 */
	private static JSONObject buildBannerObject(PlacementInfo placement, String tagId)
			throws JSONException {
		JSONObject banner = new JSONObject();
		banner.put("h", placement.getHeight(DeviceUtils.getDensity(AppInfo2.getContext())));
		banner.put("w", placement.getWidth(DeviceUtils.getDensity(AppInfo2.getContext())));
		banner.put("linearity", placement.getLinearity());
		banner.put("sequence", placement.getSequence());

		return banner;
	}

	private static JSONArray buildImpArray(UnityBidderBuilder builder) throws JSONException {
		JSONArray impArray = new JSONArray();
		PlacementInfo placement = builder.getPlacement();

		JSONObject imp = new JSONObject();
		// Each call advances the builder's counter, so imp ids keep rising across requests from
		// one bidder: "1", then "2", then "3".
		imp.put("id", builder.nextImpId());
		imp.put("instl", placement.getInstl());
		imp.put("tagid", placement.getTagId());
		// The impression object is stored under the placement's type string, whatever that type
		// name is.
		imp.put(placement.getType(), buildBannerObject(placement, placement.getType()));

		JSONObject networkIdsObject = new JSONObject();
		networkIdsObject.put("placementid", placement.getTagId());

		JSONObject impExtraObject = new JSONObject();
		impExtraObject.put("networkids", networkIdsObject);
		imp.put("ext", impExtraObject);

		impArray.put(imp);
		return impArray;
	}


	protected static JSONObject buildPayload(UnityBidderBuilder builder) {
		Context context = GlobalConfig.getInstance().getGlobalContext();
		JSONObject bidRequest = new JSONObject();

		try {
			bidRequest.put("id", builder.getRequestId());
			bidRequest.put("imp", buildImpArray(builder));
			bidRequest.put("test", builder.isTestMode() ? 1 : 0);

			JSONObject appObject = new JSONObject();
			appObject.put("id", builder.getAppId());
			appObject.put("bundle", GlobalConfig.getInstance().getGlobalContext().getPackageName());

			appObject.put("ver", DeviceUtils.getAppVersion(GlobalConfig.getInstance().getGlobalContext()));
			bidRequest.put("app", appObject);

			JSONObject deviceObject = new JSONObject();
			deviceObject.put("model", Build.MODEL);
			deviceObject.put("make", Build.MANUFACTURER);
			deviceObject.put("os", "android");
			deviceObject.put("osv", Build.VERSION.RELEASE);
			deviceObject.put("h", DeviceUtils.getScreenHeight(GlobalConfig.getInstance().getGlobalContext()));
			deviceObject.put("w", DeviceUtils.getScreenWidth(GlobalConfig.getInstance().getGlobalContext()));
			deviceObject.put("connectiontype", DeviceUtils.getConnectionType(GlobalConfig.getInstance().getGlobalContext()));
			deviceObject.put("ifa", DeviceUtils.getAdvertisingId(GlobalConfig.getInstance().getGlobalContext()));
			deviceObject.put("js", 1);
			bidRequest.put("device", deviceObject);

			// The same value goes into both gdpr and ccpa below: 1 when
			// DeviceInfo.isLimitAdTracking is true, 0 otherwise.
			int privacyInt = DeviceInfo.isLimitAdTracking(context) ? 1 : 0;

			JSONObject userObject = new JSONObject();
			userObject.put("buyeruid", builder.getBuyerUid());
			userObject.put("ext", new JSONObject());
			bidRequest.put("user", userObject);

			// The builder's auction type is a final field set to FIRST_PRICE, so "at" always
			// carries that enum's value.
			bidRequest.put("at", builder.getAuctionType().getValue());
			// tmax is the builder's timeout, taken from AppInfo2.getTimeoutMs when the builder was
			// made. UnityBidder also uses it as the HTTP post timeout.
			bidRequest.put("tmax", builder.getTimeout());

			JSONObject regObject = new JSONObject();
			JSONObject extObject = new JSONObject();
			extObject.put("gdpr", privacyInt);
			extObject.put("ccpa", privacyInt);
			regObject.put("ext", extObject);
			bidRequest.put("regs", regObject);

			JSONObject extObject2 = new JSONObject();
			extObject2.put("mediationname", "spirit_ads");
			bidRequest.put("ext", extObject2);
		} catch (JSONException x) {
			BidLog.error("UnityBidderPayloadBuilder", "Creating Unity Bidder Payload failed", x);
		}
		// This log runs after the try, so a partial payload is logged too.
		BidLog.info("UnityBidderPayloadBuilder", "Bid request for Unity: " + bidRequest.toString());

		return bidRequest;
	}
}
