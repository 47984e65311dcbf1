/*
 * Parses an OpenRTB-style bid response body into a bid. The first bid of the first seatbid
 * supplies the ad markup, the price and the notice, billing and loss URLs, and the top-level id
 * supplies the auction id. All parsing happens once, in the constructor, and the getters only read
 * what it stored.
 */
package ad.bid.unity;

import ad.bid.model.Bid2;
import ads.http.HttpResponse;
import ads.log.BidLog;

import org.json.JSONArray;
import org.json.JSONObject;

class UnityBid implements Bid2 {

    private String adm;
    private String extra;
    private String currency;
    private double price;
    private String lossUrl;
    private String noticeUrl;
    private String billingUrl;
    private String auctionId;

    /**
     * Each string field starts empty, so a failed parse leaves empty strings rather than nulls and
     * the price stays 0.0. Fields assigned before a failing lookup keep their parsed values.
     */
    protected UnityBid(HttpResponse httpResponse) {
        adm = "";
        extra = "";
        currency = "";
        lossUrl = "";
        noticeUrl = "";
        billingUrl = "";
        auctionId = "";

        try {
            JSONObject bidObject = new JSONObject(httpResponse.getBody());
            JSONArray seatBidArray = bidObject.getJSONArray("seatbid");
            JSONObject seatBidToUse = seatBidArray.getJSONObject(0);
            JSONArray bidArray = seatBidToUse.getJSONArray("bid");
            JSONObject bidToUse = bidArray.getJSONObject(0);

            auctionId = bidObject.getString("id");
            lossUrl = bidToUse.getString("lurl");
            billingUrl = bidToUse.getString("burl");
            noticeUrl = bidToUse.getString("nurl");
            adm = bidToUse.getString("adm");
            // The response price is scaled by 100, so a price of 1.25 is stored as 125.0.
            price = bidToUse.getDouble("price") * 100;
            extra = "";
            currency = "USD";
        } catch (Exception e) {
            // A malformed body, a missing key or an empty seatbid or bid array all land here, and
            // the object is still returned with its defaults.
            BidLog.error("UnityBid", "Failed to parse response body", e);
        }
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getBillingUrl() {
        return billingUrl;
    }

    public String getLossUrl() {
        return lossUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    @Override
    public String getBidderName() {
        return UnityBidder.BIDDER_NAME;
    }

    @Override
    public String getPayload() {
        return adm;
    }

    @Override
    public double getPrice() {
        return price;
    }
}
