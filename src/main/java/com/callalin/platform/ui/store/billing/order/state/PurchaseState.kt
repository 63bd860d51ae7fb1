/*
 * Registers a store purchase with the stamp server and records the resulting stamp token on the
 * shared mutable transaction. process() checks the transaction's stamp id and purchase data, then
 * calls the stamp purchase API with the current store ticket and the delivery type. A successful
 * response must carry a non-empty token. A failure is logged. Selected error codes first
 * force-consume the vendor token through the NUIForceConsumeState handler. Every failure is then
 * rethrown as a stamp error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType
) : NUIOrderState, NUIForceConsumeState {
    /**
     * Fixed status exposed through NUIOrderState for this step, regardless of whether process()
     * succeeds.
     */
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData
        // Both values must be non-empty, so a transaction missing either one fails here before any
        // request is sent.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            val message = "Parameter is invalid. stampId:$stampId, purchaseData:$purchaseData"
            NUIStoreLog.e(Store.BILLING, "[purchase - failed] $message", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
            ))
            throw NUIStoreErrors.billingParameterInvalidError(message)
        }

        // NUIStore.ticket is read at call time, and the delivery type is sent as its rawValue.
        val api = NXPStampApiService().purchase(
            NXPStampApi.Sdk(NXPStampApi.SdkApi.Purchase(
                ticket = NUIStore.ticket,
                stampId = stampId,
                purchaseData = purchaseData,
                deliveryType = deliveryType.rawValue
            ))
        )
        // An empty token is treated as an invalid server response and thrown, which leaves
        // transaction.stampToken unchanged.
        if (api.isSuccess) {
            val response: NXPStampPurchaseResponse = api.getOrNull()!!
            NUIStoreLog.dd("[purchase - success] response:${response}")
            if (response.stampToken.isEmpty()) {
                throw NUIStoreErrors.serverResponseInvalidError()
            }
            transaction.stampToken = response.stampToken
        }
        // Runs only when the result holds a failure; it is treated as an NXPError so that its
        // error code and JSON form can be read.
        api.exceptionOrNull()?.let { throwable ->
            val exception = throwable as NXPError
            NUIStoreLog.e(Store.BILLING, "[purchase - fail]", mapOf(
                NUIStoreLog.StoreFeatureKey.StoreError to exception.toJsonString().toString()
            ))

            // Receipts the stamp server rejects for good are consumed at the vendor before failing
            when(exception.errorCode) {
                // Any code outside this list skips the consume and goes straight to the throw
                // below; the consume uses the vendor token, not the stamp token.
                NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue,
                NXPStampErrorCodeConstants.PurchaseCanceled.rawValue,
                NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue,
                NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue,
                NXPStampErrorCodeConstants.RefundCompleted.rawValue
                    -> {
                        NUIStoreLog.e(Store.BILLING, "Receipt is invalid. force consume.", mapOf(
                            NUIStoreLog.StoreFeatureKey.StoreTransaction to transaction.toString()
                        ))
                        handleForceConsume(transaction.vendorToken)
                    }
            }
            // Thrown in every failure case, including after a force consume, so the caller always
            // receives the error.
            throw NUIStoreErrors.stampError(exception)
        }
    }
}
