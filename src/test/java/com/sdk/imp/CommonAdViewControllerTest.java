/*
 * Tests CommonAdViewController against an AdServerStandIn. Each test fetches offers through
 * AdLoader and hands the first one to a controller. It then watches both the listener callbacks
 * and the requests the server records. pointSdkAt, waitFor and fetchOffer are static so
 * PicksLoadingActivityTest can reuse them; the server is started before each test and stopped
 * after it.
 */
package com.sdk.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.R;
import com.sdk.imp.internal.loader.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServerStandIn;
import loader.AdLoader;
import loader.AdResponse;
import model.AdOffer;

@RunWith(RobolectricTestRunner.class)
public class CommonAdViewControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdServerStandIn server = new AdServerStandIn();
    /**
     * Listener callbacks in arrival order: the prepared View, the strings impression and click, or
     * the Integer error code.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void pointSdkAtStandIn() throws Exception {
        pointSdkAt(server, app);
    }

    /**
     * Starts the ad-server stand-in and points the SDK's settings at it; shared with
     * PicksLoadingActivityTest.
     */
    static void pointSdkAt(AdServerStandIn server, Application app) throws Exception {
        // The server is started before its host and base url are read, and all the settings are
        // assigned before AdSdk.init runs.
        server.start();
        a_2.b = server.host();
        a_2.c = AdServerStandIn.OFFER_PATH;
        Const.BASE_URL = server.baseUrl();
        AdSdk.init(app, "test", "user", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls done until it returns true, failing through the assertion after 10 seconds. Each turn
     * idles the main looper so callbacks posted there run, then sleeps 20 ms so background work
     * can progress.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Loads at most 2 offers for posId with the given template and returns the first of them. Both
     * listener methods record the response, so a failed load also ends the wait instead of running
     * into the timeout.
     */
    static AdOffer fetchOffer(String posId, int template) throws Exception {
        final List<AdResponse> got = new ArrayList<>();
        AdLoader loader = new AdLoader(posId);
        loader.setTemplate(template);
        loader.setMaxCount(2);
        loader.setListener(new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
                got.add(response);
            }

            @Override
            public void onFailed(AdResponse response) {
                got.add(response);
            }
        });
        loader.load();
        waitFor(() -> !got.isEmpty());
        assertEquals(2, got.get(0).getOffers().size());
        return got.get(0).getOffers().get(0);
    }

    private CommonAdViewController controller(String posId) {
        CommonAdViewController controller = new CommonAdViewController(app);
        controller.setPosId(posId);
        controller.setCommonAdListener(new CommonAdViewController.CommonAdListener() {
            @Override
            public void onViewPrepared(View view) {
                events.add(view);
            }

            @Override
            public void onImpresssion() {
                events.add("impression");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onViewPrepareFailed(int error) {
                events.add(error);
            }
        });
        return controller;
    }

    @Test
    public void nativeOfferFillsItsViewAndReportsTheClick() throws Exception {
        AdOffer offer = fetchOffer("home_native", 1);
        controller("home_native").loadAd(offer);
        waitFor(() -> !events.isEmpty());
        // The first event must be the prepared View; the cast fails if an error code arrived
        // first.
        View root = (View) events.get(0);
        assertEquals("Offer 1 for home_native", ((TextView) root.findViewById(R.id.native_title)).getText().toString());
        assertEquals("Offer 1 of 2 for home_native", ((TextView) root.findViewById(R.id.native_des)).getText().toString());
        assertEquals("Install", ((TextView) root.findViewById(R.id.native_cta)).getText().toString());
        // The icon is polled for because it is only checked to become visible some time after the
        // texts are set.
        waitFor(() -> root.findViewById(R.id.native_icon_image).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.native_cta).performClick();
        // The click callback, the tracking hit for offer 0 and the url_redirected event are
        // awaited in one condition, so the test does not depend on the order they arrive in.
        waitFor(() -> events.contains("click")
                && server.getRequests().contains("/track?ad=home_native-0")
                && server.getRequests().stream().anyMatch(r -> r.startsWith("/event?name=url_redirected")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("/click?ad=home_native-0")));
        // The click url redirects to the store page, which the click then opens.
        waitFor(() -> {
            Intent started;
            // Every started activity is drained on each poll, so intents started before the store
            // page are skipped.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if ("market://details?id=offer.home_native.app0".equals(started.getDataString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void unsupportedShowTypeFailsAndIsReportedAbandoned() throws Exception {
        AdOffer offer = fetchOffer("odd_slot", 4);
        controller("odd_slot").loadAd(offer);
        waitFor(() -> !events.isEmpty());
        // The error reaches the listener as an Integer, so it is compared with the boxed value
        // 108.
        assertEquals(108, events.get(0));
        // The abandon status for offer 0 of odd_slot is awaited on the server rather than checked
        // at once.
        waitFor(() -> server.getRequests().contains("/status?posid=odd_slot&ad=odd_slot-0&status=abandon"));
    }
}
