/*
 * Asks the stamp server to issue a subscription for the transaction's first product, combining
 * store-wide values from NUIStore with the transaction's user, meta and payload fields. The
 * request goes through a new NXPStampApiService. On success the returned subscription id and
 * encrypted user id are written back onto the shared mutable transaction. SubscriptionLinkState
 * later reads that stampId and refuses to run while it is empty. Any failure is logged and
 * rethrown as a stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampIssueType
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

class SubscriptionIssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType = NXPStampIssueType.Normal
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.Issued
    /**
     * Restore issues get a "Recover" prefix on the inherited name, so recovery runs can be told
     * apart from normal issues in state names.
     */
    override val stateName = when (issueType) {
        NXPStampIssueType.Restore -> "Recover${super.stateName}"
        else -> super.stateName
    }

    override suspend fun process() {
        //[1] 빌링 서브스크립션 스탬프 발행 요청을 합니다.
        NUIStoreLog.dd("[Billing] Attempt to subscription issue at stamp. issueType:$issueType")
        // Only the first product is sent. An empty product list fails here, before any network
        // call is made.
        val product = transaction.products.firstOrNull()
            ?: throw NUIStoreErrors.billingParameterInvalidError("in SubscriptionIssueState, transaction.products is empty.")
        NXPStampApi.Sdk(
            api = NXPStampApi.SdkApi.SubscriptionIssue(
                ticket = NUIStore.ticket,
                clientId = NUIStore.clientId,
                packageName = NUIStore.packageName,
                userId = transaction.userId,
                userType = "toy",
                marketType = NUIStore.marketType,
                productId = product.productId,
                issueType = issueType.rawValue,
                gameMeta = transaction.csMeta,
                servicePayload = transaction.servicePayload,
                stampPayload = transaction.stampPayload
            )
        ).run {
            val service = NXPStampApiService()
            service.subscriptionIssue(this)
        }.onSuccess { success ->
            NUIStoreLog.dd("[subscription issue - success] response:$success")
            // An empty subscription id counts as an invalid server response. The throw happens
            // before the assignments below, so the transaction is left unchanged.
            if (success.subscriptionId.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampId = success.subscriptionId
            transaction.encryptedUserId = success.encryptedUserId
        }.onFailure { failure ->
            failure as NXPError
            NUIStoreLog.e(Store.BILLING, "[subscription issue - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to failure.toJsonString().toString()))
            throw NUIStoreErrors.stampError(failure)
        }
    }

}
