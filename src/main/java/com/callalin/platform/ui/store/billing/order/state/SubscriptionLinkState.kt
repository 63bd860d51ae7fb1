/*
 * Links an already issued stamp subscription to the vendor purchase data. It then adopts the user
 * and subscription ids the server returns as the transaction's own. Both inputs come from the
 * shared transaction, so stampId must already be set, which the issue state does, and purchaseData
 * must be filled before this state runs. Invalid input, invalid responses and server errors all
 * end process() with a thrown NUIStoreErrors value.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

class SubscriptionLinkState(
    override val transaction: NUIStoreMutableTransaction
) : NUIOrderState {
    /**
     * Reaching this state marks the transaction as purchased rather than issued.
     */
    override val status = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        //[1] 빌링 서브스크립션 링크 요청을 합니다.
        NUIStoreLog.dd("[Billing] Attempt to subscription link at stamp.")
        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData
        // If either value is empty, the whole transaction is logged and process() fails before
        // contacting the server.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(Store.BILLING, "[purchase - failed] Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
            ))
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData")
        }
        NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.SubscriptionLink(
                ticket = NUIStore.ticket,
                subscriptionId = stampId,
                purchaseData = purchaseData
            )
        ).run {
            val service = NXPStampApiService()
            service.subscriptionLink(this)
        }.onSuccess { success ->
            NUIStoreLog.dd("[subscription link - success] response:$success")
            // Both ids must be non-empty, because the next two lines overwrite the transaction's
            // existing values with them.
            if (success.userId.isEmpty() || success.subscriptionId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            // The server's userId replaces whatever the transaction carried before, which may
            // differ from the one sent at issue time.
            transaction.userId = success.userId
            transaction.stampId = success.subscriptionId
        }.onFailure { failure ->
            failure as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription link - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to failure.toJsonString().toString()))
            throw NUIStoreErrors.stampError(failure)
        }
    }
}
