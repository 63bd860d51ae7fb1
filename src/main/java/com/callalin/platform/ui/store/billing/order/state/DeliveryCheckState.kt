/*
 * Checks with the stamp service whether a purchase was delivered; this order state reports the
 * Finished status. process() first rethrows any preset forceError and rejects an empty stampId. It
 * then runs a NUIBillingDeliveryTracker for that id and stores the returned stamp status on the
 * shared transaction before deciding. Only NXPStampStatus.Finished lets process() return normally;
 * Refund and every other status end in a thrown error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampStatus
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

internal class DeliveryCheckState(
    override val transaction: NUIStoreMutableTransaction,
    val forceError: NUIStoreError? = null
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.Finished

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to check delivery status at stamp.")
        forceError?.let {
            throw it
        }
        val stampId = transaction.stampId
        // An empty id is rejected before any tracker is built, and the log carries the whole
        // transaction so the state can be inspected.
        if (stampId.isEmpty()) {
            NUIStoreLog.e(
                Store.BILLING,
                "[delivery check - failed] Parameter is invalid. stampId:$stampId",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:$stampId")
        }

        val billingDeliveryChecker = NUIBillingDeliveryTracker(stampId)
        // start() yields a status and an optional error as a pair. The status is written to the
        // transaction before the when, so it stays recorded even when a throw follows.
        val (stampStatus, error) = billingDeliveryChecker.start()
        transaction.deliveryStatus = stampStatus

        when (stampStatus) {
            NXPStampStatus.Finished -> {
                NUIStoreLog.dd("finished transaction.")
            }
            // A refund counts as a failure here: Refund stays on the transaction as
            // deliveryStatus, but process() throws an unknown error.
            NXPStampStatus.Refund -> {
                NUIStoreLog.dd("refunded transaction.")
                throw NUIStoreErrors.unknownError("Refunded transaction. stampStatus:$stampStatus")
            }
            else -> {
                NUIStoreLog.dd("failed transaction.")
                // For any other status the tracker's own error is thrown if it returned one;
                // otherwise a generic unknown error is raised, so this branch always throws.
                error?.let {
                    throw it
                } ?: run {
                    throw NUIStoreErrors.unknownError("Unable to check error. stampStatus:$stampStatus")
                }
            }
        }
    }
}
