/*
 * Drives a click on a NativeAd built from a fetched offer. The click must first start
 * PicksLoadingActivity. Once the click url's answer comes back, the page finishes and the store
 * page's market Intent is started. The test reuses CommonAdViewControllerTest's setup and fetch,
 * and one deadline bounds its own polling.
 */
package com.sdk.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.api.NativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServerStandIn;
import model.AdOffer;

/**
 * A click on an in-house offer shows the waiting page while its click url is followed, then
 * closes it and opens the offer's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class PicksLoadingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AdServerStandIn server = new AdServerStandIn();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Fails once the deadline has passed, otherwise runs queued main-looper work and sleeps 20 ms;
     * callers loop on it until their condition holds.
     */
    private static void idleUntil(long deadline) throws InterruptedException {
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void clickShowsTheWaitingPageUntilTheStoreOpens() throws Exception {
        // This is the same setup CommonAdViewControllerTest runs in its @Before; the @After here
        // stops the server again.
        CommonAdViewControllerTest.pointSdkAt(server, app);
        // The deadline is set before the fetch, so the store wait below gets whatever remains of
        // the 10 seconds; fetchOffer has its own separate limit.
        long deadline = System.currentTimeMillis() + 10000;
        AdOffer offer = CommonAdViewControllerTest.fetchOffer("home_native", 1);
        NativeAd ad = new NativeAd("home_native");
        ad.setCommonRawAd(offer);
        View card = new FrameLayout(app);
        ad.registerViewForInteraction(card);
        // Activities started before the click are cleared, so the next started one is the click's
        // own.
        shadowOf(app).clearNextStartedActivities();

        card.performClick();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(PicksLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // the answer is handed over on the main thread, so it may come while the page starts
        Activity page = Robolectric.buildActivity(PicksLoadingActivity.class, loading).setup().get();

        Intent store;
        // The first activity started after the loading page is taken as the store Intent.
        while ((store = shadowOf(app).getNextStartedActivity()) == null) {
            idleUntil(deadline);
        }
        assertEquals("market://details?id=offer.home_native.app0", store.getDataString());
        assertTrue(page.isFinishing());
        assertTrue(server.getRequests().contains("/track?ad=home_native-0"));
    }
}
