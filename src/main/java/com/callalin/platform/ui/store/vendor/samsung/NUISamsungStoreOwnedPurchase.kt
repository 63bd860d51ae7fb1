/*
 * Wraps a Samsung IAP OwnedProductVo as an NUIVendorPurchase. Identifiers are copied once in init,
 * while product type, restore token and purchase data are derived on each read. Because it is a
 * data class whose only constructor property is original, equality and hashing follow the wrapped
 * value object.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.extensions.isBase64Encoded
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo
import java.text.SimpleDateFormat
import org.json.JSONObject

data class NUISamsungStoreOwnedPurchase(
    val original: OwnedProductVo
) : NUIVendorPurchase {
    override val productId: String
    override val productType: NUIProductType
        get() {
            // Only the exact string "subscription" becomes AutoRenewable; every other type,
            // including an unexpected one, is treated as Consumable.
            return when (this.original.type) {
                "subscription" -> NUIProductType.AutoRenewable
                else -> NUIProductType.Consumable
            }
        }
    override val quantity: Int
    override val vendorToken: String
    override val restoreToken: String
        get() {
            val token = original.obfuscatedProfileId!!.takeIf { it.isNotBlank() }
                ?: original.passThroughParam
            // A Base64-encoded JSON token carries the restore token in "stamp_id"
            return if (token.isBase64Encoded()) {
                try {
                    val decodedToken = token.base64DecodeStr()
                    val obj = JSONObject(decodedToken)
                    if (obj.has("stamp_id")) {
                        obj.getString("stamp_id")
                    } else {
                        ""
                    }
                } catch (t: Throwable) {
                    // Any failure while decoding or parsing is logged and yields an empty token
                    // instead of escaping the getter.
                    NUIStoreLog.e(Store.VENDOR, "In getRestoreToken, exception:${t}")
                    ""
                }
            } else {
                token
            }
        }

    private val packageName: String
    private val purchaseTime: Long
    private var purchaseState: Int
    private val originalJson: String
    private val itemType: String
    private val purchaseId: String
    private val paymentId: String

    override val purchaseData: String
        get() {
            // Builds a fresh JSON object holding the product id, the raw receipt JSON and the
            // quantity, then Base64-encodes it on each read.
            return JSONObject().apply {
                put("product_id", productId)
                put("receipt", originalJson)
                put("quantity", quantity)
            }.base64EncodeStr()
        }

    init {
        this.productId = original.itemId
        this.quantity = 1
        this.vendorToken = original.purchaseId
        this.packageName = ""
        this.purchaseState = 0
        // Parsed with the default locale and time zone. A purchaseDate not matching yyyy-MM-dd
        // HH:mm:ss throws ParseException out of the constructor.
        this.purchaseTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0
        this.originalJson = original.jsonString
        this.itemType = original.type
        this.purchaseId = original.purchaseId
        this.paymentId = original.paymentId
    }
}
