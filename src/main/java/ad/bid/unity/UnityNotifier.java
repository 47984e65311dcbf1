/*
 * Holds one auction's UnityBid and fires its notice, billing or loss URL with the auction macros
 * filled in. Each notify method builds its URL on the caller's thread. When the URL is non-empty,
 * it sends a GET with a 2000 ms timeout on the shared notify executor and only logs the status.
 * Without setBid, or with a null bid, every URL builder returns an empty string and nothing is
 * sent.
 */
package ad.bid.unity;

import android.text.TextUtils;

import ad.bid.BidResult;
import ad.bid.auction.AuctionEntry;
import ads.http.HttpResponse;
import ads.log.BidLog;
import ads.net.HttpClient;
import ads.util.ThreadPools;

class UnityNotifier {

    private UnityBid bid;
    private final int timeoutMs = 2000;

    UnityNotifier() {

    }

    private void sendBidderWinner(String url){

        HttpResponse response = HttpClient.get(url, getTimeoutMs());

        // A null response is logged as "null" rather than a status code.
        BidLog.info("UnityNotifier", "Unity notifyBidderWinner " + url + " with http status " + (response == null ? "null" : response.getStatusCode()));
    }

    private void sendDisplayWinner(String url){
        HttpResponse response = HttpClient.get(url, getTimeoutMs());

        BidLog.info("UnityNotifier", "Unity notifyDisplayWinner " + url + " with http status " + (response == null ? "null" : response.getStatusCode()));

    }

    private void sendLoss(String url){
        HttpResponse response = HttpClient.get(url, getTimeoutMs());

        BidLog.info("UnityNotifier", "Unity notifyLoss " + url + " with http status " + (response == null ? "null" : response.getStatusCode()));

    }

    public void notifyBidderWinner(String auctionId, AuctionEntry entry) {
        String url = buildBidderWinnerUrl(entry);
        if (!TextUtils.isEmpty(url)) {
            ThreadPools.notifyExecutor.execute(() -> sendBidderWinner(url));
        }
    }

    public void notifyDisplayWinner(String auctionId, AuctionEntry entry) {
        String url = buildDisplayWinnerUrl(entry);
        if (!TextUtils.isEmpty(url)) {
            ThreadPools.notifyExecutor.execute(() -> sendDisplayWinner(url));
        }
    }

    public void notifyLoss(String auctionId, AuctionEntry entry) {
        String url = buildLossUrl(entry);
        if (!TextUtils.isEmpty(url)) {
            ThreadPools.notifyExecutor.execute(() -> sendLoss(url));
        }
    }



    /**
     * Only when the entry is this bidder: ${AUCTION_ID} becomes the parsed auction id and
     * ${AUCTION_PRICE} the entry's cents divided by 100, so 250 cents gives "2.5".
     */
    protected String buildDisplayWinnerUrl(AuctionEntry entry) {
        if (bid != null && bid.getBillingUrl() != null && entry != null && UnityBidder.BIDDER_NAME.equals(entry.getEntryName())) {
            return bid.getBillingUrl()
                    .replace("${AUCTION_ID}", bid.getAuctionId())
                    .replace("${AUCTION_PRICE}", Double.toString(entry.getCPMCents() / 100.0));
        }
        return "";
    }


    /**
     * Built for any entry. A null entry gives the NO_BID code and leaves ${AUCTION_PRICE}
     * unreplaced; otherwise the OUTBID code and the winner's price are filled in, so 180 cents
     * gives "1.8".
     */
    protected String buildLossUrl(AuctionEntry entry) {
        if (bid != null && bid.getLossUrl() != null) {
            String url = bid.getLossUrl().replace("${AUCTION_ID}", bid.getAuctionId());
            if (entry == null) {
                return url.replace("${AUCTION_LOSS}", BidResult.NO_BID.getCodeString());
            } else {
                return url.replace("${AUCTION_LOSS}", BidResult.OUTBID.getCodeString())
                        .replace("${AUCTION_PRICE}", Double.toString(entry.getCPMCents() / 100.0));
            }
        }
        return "";
    }

    /**
     * Same rule as the billing URL: only this bidder's own winning entry gets a notice URL.
     */
    protected String buildBidderWinnerUrl(AuctionEntry entry) {
        if (bid != null && bid.getNoticeUrl() != null && entry != null && UnityBidder.BIDDER_NAME.equals(entry.getEntryName())) {
            return bid.getNoticeUrl()
                    .replace("${AUCTION_ID}", bid.getAuctionId())
                    .replace("${AUCTION_PRICE}", Double.toString(entry.getCPMCents() / 100.0));
        }
        return "";
    }

    /**
     * May receive null when the bid request produced no bid.
     */
    protected void setBid(UnityBid bid) {
        this.bid = bid;
    }

    private int getTimeoutMs() {
        return timeoutMs;
    }
}
