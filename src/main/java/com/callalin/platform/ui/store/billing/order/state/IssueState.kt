/*
 * Asks the stamp service to issue a stamp for the transaction's first product and records the
 * returned ids on the shared transaction. The request combines global NUIStore settings,
 * per-transaction fields and the product's own fields, and is sent through
 * NXPStampApiService.issue. Three cases end in a thrown NUIStoreErrors value: a success without a
 * stampId, a failed call, or an empty product list. So process() returns normally only after
 * stampId and encryptedUserId are set.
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

internal class IssueState(
    override val transaction: NUIStoreMutableTransaction,
    private val issueType: NXPStampIssueType
) : NUIOrderState {
    override val status = NUIStoreTransactionStatus.Issued
    /**
     * A Restore issue reports the inherited name with Recover in front, so a base name X becomes
     * RecoverX; every other issue type keeps the inherited name.
     */
    override val stateName: String
        get() {
            val stateName = super.stateName
            return when (issueType) {
                NXPStampIssueType.Restore -> "Recover$stateName"
                else -> stateName
            }
        }

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to issue at stamp. issueType:$issueType")

        // Only the first product is issued; further entries are ignored here, and an empty list
        // falls through to the throw at the end.
        val product = transaction.products.firstOrNull()

        product?.let {
            val attr =
                NXPStampApi.SdkApi.Issue(
                    NUIStore.ticket,
                    NUIStore.clientId,
                    NUIStore.packageName,
                    transaction.userId,
                    "toy",
                    NUIStore.marketType,
                    it.productId,
                    issueType.rawValue,
                    it.name,
                    it.price,
                    it.meta,
                    transaction.csMeta,
                    transaction.servicePayload,
                    transaction.stampPayload,
                    transaction.presentFlag,
                    transaction.presentMeta,
                    transaction.inflowPath,
                    it.quantity,
                    transaction.cartId
                )

            NXPStampApi.Sdk(
                attr
            ).run {
                NXPStampApiService().issue(this).run {
                    onSuccess {
                        NUIStoreLog.dd("[issue - success] response:$it")
                        // A success with an empty stampId is treated as an invalid server
                        // response, and nothing is written to the transaction; DeliveryCheckState
                        // would reject that empty id anyway.
                        if (it.stampId.isEmpty()) {
                            throw NUIStoreErrors.serverResponseInvalidError()
                        }

                        transaction.stampId = it.stampId
                        transaction.encryptedUserId = it.encryptedUserId
                    }

                    // The failure is cast to NXPError so its JSON form can be logged, then wrapped
                    // by stampError and thrown out of process().
                    onFailure { error ->
                        error as NXPError
                        NUIStoreLog.e(
                            Store.BILLING,
                            "[issue - fail]",
                            mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                        )
                        throw NUIStoreErrors.stampError(error)
                    }
                }
            }
        } ?: run {
            throw NUIStoreErrors.billingParameterInvalidError("in IssueState, transaction.products is empty.")
        }
    }
}
