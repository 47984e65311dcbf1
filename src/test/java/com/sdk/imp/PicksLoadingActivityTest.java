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

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.api.NativeAd;
import com.sdk.imp.internal.loader.a_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServerStandIn;
import loader.AdLoader;
import loader.AdResponse;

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

    private static void idleUntil(long deadline) throws InterruptedException {
        assertTrue("timed out", System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    @Test
    public void clickShowsTheWaitingPageUntilTheStoreOpens() throws Exception {
        server.start();
        a_2.b = server.host();
        a_2.c = AdServerStandIn.OFFER_PATH;
        Const.BASE_URL = server.baseUrl();
        AdSdk.init(app, "test", "user", false);
        final List<AdResponse> got = new ArrayList<>();
        AdLoader loader = new AdLoader("home_native");
        loader.setTemplate(1);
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
        long deadline = System.currentTimeMillis() + 10000;
        while (got.isEmpty()) {
            idleUntil(deadline);
        }
        NativeAd ad = new NativeAd("home_native");
        ad.setCommonRawAd(got.get(0).getOffers().get(0));
        View card = new FrameLayout(app);
        ad.registerViewForInteraction(card);
        shadowOf(app).clearNextStartedActivities();

        card.performClick();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(PicksLoadingActivity.class.getName(), loading.getComponent().getClassName());
        // the answer is handed over on the main thread, so it may come while the page starts
        Activity page = Robolectric.buildActivity(PicksLoadingActivity.class, loading).setup().get();

        Intent store;
        while ((store = shadowOf(app).getNextStartedActivity()) == null) {
            idleUntil(deadline);
        }
        assertEquals("market://details?id=offer.home_native.app0", store.getDataString());
        assertTrue(page.isFinishing());
        assertTrue(server.getRequests().contains("/track?ad=home_native-0"));
    }
}
