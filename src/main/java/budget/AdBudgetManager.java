/*
 * Sends the "ecpm_user_ad_budget" event once the summed value of all recorded impressions reaches
 * a remotely configured threshold. check does nothing in any of these cases: the event was already
 * marked sent, the config is missing or has no numeric "value", or the threshold is not positive.
 * Sending and marking happen together, so every later call returns at the first step.
 */
package budget;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.List;

import ad.revenue.AdEventManager;
import ad.revenue.AdEventSender;
import ad.revenue.AdValueStore;
import app.ads.data.AdImpressionInfo;
import remote.RemoteConfigHelper;

/**
 * The ad value budget: once the stored impressions' values add up to the remote
 * "ecpm_user_ad_budget" config's "value" (<= 0: off), its event is sent, once.
 */
public final class AdBudgetManager {

    private static final AdBudgetManager INSTANCE = new AdBudgetManager();
    private static final String EVENT = "ecpm_user_ad_budget";

    private AdBudgetManager() {
    }

    @NonNull
    public static AdBudgetManager getInstance() {
        return INSTANCE;
    }

    public void check() {
        if (AdValueStore.getInstance().isEventSent(EVENT)) {
            return;
        }
        double budget;
        try {
            // Any parse failure, such as missing or malformed config text, ends the check without
            // sending.
            budget = new JSONObject(RemoteConfigHelper.getConfig(EVENT)).getDouble("value");
        } catch (Exception e) {
            return;
        }
        if (budget <= 0) {
            return;
        }
        double total = 0;
        List<AdImpressionInfo> records = AdEventManager.getInstance().getRecords();
        for (AdImpressionInfo r : records) {
            total += r.getValue();
        }
        // For example, with a value of 0.5 and records of 0.25 and 0.25, the total of 0.5 is at
        // least 0.5 and the event fires. With records of 0.25 only, the check waits for a later
        // call.
        if (total >= budget) {
            AdEventSender.sendEventByName(EVENT);
            AdValueStore.getInstance().markEventSent(EVENT);
        }
    }
}
