package ad.tt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.controllerdata.ControllerManager;
import app.ads.data.AdImpressionInfo;
import com.lanbelor.ads.config.db.AdsDatabase;
import ads.interstitial.InterstitialAd;
import ads.interstitial.InterstitialAdListener;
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
    private final List<String> seen = new ArrayList<>();
    private final InterstitialAd[] loaded = new InterstitialAd[1];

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
        run(1000);
    }

    @After
    public void tearDown() {
        System.clearProperty(TTAdSdk.NO_FILL_PROPERTY);
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private InterstitialAdWrapper load(Activity activity) {
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper(activity, appId, PLACEMENT, new InterstitialAdListener() {
            @Override public void onAdLoaded(InterstitialAd ad) { loaded[0] = ad; seen.add("loaded"); }
            @Override public void onError(String error) { seen.add("error"); }
            @Override public void onAdOpened(InterstitialAd ad) { seen.add("opened"); }
            @Override public void onAdShown(InterstitialAd ad) { seen.add("shown"); }
            @Override public void onAdClicked(InterstitialAd ad) { seen.add("clicked"); }
            @Override public void onAdClosed(InterstitialAd ad) { seen.add("closed"); }
        });
        wrapper.load();
        run(3000);
        return wrapper;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load(activity);
        assertEquals(seen.toString(), "loaded", seen.get(0));
        assertTrue(loaded[0] instanceof TikTokInterstitialAd);

        loaded[0].show(activity);
        run(500);
        assertTrue(seen.toString(), seen.contains("shown"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        run(500);
        assertTrue(seen.toString(), seen.contains("closed"));

        // The impression row is written off the main thread; only this ad's chain counts, and the
        // table is emptied for the tests that follow (the database outlives the test).
        String chainId = ((TikTokInterstitialAd) loaded[0]).getUniqueChainId();
        List<AdImpressionInfo> rows = new ArrayList<>();
        for (int i = 0; i < 60 && rows.isEmpty(); i++) {
            Thread.sleep(50);
            onWorker(() -> {
                for (AdImpressionInfo row : AdsDatabase.getInstance(app).impressionDao().getAllImpressions()) {
                    if (chainId.equals(row.getChainId())) rows.add(row);
                }
            });
        }
        assertEquals(1, rows.size());
        onWorker(() -> AdsDatabase.getInstance(app).clearAllTables());
    }

    private static void onWorker(Runnable work) throws InterruptedException {
        Thread worker = new Thread(work);
        worker.start();
        worker.join();
    }

    @Test
    public void noFillFailsOnce() {
        System.setProperty(TTAdSdk.NO_FILL_PROPERTY, "true");
        InterstitialAdWrapper wrapper = load(Robolectric.buildActivity(Activity.class).setup().get());
        // The app holds a failed interstitial (its cache strategy) until a screen asks to show it,
        // as AdManager.canShowInterstitial does.
        wrapper.show();
        assertEquals("[error]", seen.toString());
    }
}
