/*
 * Adapts a ONE store PurchaseData and a store code to the shared vendor purchase interface.
 * Several nullable fields fall back to empty strings, and every purchase is reported as
 * Consumable. purchaseData packs the receipt details into a JSON object and passes it through
 * base64EncodeStr.
 */
package com.callalin.platform.ui.store.vendor.one

import com.gaa.sdk.iap.PurchaseData
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import org.json.JSONObject

internal data class NUIOneStorePurchase constructor(val original: PurchaseData, val storeCode: String) :
    NUIVendorPurchase {
    private val packageName = original.packageName ?: ""

    override val productId = original.productId ?: ""

    private val purchaseTime = original.purchaseTime
    override val productType: NUIProductType
        get() = NUIProductType.Consumable

    override val quantity = original.quantity
    override val vendorToken = original.purchaseToken ?: ""

    /**
     * The restore token is the text before the first comma of developerPayload, so "abc,42" gives
     * "abc". A null payload or any thrown error is logged and yields an empty string.
     */
    override val restoreToken: String
        get() = try { original.developerPayload!!.split(",")[0] } catch (t: Throwable) { NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:${t}"); ""}
    private val purchaseState = original.purchaseState
    private val originalJson = original.originalJson ?: ""
    private val signature: String = original.signature
    private val orderId: String = original.orderId
    private val purchaseId: String = original.purchaseId
    private val purchaseToken: String = original.purchaseToken

    override val purchaseData: String
        get() = JSONObject().apply {
            // The order_id key carries purchaseId, not orderId.
            put("order_id", purchaseId)
            put("product_id", productId)
            put("receipt", originalJson)
            put("quantity", quantity)
            // The store code given to the constructor travels with the receipt under the
            // onestore_market key.
            put("onestore_market", storeCode)
        }.base64EncodeStr()
}
