/*
 * Holds a BillingClient, an insertion-ordered listener set and a Handler; the one-argument
 * constructor binds that Handler to the main looper, while the other lets callers supply their
 * own.
 */
package app.billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient

class BillingConnectionHolder {

    private val billingClient: BillingClient
    private val listeners: MutableSet<Any>
    private val mainHandler: Handler

    constructor(billingClient: BillingClient) : this(billingClient, Handler(Looper.getMainLooper()))

    constructor(
        billingClient: BillingClient,
        mainHandler: Handler
    ) {
        this.billingClient = billingClient
        listeners = LinkedHashSet()
        this.mainHandler = mainHandler
    }

}
