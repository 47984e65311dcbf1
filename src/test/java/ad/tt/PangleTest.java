package ad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.lanbelor.ads.AmberAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ads.AdChainTest;
import ads.controllerdata.ControllerManager;
import com.lanbelor.ads.config.db.AdsDatabase;
import ads.manager.AdPreferences;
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
        // The app has started (AppInitializer registered the networks) and the user has accepted
        // the consent on the launcher.
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        appId = app.getString(R.string.amber_ad_app_id);
        AdPreferences.setAdDataJson(app, "{\"controllers\":{\"" + PLACEMENT + "\":{\"configId\":\"c1\","
                + "\"unitId\":\"" + PLACEMENT + "\",\"loadMethod\":3,\"originLoadMethod\":3,\"loadMaxTime\":15000,"
                + "\"adList\":[{\"platform\":50021,\"adStyle\":1,\"appId\":\"8000001\","
                + "\"placementId\":\"980000001\",\"ecpm\":1.0}]}}}");
        ControllerManager.getInstance().init(appId);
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
