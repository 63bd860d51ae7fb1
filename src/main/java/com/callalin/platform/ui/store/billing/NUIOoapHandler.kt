/*
 * Works with entitlements through the stamp service for two tasks: listing restorable entitlements
 * for a token and claiming one of them. Both methods refuse to run when NUIStore.deliveryVersion
 * is below 2, and both take ticket and market settings from NUIStore, the only state they share.
 * getEntitlements turns server records into NUIOoapEntitlement objects and drops broken ones.
 * deliver checks the stamp token's decoded form, claims it with that form as the stampId, and can
 * then wait on NUIBillingDeliveryTracker to confirm delivery.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapDeliveryStep
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIPurchaseProduct

internal class NUIOoapHandler {
    suspend fun getEntitlements(params: NUIGetOoapEntitlementsParams): Result<List<NUIOoapEntitlement>> {
        NUIStoreLog.dd("getOoapEntitlements params:" + params)

        // Check deliver version
        if (NUIStore.deliveryVersion < 2) {
            return Result.failure(NUIStoreErrors.storeNotSupportError("Delivery 1.0 does not support."))
        }

        // Request NXPStampClient
        val marketType =
            if (params.filterMarket) NUIStore.marketType else null
        val restoreOoapRequest = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.RestoreOoap(
                ticket = NUIStore.ticket,
                token = params.npToken,
                marketType = marketType,
            )
        )

        // getOrElse is inline, so the return inside the lambda leaves getEntitlements itself with
        // the wrapped stamp error.
        val response = NXPStampApiService().restoreOoap(restoreOoapRequest).getOrElse { e ->
            val error = e as NXPError
            NUIStoreLog.e(
                Store.RESTORE,
                "[restore/ooap - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
            )
            return Result.failure(
                NUIStoreErrors.stampError(error)
            )
        }
        NUIStoreLog.dd("[restore/ooap - success] responseObject:" + response)

        // mapNotNull drops skipped records. For example, three records where one has an empty
        // stampToken yield a list of two. An empty restoreOoaps list yields success with an empty
        // list.
        val data = response.restoreOoaps.mapNotNull { item ->

            // Skip entries missing stampId or stampToken.
            if (item.stampId.isEmpty() || item.stampToken.isEmpty()) {
                NUIStoreLog.e(
                    Store.RESTORE,
                    "[restore/ooap - fail] stamp server internal error. item:$item"
                )
                return@mapNotNull null
            }

            val products = item.products.map { restoreOoapProduct ->
                NUIPurchaseProduct(
                    productId = restoreOoapProduct.productId,
                    quantity = maxOf(restoreOoapProduct.quantity, 1),
                    name = restoreOoapProduct.productName,
                    price = restoreOoapProduct.price
                )
            }

            NUIOoapEntitlement(
                item.stampId,
                item.stampToken,
                products
            )
        }

        return Result.success(data)
    }

    suspend fun deliver(params: NUIDeliverOoapEntitlementParams): Result<NUIOoapDeliveryStep> {
        NUIStoreLog.dd("deliverOoapEntitlement params:" + params)

        // Check deliver version
        if (NUIStore.deliveryVersion < 2) {
            return Result.failure(NUIStoreErrors.storeNotSupportError("Delivery 1.0 does not support."))
        }

        // Check base64 format
        val decoded = try {
            params.stampToken.base64DecodeStr()
        } catch (e: IllegalArgumentException) {
            ""
        }
        // The whole decoded string must be "t", then digits, then a colon, then letters or digits,
        // then a colon, then letters. For example, "t12:ab3:xyz" passes, but "t12:ab3" fails.
        val regex = Regex("^t\\d+:[0-9a-zA-Z]+:[a-zA-Z]+\$")
        val matcher = regex.matches(decoded)
        if (!matcher) {
            return Result.failure(
                NUIStoreErrors.billingParameterInvalidError("invalid stampToken.")
            )
        }

        // Request NXPStampClient
        val response = NXPStampApiService().claimOoap(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.ClaimOoap(
                    ticket = NUIStore.ticket,
                    stampId = decoded,
                    servicePayload = params.servicePayload,
                    gameMeta = params.csMeta,
                    productMeta = params.productMeta
                )
            )
        ).onFailure { e ->
            val error = e as NXPError
            NUIStoreLog.e(
                Store.STAMP, "[ooap/claim - fail]",
                mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
            )
            return Result.failure(NUIStoreErrors.stampError(error))
        }.onSuccess {
            NUIStoreLog.dd("[ooap/claim - success] stampId:" + decoded)
        }

        // Without a status check, deliver reports only that the claim was requested.
        if (params.checkDeliveryStatus.not()) {
            return Result.success(NUIOoapDeliveryStep.Requested)
        }

        // Check delivery status using stampId
        val billingDeliveryTracker = NUIBillingDeliveryTracker(decoded)
        // Only the error half of the tracker's result is used. A non-null error fails the call,
        // and otherwise the delivery counts as confirmed.
        val (_, error) = billingDeliveryTracker.start()
        error?.let {
            return Result.failure(error)
        }

        return Result.success(NUIOoapDeliveryStep.Confirmed)
    }
}
