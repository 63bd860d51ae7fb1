package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.Purchase
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscription
import org.json.JSONObject

/**
 * 구글 구매 정보 데이터 클래스.
 * @param type 상품 종류 - inapp: 일회성, subs: 구독
 * @param original 구글 구매 정보 객체
 */
internal data class NUIGoogleStorePurchase (
    val type: String,
    val original: Purchase
) : NUIVendorPurchase, NUIVendorSubscription {
    private val isSubscription: Boolean = "subs" == type
    val orderId: String = original.orderId ?: ""
    /**
     * A purchase that covers several products reports only the first one here.
     */
    override val productId: String = original.products[0] ?: ""
    override val quantity: Int = original.quantity
    private val purchaseToken: String = original.purchaseToken
    /**
     * originalId and vendorToken both return the purchase token.
     */
    override val originalId: String = original.purchaseToken
    override val isAcknowledged: Boolean = original.isAcknowledged
    override val isAutoRenewing: Boolean = original.isAutoRenewing
    private val packageName: String = original.packageName
    private val purchaseTime: Long = original.purchaseTime
    private val purchaseState: Int = original.purchaseState
    private val originalJson: String = original.originalJson
    private val signature: String = original.signature
    override val productType: NUIProductType
        get() = if(isSubscription) NUIProductType.AutoRenewable else NUIProductType.Consumable
    override val vendorToken: String
        get() = purchaseToken

    /**
     * obfuscatedProfileId가 없으면 developerPayload의 stamp_id 또는 subscription_id를 사용한다.
     */
    override val restoreToken: String
        get() {
            // Example: with no profile id and a payload that decodes to {"subscription_id":"s1"},
            // the result is s1. When both keys are present, stamp_id wins.
            return obfuscatedProfileId ?: run {
                val developerPayload = original.developerPayload
                // Any exception while decoding or parsing is logged, and the result falls through
                // to an empty string. The same happens when neither key is present.
                runCatching {
                    val payloadJson = JSONObject(developerPayload.base64DecodeStr())
                    // runCatching is inline, so this return leaves the getter directly.
                    if (payloadJson.has("stamp_id")) return payloadJson.getString("stamp_id")
                    if (payloadJson.has("subscription_id")) return payloadJson.getString("subscription_id")
                }.onFailure { e ->
                    NUIStoreLog.e(Store.VENDOR, "In getStampIdFromDeveloperPayload, exception:$e")
                }
                ""
            }
        }

    override val purchaseData: String
        get() {
            // quantity goes in as a number and the other fields as strings; receipt holds the raw
            // purchase JSON.
            val transactionJson = JSONObject().apply {
                put("order_id", orderId)
                put("product_id", productId)
                put("receipt", originalJson)
                put("quantity", quantity)
            }.base64EncodeStr()
            return transactionJson
        }

    val obfuscatedAccountId:String?
        get() = original.accountIdentifiers?.obfuscatedAccountId

    val obfuscatedProfileId:String?
        get() = original.accountIdentifiers?.obfuscatedProfileId
}
