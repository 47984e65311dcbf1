/*
 * Exercises the Facebook path through the ad core on two placements that setUp registers: a native
 * placement loaded as a serial waterfall and rendered into the app's template, and an interstitial
 * on a bidding chain that is loaded through InterstitialAdWrapper and then shown. Two more tests
 * build the bidding adapter directly through biddingAdapter(). They check its virtual eCPM for
 * each combination of neighbour prices, and that only one win-or-loss notice reaches the bid.
 * setUp calls acceptConsent and useConfig before any test, so the config is in place before any
 * manager or wrapper is created.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.facebook.biddingkit.gen.BidWithNotification;
import com.lanbelor.ads.AmberAdSdk;
import com.root.clean.boost.explorer.filemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ad.config.AdConfig;
import ad.config.ConfigTypeFive;
import ad.config.ConfigTypeThree;
import ads.base.BaseAdManager;
import ads.cache.Ad;
import ads.listener.AdShowListener;
import ads.manager.InterstitialAdWrapper;
import app.dratavik.BidResponseHandler;
import app.dratavik.FacebookBiddingAdapter;
import facebook.FacebookAdPlatformCreator;
import interstitial.FacebookBiddingInterstitialAd;
import mapper.ListenerMapper;

/**
 * Facebook as the ad core drives it: FacebookAdPlatformCreator builds FacebookAd for a waterfall
 * and the bidding adapter for a bidding chain; both load and show on the Audience Network stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookNetworkTest {

    /**
     * These names are config keys, and with the "1234_" prefix they also become the ad unit ids in
     * setUp.
     */
    private static final String NATIVE = "FM_Clean_Result_Native_New";
    private static final String INTERSTITIAL = "FM_Clean_Result_Interstitial_New";

    private Application app;
    private String appId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        appId = AdChainTest.acceptConsent(app);
        // Native: a plain serial waterfall (load method 3). Interstitial: a bidding chain (6).
        AdChainTest.useConfig(app, appId,
                AdChainTest.placement(NATIVE, 3, AdChainTest.ad(50001, "1234", "1234_" + NATIVE, 2.0)),
                AdChainTest.placement(INTERSTITIAL, 6, AdChainTest.ad(50001, "1234", "1234_" + INTERSTITIAL, 2.0)));
    }

    @Test
    public void waterfallNativeFillsTheTemplate() {
        // The expected headline is "Ad " plus the unit id from setUp, so the check ties the
        // rendered text to the waterfall entry that filled.
        View view = AdChainTest.nativeView(app, appId, NATIVE);
        assertNotNull(view);
        TextView headline = view.findViewById(R.id.tv_head_line);
        assertEquals("Ad 1234_" + NATIVE, headline.getText().toString());
    }

    @Test
    public void biddingChainLoadsTheBidsInterstitialAndShowsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdChainTest.Events events = new AdChainTest.Events();
        new InterstitialAdWrapper(activity, appId, INTERSTITIAL, events).load();
        // The bidder token is read on a thread of its own.
        for (int i = 0; i < 100 && events.seen.isEmpty(); i++) {
            Thread.sleep(20);
            AdChainTest.run(100);
        }
        // The loop above ends at the first event of any kind, or after 100 rounds of a 20 ms sleep
        // and a looper run, so this assertion fails with the seen events if the load failed or
        // never answered.
        assertTrue(events.seen.toString(), events.loaded instanceof FacebookBiddingInterstitialAd);

        events.loaded.show(activity);
        AdChainTest.run(3000);
        // Shown and closed are checked by presence, not position, so other events arriving between
        // them do not fail the test.
        assertTrue(events.seen.toString(), events.seen.contains("shown"));
        assertTrue(events.seen.toString(), events.seen.contains("closed"));
    }

    @Test
    public void virtualPriceLiesBetweenTheNeighbours() {
        FacebookBiddingAdapter adapter = biddingAdapter();
        // Worked cases as asserted: a 4.0 neighbour above and a 2.0 below give 2.75, only the 4.0
        // gives 2.0, only the 2.0 gives 4.25, and neither gives -1.0. A null name with -1.0 is how
        // an absent neighbour is passed.
        adapter.setNeighborPrices("tp", 4.0, "placement", 2.0);
        assertEquals(2.75, adapter.getVirtualEcpm(), 1e-9);
        adapter.setNeighborPrices("tp", 4.0, null, -1.0);
        assertEquals(2.0, adapter.getVirtualEcpm(), 1e-9);
        adapter.setNeighborPrices(null, -1.0, "placement", 2.0);
        assertEquals(4.25, adapter.getVirtualEcpm(), 1e-9);
        adapter.setNeighborPrices(null, -1.0, null, -1.0);
        assertEquals(-1.0, adapter.getVirtualEcpm(), 1e-9);
    }

    @Test
    public void onlyTheFirstAuctionResultReachesTheBid() throws Exception {
        FacebookBiddingAdapter adapter = biddingAdapter();
        final List<String> notices = new ArrayList<>();
        // The bid is built by hand with price 200. notifyWin and notifyLoss append under a lock
        // because the kit calls them on its own executor, not on the test thread.
        new BidResponseHandler(adapter).handleBidResponse(new BidWithNotification() {
            @Override public String getPlacementId() { return "1234_p"; }
            @Override public String getPayload() { return "payload"; }
            @Override public double getPrice() { return 200; }
            @Override public void notifyWin() { synchronized (notices) { notices.add("win"); } }
            @Override public void notifyLoss() { synchronized (notices) { notices.add("loss"); } }
        });
        AdChainTest.run(500);
        // After the looper runs, the adapter reports 2.0, although the bid carried 200.
        assertEquals(2.0, adapter.getEcpm(), 1e-9);

        // Loss is set before win, and only the first result may reach the bid, so notices must
        // read [loss] and not [loss, win].
        adapter.setLosingPrice(1.0);
        adapter.setWinningPrice(3.0);
        // The kit is told on its own executor.
        for (int i = 0; i < 50; i++) {
            synchronized (notices) {
                if (!notices.isEmpty()) break;
            }
            Thread.sleep(20);
        }
        // The extra 100 ms after the first notice gives any second notice time to arrive, so the
        // equality check would catch it.
        Thread.sleep(100);
        synchronized (notices) {
            assertEquals("[loss]", notices.toString());
        }
    }

    /** The creator's controller for an interstitial of the bidding chain (load method 6). */
    private FacebookBiddingAdapter biddingAdapter() {
        // The manager comes from the SDK's factory with a throwaway Events listener, which gives
        // the adapter an owner.
        BaseAdManager manager = (BaseAdManager) AmberAdSdk.getInstance().getAdManagerFactory()
                .createInterstitialManager(app, appId, INTERSTITIAL,
                        ListenerMapper.toAdListener(new AdChainTest.Events()));
        AdConfig config = ConfigTypeThree.builder(ConfigTypeFive.builder()
                .setPlacementId("c-" + INTERSTITIAL)
                .setFormat(3)
                .setMaxCount(6)
                .setRefreshSeconds(50001)
                .setCategory(INTERSTITIAL)
                .setSubCategory(INTERSTITIAL)
                .setSlotName("1234")
                .setSlotGroup("1234_" + INTERSTITIAL)
                .setRatio(2.0)
                .build()).build();
        // The cast fails if the creator picks another controller type for this config.
        FacebookBiddingAdapter adapter =
                (FacebookBiddingAdapter) new FacebookAdPlatformCreator().createAdapter(manager, config);
        // The listeners a loader would set; the creative's events are not looked at here.
        adapter.setAdInfo(ad -> { });
        adapter.setAdListener(new AdShowListener() {
            @Override public void onAdShown(Ad ad) { }
            @Override public void onAdClicked(Ad ad) { }
            @Override public void onAdClosed(Ad ad) { }
        });
        return adapter;
    }
}
