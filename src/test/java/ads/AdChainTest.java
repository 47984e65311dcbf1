package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.amber.lib.statistical.privacy.PrivacyManager;
import com.google.android.gms.ads.StandIn;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.container.AdContainer;
import ads.container.AdEventListener;
import ads.controllerdata.ControllerManager;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
import ads.layout.NativeAdLayout2;
import ads.manager.AdPreferences;
import ads.manager.InterstitialAdWrapper;
import ads.manager.NativeAd2;
import ads.manager.NativeAdWrapper;
import app.ads.data.AdImpressionInfo;

/**
 * The ad chain as a screen drives it: wrapper, the SDK's manager, the shipped config's AdMob
 * waterfall, the AdMob stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdChainTest {

    private Application app;
    private String appId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appId = acceptConsent(app);
    }

    /**
     * The app has started (AppInitializer registered the networks); the user accepts the consent on
     * the launcher. Returns the app's ad app id. Shared with the other network tests.
     */
    public static String acceptConsent(Application app) {
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        return app.getString(R.string.amber_ad_app_id);
    }

    /** Hands the ad core a remote config of these placements (see placement), as its fetch does. */
    public static void useConfig(Application app, String appId, String... placements) {
        AdPreferences.setAdDataJson(app, "{\"controllers\":{" + String.join(",", placements) + "}}");
        ControllerManager.getInstance().init(appId);
    }

    /** A placement of the remote config: its waterfall of ads (see ad), loaded by loadMethod. */
    public static String placement(String name, int loadMethod, String... ads) {
        return "\"" + name + "\":{\"configId\":\"c-" + name + "\",\"unitId\":\"" + name + "\","
                + "\"loadMethod\":" + loadMethod + ",\"originLoadMethod\":" + loadMethod + ",\"loadMaxTime\":15000,"
                + "\"adList\":[" + String.join(",", ads) + "]}";
    }

    /** An ad of a waterfall: its network (platform), app id, placement id and eCPM. */
    public static String ad(int platform, String appId, String placementId, double ecpm) {
        return "{\"platform\":" + platform + ",\"adStyle\":1,\"appId\":\"" + appId + "\",\"placementId\":\""
                + placementId + "\",\"ecpm\":" + ecpm + "}";
    }

    @After
    public void tearDown() {
        System.clearProperty(StandIn.NO_FILL_PROPERTY);
    }

    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records the interstitial events in order; shared with the other network tests. */
    public static class Events implements InterstitialAdListener {
        public InterstitialAd loaded;
        public final List<String> seen = new ArrayList<>();

        @Override public void onAdLoaded(InterstitialAd ad) { loaded = ad; seen.add("loaded"); }
        @Override public void onError(String error) { seen.add("error"); }
        @Override public void onAdOpened(InterstitialAd ad) { seen.add("opened"); }
        @Override public void onAdShown(InterstitialAd ad) { seen.add("shown"); }
        @Override public void onAdClicked(InterstitialAd ad) { seen.add("clicked"); }
        @Override public void onAdClosed(InterstitialAd ad) { seen.add("closed"); }
    }

    @Test
    public void interstitialLoadsShowsClosesAndRecordsImpression() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, appId, "FM_Clean_Result_Interstitial_New", events);
        wrapper.load();
        run(1000);
        assertNotNull(events.loaded);
        assertTrue(events.loaded.isReady());

        events.loaded.show(activity);
        run(3000);
        assertTrue(events.seen.toString(), events.seen.contains("shown"));
        assertTrue(events.seen.toString(), events.seen.contains("closed"));

        String chainId = ((ads.cache.Ad) events.loaded).getUniqueChainId();
        List<AdImpressionInfo> rows = impressionsOf(app, chainId);
        assertEquals(1, rows.size());
        assertEquals(events.loaded instanceof ads.cache.Ad ? ((ads.cache.Ad) events.loaded).getUniqueChainId() : null,
                rows.get(0).getChainId());
    }

    /**
     * The impression rows of one ad chain. The row is written off the main thread: read until it is
     * there, for up to 30 s (the first database open is slow on a loaded machine). The database
     * outlives a test, so only this chain's rows count.
     */
    public static List<AdImpressionInfo> impressionsOf(Application app, String chainId) throws InterruptedException {
        List<AdImpressionInfo> rows = new ArrayList<>();
        for (int i = 0; i < 600 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            offMain(() -> {
                for (AdImpressionInfo row : AdsDatabase.getInstance(app).impressionDao().getAllImpressions()) {
                    if (chainId.equals(row.getChainId())) rows.add(row);
                }
            });
        }
        return rows;
    }

    /** Runs a database job on a thread of its own (Room refuses the main thread) and waits for it. */
    public static void offMain(Runnable job) throws InterruptedException {
        Thread worker = new Thread(job);
        worker.start();
        worker.join();
    }

    @Test
    public void nativePlacementGivesAView() {
        assertNotNull(nativeView(app, appId, "FM_Clean_Result_Native_New"));
    }

    /** Loads the native placement into the result page's template; the view it gives, or null. */
    static View nativeView(Application app, String appId, String placement) {
        NativeAdLayout2 layout = new NativeAdLayout2.Builder(R.layout.ad_layout_finish_native)
                .setHeadLine(R.id.tv_head_line)
                .setDescription(R.id.tv_des)
                .setMainImage(R.id.iv_ad_main_img)
                .setLogo(R.id.iv_ad_logo)
                .setLearnMore(R.id.btn_ad_learn_more)
                .build();
        final View[] view = new View[1];
        NativeAdWrapper wrapper = new NativeAdWrapper(app, appId, placement, layout, new AdEventListener() {
            @Override public void onAdLoaded(AdContainer container) { view[0] = container.getAdView(null); }
            @Override public void onAdFailedToLoad(NativeAd2 error) { }
            @Override public void onAdOpened(AdContainer container) { }
            @Override public void onAdClosed(AdContainer container) { }
            @Override public void onAdMessage(String name) { }
            @Override public void onAdImpression(AdContainer container) { }
            @Override public void onAdRewarded(AdContainer container) { }
        }, 0);
        wrapper.load();
        run(1000);
        return view[0];
    }

    @Test
    public void noFillTriesEveryUnitThenFailsOnce() {
        System.setProperty(StandIn.NO_FILL_PROPERTY, "true");
        Events events = new Events();
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(app, appId, "FM_Clean_Result_Interstitial_New", events);
        wrapper.load();
        run(3000);
        // The app holds a failed interstitial (its cache strategy) until a screen asks to show it,
        // as AdManager.canShowInterstitial does.
        wrapper.show();
        assertEquals("[error]", events.seen.toString());
    }

    @Test
    public void unknownPlacementFails() {
        Events events = new Events();
        new InterstitialAdWrapper(app, appId, "no_such_placement", events).load();
        run(500);
        assertEquals("[error]", events.seen.toString());
    }
}
