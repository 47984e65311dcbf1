/*
 * Requests an AppLovin interstitial bid for this app in three steps. requestBid registers a
 * bid-token listener on AppLovinPlatform. dispatchBid rejects an empty token or hands fetchBid to
 * the shared general executor. fetchBid then builds a bidder from the app's package name and the
 * token, and reports to the BidCallback. Each token that reaches dispatchBid leads to exactly one
 * onSuccess or onFailure call.
 */
package applovin.bidding;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.utils.MultiAsyncTaskExecutor;
import com.applovin.biddingkit.utils.RandomString;

import applovin.AppLovinPlatform;

public class BidRequester {

    /**
     * Receives the outcome. onSuccess also gets the bidder and request id that were used, so the
     * caller can tie the bid back to its request.
     */
    public interface BidCallback{
        void onSuccess(@NonNull AppLovinBidder bidder, @NonNull String requestId, @NonNull Bid bid);
        void onFailure(@NonNull String msg);
    }

    public static void requestBid(@NonNull BidTarget  target, @NonNull BidCallback callback){
        // get bid token
        AppLovinPlatform.getPlatform()
                .setListener(bidToken -> dispatchBid(callback, target, bidToken));
    }

    private static void fetchBid(BidTarget target, String bidToken, BidCallback callback){
        // Runs before the request, so the target's ad info is reset even when this attempt fails.
        target.getAdInfo().reset();
        Context context = GlobalConfig.getInstance().getGlobalContext();
        AppLovinBidder bidder = (AppLovinBidder) new AppLovinBidder.Builder(
                context.getPackageName(),
                "Android",
                AppLovinAdFormat.INTERSTITIAL,
                bidToken)
                .build();
        // A fresh random id is made for each attempt, and the same id goes to requestBid and to
        // onSuccess.
        String requestId = RandomString.get();
        Bid bid = bidder.requestBid(requestId);
        // A bid is accepted only with a non-null Bid, a price above zero and a non-empty payload.
        // Otherwise the first check that fails, in that order, picks the failure message.
        if (bid != null && bid.getPrice() > 0 && !TextUtils.isEmpty(bid.getPayload())) {
            callback.onSuccess(bidder, requestId, bid);
        } else {
            if(bid == null){
                callback.onFailure("applovin bid is null");
            }else if(bid.getPrice() <= 0){
                callback.onFailure("applovin bid price is not greater than 0");
            }
            else if(TextUtils.isEmpty(bid.getPayload())){
                callback.onFailure("applovin bid payload is null");
            }
            else {
                callback.onFailure("applovin bid is invalid");
            }
        }
    }

    private static void dispatchBid(BidCallback callback,
                                    BidTarget  target, String bidToken){
        if(TextUtils.isEmpty(bidToken)){
            callback.onFailure("bidToken is null");
        }else {
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> fetchBid(target, bidToken, callback));
        }
    }
}
