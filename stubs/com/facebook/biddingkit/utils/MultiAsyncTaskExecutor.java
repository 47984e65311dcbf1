// Stand-in for Facebook Bidding Kit's com.facebook.biddingkit.utils.MultiAsyncTaskExecutor: the
// kit's shared background executor.
package com.facebook.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MultiAsyncTaskExecutor {

    public static final Executor GENERAL_EXECUTOR = Executors.newCachedThreadPool();

    private MultiAsyncTaskExecutor() {
    }
}
