/*
 * Checks the revenue event bundles under Robolectric. Before each test, a remote exchange rate of
 * 0.9 to EUR is stored in the remote config preferences. The AC30 purchase event must carry the
 * converted value and EUR in both currency fields, while another event keeps USD.
 */
package ad.revenue;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import remote.RemoteConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class AdEventManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void remoteExchangeRate() {
        GlobalConfig.getInstance().init(app);
        app.getSharedPreferences(RemoteConfigHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString("lib_ad_uac30_exchange_rate", "{\"currency\":\"EUR\",\"exchange_rate\":0.9}")
                .commit();
    }

    private static StatisticalManager.Event lastEvent() {
        List<StatisticalManager.Event> events = StatisticalManager.getInstance().getSentEvents();
        // The most recent event sent; throws if nothing has been sent yet.
        return events.get(events.size() - 1);
    }

    @Test
    public void ac30ValueEventIsSentInTheRemoteCurrency() {
        // An ECPM of 2.5 is worth 0.0025 per impression.
        Bundle value = AdEventManager.getInstance().buildBundleWithCurrency("fb_ac30_purchase", 2.5 / 1000, 1);
        AdEventSender.sendEventWithCount("fb_ac30_purchase", 2.5, value, 1);

        StatisticalManager.Event event = lastEvent();
        assertEquals("fb_ac30_purchase", event.name);
        // Example: 2.5 / 1000 = 0.0025 per impression, times 0.9 gives 0.00225.
        assertEquals(0.0025 * 0.9, Double.parseDouble(event.params.get("value")), 1e-12);
        assertEquals("EUR", event.params.get("currency"));
        assertEquals("EUR", event.params.get("fb_currency"));
    }

    @Test
    public void otherEventsKeepDollarsAndANegativeRateFlipsTheSign() {
        // A value of 0.4 with a rate argument of -2 yields -0.4, not -0.8: only the sign is
        // applied here.
        Bundle value = AdEventManager.getInstance().buildBundleWithCurrency("user_value_high", 0.4, -2);
        assertEquals(-0.4, value.getDouble("value"), 1e-12);
        assertEquals("USD", value.getString("currency"));
    }
}
