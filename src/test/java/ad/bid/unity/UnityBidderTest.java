/*
 * Runs the Unity bidder under Robolectric against a local HttpServer. The server logs every
 * request URI and answers /bid with one fixed seat bid, returning empty bodies for every other
 * path. Each test builds a bidder, requests a bid for auction-1, then signals a win or loss and
 * polls the request log for the notice it expects. setUp points the stored remote config at the
 * server and clears the helper's cached preferences, so each test reads the config afresh.
 */
package ad.bid.unity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.amber.lib.config.GlobalConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.bid.Bidder;
import ad.bid.auction.AuctionEntry;
import ad.bid.model.Bid2;
import ad.bid.model.PlacementInfo;
import ads.info.AppInfo2;
import remote.RemoteConfigHelper;

/**
 * The Unity header bidder against a bid server on this machine (the bidding config's bid_url):
 * one bid per auction, then the winner's billing URL or the loss URL of that auction.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBidderTest {

    // One server for the class: the remote config keeps the first bid_url it reads.
    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;
    /**
     * Base URL carrying the port the system picked; the bid response builds its notice URLs on it.
     */
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            String body = "";
            if (ex.getRequestURI().getPath().equals("/bid")) {
                // The test expects the bidder to turn this 1.25 price into 125.0 cents; the URL
                // macros are left in place for the bidder to fill.
                body = "{\"id\":\"auction-1\",\"seatbid\":[{\"bid\":[{\"price\":1.25,\"adm\":\"<ad/>\","
                        + "\"lurl\":\"" + base + "/loss?a=${AUCTION_ID}&r=${AUCTION_LOSS}\","
                        + "\"burl\":\"" + base + "/bill?a=${AUCTION_ID}&p=${AUCTION_PRICE}\","
                        + "\"nurl\":\"" + base + "/notice?a=${AUCTION_ID}&p=${AUCTION_PRICE}\"}]}]}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body; 0 would mean a chunked response of unknown
            // length.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        requests.clear();
        // RemoteConfigHelper keeps the preferences of the first app it saw; each test has its own.
        try {
            java.lang.reflect.Field field = RemoteConfigHelper.class.getDeclaredField("preferences");
            field.setAccessible(true);
            // Nulling the static field makes RemoteConfigHelper open this test's application
            // preferences on its next use.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.getSharedPreferences(RemoteConfigHelper.PREFS, Context.MODE_PRIVATE).edit()
                .putString(AppInfo2.KEY_BIDDING_CONFIG, "{\"unity\":{\"bid_url\":\"" + base + "/bid\"}}").commit();
    }

    private static AuctionEntry entry(String name, double cents) {
        return new AuctionEntry() {
            @Override public String getEntryName() { return name; }
            @Override public double getCPMCents() { return cents; }
        };
    }

    private void waitForRequests(int count) throws InterruptedException {
        // Polls for up to 5 s, since notices may arrive after the call returns; the caller's
        // assertions then show what came in.
        long end = System.currentTimeMillis() + 5000;
        while (requests.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private Bidder bidder() {
        return new UnityBidder.UnityBidderBuilder("app-1", "placement-1",
                new PlacementInfo("placement-1", "banner", 320, 50, false), "buyer-1").build();
    }

    @Test
    public void winnerIsBilledAtTheAuctionPrice() throws Exception {
        Bidder bidder = bidder();
        Bid2 bid = bidder.requestBid("auction-1");
        assertEquals(125.0, bid.getPrice(), 0.001);
        assertEquals("<ad/>", bid.getPayload());

        bidder.notifyDisplayWinner("auction-1", entry(UnityBidder.BIDDER_NAME, 150), "c");
        waitForRequests(2);
        // Request 0 is the bid; the winner's 150 cents become 1.5 in the billing URL, so the URL
        // carries the winning price rather than Unity's bid.
        assertEquals("/bill?a=auction-1&p=1.5", requests.get(1));
    }

    @Test
    public void lossWithoutWinnerReportsNoBidAndOtherWinnerIsNotBilled() throws Exception {
        Bidder bidder = bidder();
        bidder.requestBid("auction-1");
        // Another bidder's win bills nothing for Unity.
        bidder.notifyDisplayWinner("auction-1", entry("OTHER", 300), "c");
        bidder.notifyLoss("auction-1", null, "c");
        waitForRequests(2);
        // The extra wait lets any stray billing request arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(2, requests.size());
        // With no winner given, the loss reason macro is filled with 100.
        assertEquals("/loss?a=auction-1&r=100", requests.get(1));
    }
}
