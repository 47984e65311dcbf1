/*
 * Implements the Play Billing connection-state callback for one BillingClient, keeping that client
 * together with a config, a utilities provider and a BillingConnectionHolder.
 */
package app.billing

import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.yandex.metrica.impl.ob.p_2
import com.yandex.metrica.impl.ob.q_2

class BillingStateListener @VisibleForTesting constructor(
    private val config: p_2,
    private val billingClient: BillingClient,
    private val utilsProvider: q_2,
    private val connectionHolder: BillingConnectionHolder
) :
    BillingClientStateListener {

    /**
     * Convenience constructor that wraps the same BillingClient in a new BillingConnectionHolder,
     * whose one-argument constructor binds its Handler to the main looper.
     */
    constructor(
        config: p_2,
        billingClient: BillingClient,
        utilsProvider: q_2
    ) : this(config, billingClient, utilsProvider, BillingConnectionHolder((billingClient)))

    override fun onBillingSetupFinished(billingResult: BillingResult) {}

    override fun onBillingServiceDisconnected() {}
}
