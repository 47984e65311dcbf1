package applovin.bidding;

import androidx.annotation.NonNull;

import ads.response.AdResponse;

/**
 * What a bid is requested for: the ad whose request record starts afresh with each bid.
 */
public interface BidTarget {

    @NonNull
    AdResponse getAdInfo();
}
