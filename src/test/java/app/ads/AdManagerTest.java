/*
 * Drives the AdManager singleton as screens do, by string resource ids: load an interstitial or a
 * native ad, let the main looper run, then check readiness, show, or fetch the native view. The
 * test registers with EventBus in setUp and unregisters in tearDown. It collects each
 * ResultInterstitialEvent in closed, which is how an interstitial's close is observed. The last
 * test swaps in a config of platform 50017 units before loading.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pririvo.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.AdChainTest;
import app.event.ResultInterstitialEvent;

/** The screens' ad calls, on the app's own start (its networks, the shipped ad config). */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test instance has a new list, so every test's count starts at zero and a size of 1
     * means exactly one close event for the one show.
     */
    private final List<ResultInterstitialEvent> closed = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AdChainTest.acceptConsent(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ResultInterstitialEvent event) {
        closed.add(event);
    }

    @Test
    public void resultInterstitialShowsAndItsClosePostsTheResultEvent() {
        AdManager ads = AdManager.getInstance();
        ads.loadInterstitialAd(activity, R.string.FM_Clean_Result_Interstitial_New, false);
        AdChainTest.run(1000);
        assertTrue(ads.canShowInterstitial(R.string.FM_Clean_Result_Interstitial_New));

        ads.showInterstitial(activity, R.string.FM_Clean_Result_Interstitial_New);
        AdChainTest.run(3000);
        assertEquals(1, closed.size());
    }

    @Test
    public void homeNativeGivesItsView() {
        AdManager.getInstance().loadNativeAdWithLayout(activity, R.string.FM_HomePage_New, false, true);
        AdChainTest.run(1000);
        assertNotNull(AdManager.getInstance().getNativeView(activity, R.string.FM_HomePage_New));
    }

    @Test
    public void landavikUnitsFirstInTheWaterfallLoadShowAndGiveTheNativeView() {
        // acceptConsent is called again here for the app id it returns, which useConfig needs.
        String appId = AdChainTest.acceptConsent(app);
        // Each placement gets a single 50017 entry, so a fill can only come from that platform.
        AdChainTest.useConfig(app, appId,
                AdChainTest.placement("FM_Clean_Result_Interstitial_New", 3, AdChainTest.ad(50017, appId, "lv-interstitial", 2.0)),
                AdChainTest.placement("FM_Clean_Result_Native_New", 3, AdChainTest.ad(50017, appId, "lv-native", 2.0)));
        AdManager ads = AdManager.getInstance();
        ads.loadInterstitialAd(activity, R.string.FM_Clean_Result_Interstitial_New, false);
        ads.loadNativeAdWithLayout(activity, R.string.FM_Clean_Result_Native_New, false, false);
        AdChainTest.run(1000);
        assertTrue(ads.canShowInterstitial(R.string.FM_Clean_Result_Interstitial_New));
        assertNotNull(ads.getNativeView(activity, R.string.FM_Clean_Result_Native_New));

        ads.showInterstitial(activity, R.string.FM_Clean_Result_Interstitial_New);
        AdChainTest.run(3000);
        // Again exactly one close event, from the interstitial that the swapped config filled.
        assertEquals(1, closed.size());
    }
}
