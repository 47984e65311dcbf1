/*
 * Runs one Unity header-bidding request per auction and routes that auction's later win, display
 * and loss notices. requestBid registers a UnityNotifier under the auction id, posts the payload
 * to the configured URL and hands the parsed bid to that notifier. The notify methods look the
 * notifier up by the same id, so requestBid must run first or the notice is only logged as an
 * error. The synchronized notifier map is the shared state. An entry leaves it on notifyLoss, or
 * on notifyDisplayWinner when this bidder won.
 */
package ad.bid.unity;

import androidx.annotation.Nullable;

import ad.bid.Bidder;
import ad.bid.auction.AuctionEntry;
import ad.bid.model.AuctionType;
import ad.bid.model.Bid2;
import ad.bid.model.PlacementInfo;
import ads.http.HttpResponse;
import ads.info.AppInfo2;
import ads.log.BidLog;
import ads.net.HttpClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnityBidder implements Bidder {

	/**
	 * Compared with AuctionEntry names to tell whether this bidder won.
	 */
	public static String BIDDER_NAME = "UNITY_BIDDER";

	protected final UnityBidderBuilder builder;
	private final UnityBidConfig config;

	private Map<String, UnityNotifier> notifiers;

	/**
	 * The auction id becomes the builder's request id, so the payload's top-level id equals the
	 * auction id.
	 */
	public JSONObject buildBidRequest(String auctionId) {
		builder.setRequestId(auctionId);
		return UnityBidPayloadBuilder.buildPayload(builder);
	}

	/**
	 * Sends the bid's notice URL through the auction's notifier and leaves the notifier in the map
	 * for the display and loss notices.
	 */
	public void notifyBidderWinner(String auctionId, @Nullable AuctionEntry entry, String contentId) {
		if (entry == null) {
			BidLog.warn("UnityBidder", "Received null winner entry to notify in display winner");
			return;
		}

		// A miss only logs.
		UnityNotifier notifier = notifiers.get(auctionId);
		if (notifier != null) {
			notifier.notifyBidderWinner(auctionId, entry);
		} else {
			BidLog.error("UnityBidder",
					"Unity Bidder did not get to initialize notifier", new Throwable());
		}
	}

	/**
	 * The notifier sends the billing URL only when the entry name is BIDDER_NAME; for any other
	 * winner its URL builder returns empty and nothing is sent.
	 */
	public void notifyDisplayWinner(String auctionId, @Nullable AuctionEntry entry, String contentId) {
		if (entry == null) {
			BidLog.warn("UnityBidder", "Received null winner entry to notify in display winner");
			return;
		}

		// A losing bidder keeps its notifier for the loss notice that follows.
		UnityNotifier notifier = BIDDER_NAME.equals(entry.getEntryName())
				? notifiers.remove(auctionId) : notifiers.get(auctionId);
		if (notifier != null) {
			notifier.notifyDisplayWinner(auctionId, entry);
		} else {
			BidLog.error("UnityBidder",
					"Unity Bidder did not get to initialize notifier", new Throwable());
		}
	}

	/**
	 * Removes the notifier in every case, so a second loss notice for the same auction only logs
	 * an error. A null entry is passed on and is reported as no-bid.
	 */
	public void notifyLoss(String auctionId, @Nullable AuctionEntry entry, String contentId) {
		UnityNotifier notifier = notifiers.remove(auctionId);
		if (notifier != null) {
			notifier.notifyLoss(auctionId, entry);
		} else {
			BidLog.error("UnityBidder",
					"Unity Bidder did not get to initialize notifier", new Throwable());
		}
	}

	public Bid2 requestBid(String auctionId) {
		// The notifier is registered before the network call, so it exists even when the request
		// fails; it then holds a null bid and sends nothing.
		notifiers.put(auctionId, new UnityNotifier());

		long startTimeMillis = System.currentTimeMillis();

		HttpResponse response = HttpClient.post(config.getBidUrl(),
				builder.getTimeout(), buildBidRequest(auctionId).toString());

		UnityBid bid = UnityBidFactory.createBid(response, startTimeMillis);

		// A notify call made while the post was running may already have removed the notifier, so
		// it is looked up again rather than reused.
		if (notifiers.containsKey(auctionId)) {
			notifiers.get(auctionId).setBid(bid);
		} else {
			BidLog.info("UnityBidder", "Failed to find bidder in notifiers list");
		}

		return bid;
	}

	/**
	 * The configuration is read once here, so a later config change takes effect only in a new
	 * bidder.
	 */
	private UnityBidder(UnityBidderBuilder builder) {
		this.builder = builder;
		this.notifiers = Collections.synchronizedMap(new HashMap<String, UnityNotifier>());
		this.config = new UnityBidConfig(AppInfo2.getConfig());
	}

	/**
	 * Holds the request settings that the payload builder reads. The request id is overwritten on
	 * every buildBidRequest call.
	 */
	public static class UnityBidderBuilder {

		/**
		 * Starts at 0, so the first impression id is "1".
		 */
		protected int impCounter = 0;

		private int timeout;
		private String buyerUid;
		private String appId;
		private String placementId;
		private String requestId;
		private boolean testMode;
		private PlacementInfo placement;
		private final AuctionType auctionType = AuctionType.FIRST_PRICE;

		public UnityBidderBuilder(String appId, String placementId, PlacementInfo placement, String buyerUid) {
			// The timeout is captured when the builder is made, not read again per request.
			timeout = AppInfo2.getTimeoutMs();
			this.appId = appId;
			this.placementId = placementId;
			this.placement = placement;
			this.buyerUid = buyerUid;
		}

		public Bidder build() {
			return new UnityBidder(this);
		}

		protected PlacementInfo getPlacement() {
			return placement;
		}

		protected String getAppId() {
			return appId;
		}

		protected String getRequestId() {
			return requestId;
		}

		protected AuctionType getAuctionType() {
			return auctionType;
		}

		protected String getBuyerUid() {
			return buyerUid;
		}

		protected String nextImpId() {
			impCounter += 1;
			return impCounter + "";
		}

		protected boolean isTestMode() {
			return testMode;
		}

		protected int getTimeout() {
			return timeout;
		}

		public UnityBidderBuilder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public UnityBidderBuilder setTestMode(boolean testMode) {
			this.testMode = testMode;
			return this;
		}
	}
}
