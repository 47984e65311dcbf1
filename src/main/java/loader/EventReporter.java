/*
 * Builds an /event URL on Const.BASE_URL carrying the event's enum name, position, code and time,
 * adds the offer's ad id when there is an offer and any extras, and sends it through
 * ClickTracker.fire. Nothing is sent when BASE_URL is empty.
 */
package loader;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.api.Const;

import java.util.Map;

import model.AdOffer;

/** Reports a step of the in-house SDK (Const.Event) for a position to the ad server. */
public class EventReporter {

    public static void report(Const.Event event, AdOffer offer, String posId, int code, int time, Map<String, String> extras) {
        if (TextUtils.isEmpty(Const.BASE_URL)) {
            return;
        }
        // A null posId is sent as an empty value, so the parameter is always present.
        Uri.Builder builder = Uri.parse(Const.BASE_URL + "/event").buildUpon()
                .appendQueryParameter("name", event.name())
                .appendQueryParameter("posid", posId == null ? "" : posId)
                .appendQueryParameter("code", String.valueOf(code))
                .appendQueryParameter("time", String.valueOf(time));
        if (offer != null) {
            builder.appendQueryParameter("ad", offer.getAdId());
        }
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        ClickTracker.fire(builder.build().toString());
    }
}
