// Pending: moves to src/test/java/ads with AdChainTest, once the chain compiles (see AdChainTest's
// list; BaseAdProvider.kt, which every platform creator extends, needs ads.base.BaseAdManager).
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.StandIn;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ads.manager.InterstitialAdWrapper;
import app.ads.unity.UnityInterstitialAd;

/**
 * The registered networks as the ad core drives them: a placement's waterfall names a platform, the
 * creator registered for it builds the network's controller and unit, which loads on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCreatorsTest {

    private static final String PLACEMENT = "FM_Clean_Result_Interstitial_New";

    private Application app;
    private String appId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appId = AdChainTest.acceptConsent(app);
        // AdMob first (eCPM 3), Unity next (eCPM 1), one after the other.
        AdChainTest.useConfig(app, appId, AdChainTest.placement(PLACEMENT, 3,
                AdChainTest.ad(50002, "ca-app-pub-1~1", "ca-app-pub-1/1", 3.0),
                AdChainTest.ad(50041, "1234567", "Interstitial_Android", 1.0)));
    }

    @After
    public void tearDown() {
        System.clearProperty(StandIn.NO_FILL_PROPERTY);
        System.clearProperty(UnityAds.NO_FILL_PROPERTY);
    }

    @Test
    public void noFillOnAdMobFallsToUnityWhichLoadsAndShows() {
        System.setProperty(StandIn.NO_FILL_PROPERTY, "true");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdChainTest.Events events = new AdChainTest.Events();
        new InterstitialAdWrapper(activity, appId, PLACEMENT, events).load();
        AdChainTest.run(3000);
        assertNotNull(events.seen.toString(), events.loaded);
        assertTrue(events.loaded instanceof UnityInterstitialAd);

        events.loaded.show(activity);
        AdChainTest.run(3000);
        assertTrue(events.seen.toString(), events.seen.contains("shown"));
        assertTrue(events.seen.toString(), events.seen.contains("closed"));
    }

    @Test
    public void noFillOnEveryNetworkFailsOnce() {
        System.setProperty(StandIn.NO_FILL_PROPERTY, "true");
        System.setProperty(UnityAds.NO_FILL_PROPERTY, "true");
        AdChainTest.Events events = new AdChainTest.Events();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(app, appId, PLACEMENT, events);
        wrapper.load();
        AdChainTest.run(3000);
        // The app holds a failed interstitial (its cache strategy) until a screen asks to show it,
        // as AdManager.canShowInterstitial does.
        wrapper.show();
        assertEquals("[error]", events.seen.toString());
    }
}
