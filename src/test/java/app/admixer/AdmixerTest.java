/*
 * Runs the Admixer path end to end against a local ad server. setUp registers one platform 50025
 * ad for the interstitial placement and points the SDK's static endpoints at the server. The test
 * loads through InterstitialAdWrapper and checks the request the server received, then shows the
 * ad and closes its dialog. FinishingWebView, registered as a shadow, fires the page-finished
 * callback that the SDK waits for.
 */
package app.admixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.sdk.api.Const;
import com.sdk.imp.internal.loader.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import adserver.AdServerStandIn;
import ads.AdChainTest;
import ads.manager.InterstitialAdWrapper;
import interstitial.AdmixerInterstitialAd;

/**
 * The Admixer network as the ad core drives it: the creator registered for platform 50025 inits
 * the in-house SDK and builds AdmixerAd, whose interstitial loads an offer from the ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FinishingWebView.class)
public class AdmixerTest {

    private static final String PLACEMENT = "FM_Clean_Result_Interstitial_New";

    /**
     * Each test instance gets its own server, which tearDown stops.
     */
    private final AdServerStandIn server = new AdServerStandIn();
    private Application app;
    private String appId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appId = AdChainTest.acceptConsent(app);
        AdChainTest.useConfig(app, appId, AdChainTest.placement(PLACEMENT, 3,
                AdChainTest.ad(50025, "mx_app", "mx_interstitial", 1.0)));
        // The creator's init pointed the SDK at the exchange; this machine's stand-in takes over.
        server.start();
        a_2.b = server.host();
        a_2.c = AdServerStandIn.OFFER_PATH;
        Const.BASE_URL = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds of wall time, idling the main looper and sleeping 20 ms each
     * round. On timeout it returns quietly, and the caller's assertion then reports the events
     * seen.
     */
    private static void runUntil(List<String> seen, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!seen.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void interstitialLoadsFromTheServerShowsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdChainTest.Events events = new AdChainTest.Events();
        List<String> seen = events.seen;
        new InterstitialAdWrapper(activity, appId, PLACEMENT, events).load();
        runUntil(seen, "loaded");
        assertEquals(seen.toString(), "loaded", seen.get(0));
        assertTrue(events.loaded instanceof AdmixerInterstitialAd);
        // The first request the server recorded must carry, as posid, the unit id from setUp's
        // config.
        assertTrue(server.getRequests().get(0), server.getRequests().get(0).contains("posid=mx_interstitial"));

        // Shown full screen over the activity; closing it closes the ad.
        events.loaded.show(activity);
        // Idling runs the posted show so the dialog exists before getLatestDialog reads it. The
        // second idle delivers the close callbacks after dismiss.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seen.toString(), seen.contains("closed"));
    }
}
