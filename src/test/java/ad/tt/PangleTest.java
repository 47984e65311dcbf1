package ad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.lanbelor.ads.AmberAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.AdChainTest;
import com.lanbelor.ads.config.db.AdsDatabase;
import ads.manager.InterstitialAdWrapper;
import tiktokinterstitial.TikTokInterstitialAd;

/**
 * Pangle as the ad core drives it: TTInternationalAdapter, registered for 50021, inits the SDK and
 * builds PangleBidding, whose interstitial loads, shows and closes on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PangleTest {

    private static final String PLACEMENT = "FM_Clean_Result_Interstitial_New";

    private Application app;
    private String appId;
    private final AdChainTest.Events events = new AdChainTest.Events();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appId = AdChainTest.acceptConsent(app);
        AdChainTest.useConfig(app, appId, AdChainTest.placement(PLACEMENT, 3,
                AdChainTest.ad(50021, "8000001", "980000001", 1.0)));
        // The app's next start hands Pangle the app id of this config (the shipped one has none).
        AmberAdSdk.getInstance().initSDK(AmberAdSdk.getInstance().getInitialConfig());
        // The SDK reports its init on the main looper.
        AdChainTest.run(1000);
    }

    @After
    public void tearDown() {
        System.clearProperty(TTAdSdk.NO_FILL_PROPERTY);
    }

    private InterstitialAdWrapper load(Activity activity) {
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, appId, PLACEMENT, events);
        wrapper.load();
        AdChainTest.run(3000);
        return wrapper;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity);
        assertEquals(events.seen.toString(), "loaded", events.seen.get(0));
        assertTrue(events.loaded instanceof TikTokInterstitialAd);

        events.loaded.show(activity);
        AdChainTest.run(500);
        assertTrue(events.seen.toString(), events.seen.contains("shown"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        AdChainTest.run(500);
        assertTrue(events.seen.toString(), events.seen.contains("closed"));

        // The impression row is written off the main thread; only this ad's chain counts, and the
        // table is emptied for the tests that follow (the database outlives the test).
        String chainId = ((TikTokInterstitialAd) events.loaded).getUniqueChainId();
        assertEquals(1, AdChainTest.impressionsOf(app, chainId).size());
        AdChainTest.offMain(() -> AdsDatabase.getInstance(app).clearAllTables());
    }

    @Test
    public void noFillFailsOnce() {
        System.setProperty(TTAdSdk.NO_FILL_PROPERTY, "true");
        InterstitialAdWrapper wrapper = load(Robolectric.buildActivity(Activity.class).setup().get());
        // The app holds a failed interstitial (its cache strategy) until a screen asks to show it,
        // as AdManager.canShowInterstitial does.
        wrapper.show();
        assertEquals("[error]", events.seen.toString());
    }
}
