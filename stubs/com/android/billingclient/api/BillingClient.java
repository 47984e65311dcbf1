// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient: startConnection
// connects after a short delay on the main looper and reports OK; a purchase query answers unpaid
// (no purchases). Only a test's own call to setOwnedProductsForTest makes it answer otherwise.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final long CONNECT_DELAY_MS = 200;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile List<String> ownedProducts = Collections.emptyList();

    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the products that purchase queries report as owned from now on. */
    public static void setOwnedProductsForTest(String... productIds) {
        ownedProducts = Collections.unmodifiableList(Arrays.asList(productIds));
    }

    public void startConnection(BillingClientStateListener listener) {
        MAIN.postDelayed(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }, CONNECT_DELAY_MS);
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        MAIN.post(() -> {
            if (!ready) {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Service not connected"), Collections.emptyList());
                return;
            }
            List<Purchase> purchases = new ArrayList<>();
            for (String productId : ownedProducts) {
                purchases.add(new Purchase(productId));
            }
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
    }

    public static final class Builder {
        private Builder() {
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
