package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.utils.DebugLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.logging.Level;

import ads.applovin.AppLovinInterstitial;
import ads.manager.InterstitialAdWrapper;
import applovin.AppLovinAdController;
import applovin.AppLovinPlatform;
import app.ads.data.AdImpressionInfo;
import interstitial.FacebookBiddingInterstitialAd;
import maxinterstitial.MaxInterstitialAd;

/**
 * AppLovin as the app registers it (AppLovinPlatform(true)): a placement's waterfall names AppLovin
 * MAX (50027) or its Bidding Kit (50035), the platform builds the controller, the unit loads on the
 * stand-in and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinPlatformTest {

    private static final String PLACEMENT = "FM_Clean_Result_Interstitial_New";

    private Application app;
    private String appId;
    private Activity activity;
    private final AdChainTest.Events events = new AdChainTest.Events();
    private InterstitialAdWrapper wrapper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appId = AdChainTest.acceptConsent(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppLovinSdk.NO_FILL_PROPERTY);
    }

    private void start(int loadMethod, String... ads) {
        AdChainTest.useConfig(app, appId, AdChainTest.placement(PLACEMENT, loadMethod, ads));
        wrapper = new InterstitialAdWrapper(activity, appId, PLACEMENT, events);
        wrapper.load();
        run(3000);
    }

    private static String ad(int platform, String placementId, double ecpm) {
        return AdChainTest.ad(platform, "applovin-key", placementId, ecpm);
    }

    @Test
    public void maxInterstitialLoadsAndShows() throws InterruptedException {
        start(3, ad(50027, "max-inter-unit", 2.0));
        assertTrue(events.seen.toString(), events.loaded instanceof MaxInterstitialAd);

        events.loaded.show(activity);
        run(3000);
        assertEquals("[loaded, opened, shown, closed]", events.seen.toString());

        // The impression row is written off the main thread; the table is emptied again for the
        // other ad tests, which share the database.
        String chainId = ((MaxInterstitialAd) events.loaded).getUniqueChainId();
        List<AdImpressionInfo> rows = AdChainTest.impressionsOf(app, chainId);
        AdChainTest.offMain(AdsDatabase.getInstance(app)::clearAllTables);
        assertEquals(1, rows.size());
    }

    @Test
    public void bidPriceIsScaledByTheInterstitialFactor() {
        start(3, ad(50027, "max-inter-unit", 2.0));
        AmberAdSdk.getInstance().setBiddingEcpmFactors(new double[]{1.0, 0.8, 1.0});
        AppLovinAdController controller = (AppLovinAdController) ((MaxInterstitialAd) events.loaded).getOwner();
        assertNull(controller.getBidEcpm());

        controller.setBidPrice(2.0);
        assertEquals(1.6, controller.getBidEcpm(), 1e-9);
    }

    @Test
    public void bidWonThroughTheBiddingKitLoadsThePayloadAndShows() {
        start(8, ad(50035, "bid-inter-unit", 0));
        assertTrue(events.seen.toString(), events.loaded instanceof AppLovinInterstitial);

        events.loaded.show(activity);
        run(3000);
        assertEquals("[loaded, opened, shown, closed]", events.seen.toString());
    }

    @Test
    public void bidAuctionDeliversTheHigherBidAndTellsWinAndLoss() {
        // The Bidding Kit stand-in bids at most 4.99; Facebook's bids 9.14 for "fb-bid-unit", but
        // later, after the AppLovin ad has loaded: the matcher must hold that one back.
        DebugLogger.setLevel(Level.FINE);
        start(8, ad(50035, "bid-inter-unit", 0), AdChainTest.ad(50001, "1234", "fb-bid-unit", 0));
        DebugLogger.setLevel(Level.OFF);
        assertTrue(events.seen.toString(), events.loaded instanceof FacebookBiddingInterstitialAd);

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AmberAd")) log.append(item.msg).append('\n');
        assertTrue(log.toString(), log.indexOf("DrataVik notifyWin") >= 0 && log.indexOf("DrataVik notifyLoss") < 0);
        assertTrue(log.toString(), log.indexOf("ApplovinBidding -> loss") >= 0 && log.indexOf("ApplovinBidding -> win") < 0);
    }

    @Test
    public void noFillFailsOnce() {
        System.setProperty(AppLovinSdk.NO_FILL_PROPERTY, "true");
        start(8, ad(50027, "max-inter-unit", 2.0), ad(50035, "bid-inter-unit", 0));
        // The app holds a failed interstitial (its cache strategy) until a screen asks to show it,
        // as AdManager.canShowInterstitial does.
        wrapper.show();
        assertEquals("[error]", events.seen.toString());
    }

    /** The bid is fetched on worker threads; the main looper runs until they have answered. */
    private static void run(long ms) {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
