/*
 * Supplies the AppLovin SDK bid token through the ValueFetcher base, under the name passed to its
 * constructor.
 */
package applovin.bidding;

import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.applovin.sdk.AppLovinSdk;

import fetcher.ValueFetcher;

public class BidTokenFetcher extends ValueFetcher<String> {

    public BidTokenFetcher() {
        super("AppLovin-BidderTokenFetcher");
    }

    @Nullable
    @Override
    protected String fetchValue() {
        // Resolves the SDK instance from the global application context on each fetch.
        return AppLovinSdk.getInstance(GlobalConfig.getInstance().getGlobalContext()).getAdService().getBidToken();
    }
}
