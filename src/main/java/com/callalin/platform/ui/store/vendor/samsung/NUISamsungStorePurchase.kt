/*
 * Wraps a Samsung IAP PurchaseVo as an NUIVendorPurchase with the same fields and purchase-data
 * format as NUISamsungStoreOwnedPurchase. Values are copied once in init, while product type and
 * the Base64 purchase data are derived on each read.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import java.text.SimpleDateFormat
import org.json.JSONObject

data class NUISamsungStorePurchase(
    val original: PurchaseVo
) : NUIVendorPurchase {
    override val productId: String
    override val productType: NUIProductType
        get() {
            return when (this.original.type) {
                "subscription" -> NUIProductType.AutoRenewable
                else -> NUIProductType.Consumable
            }
        }
    override val quantity: Int
    override val vendorToken: String
    override val restoreToken: String

    private val packageName: String
    private val purchaseTime: Long
    private var purchaseState: Int
    private val originalJson: String
    private val itemType: String
    private val purchaseId: String
    private val paymentId: String

    override val purchaseData: String
        get() {
            return JSONObject().apply {
                put("product_id", productId)
                put("receipt", originalJson)
                put("quantity", quantity)
            }.base64EncodeStr()
        }

    init {
        this.productId = original.itemId
        // Quantity is fixed at 1, and that is the value purchaseData reports.
        this.quantity = 1
        this.vendorToken = original.purchaseId
        // Unlike the owned-product wrapper, the restore token is stored as given. There is no
        // fallback to passThroughParam and no Base64 or stamp_id decoding.
        this.restoreToken = original.obfuscatedProfileId
        this.packageName = ""
        this.purchaseState = 0
        // Uses the default locale and time zone. A purchaseDate that does not match the pattern
        // throws ParseException during construction.
        this.purchaseTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(original.purchaseDate)?.time ?: 0
        this.originalJson = original.jsonString
        this.itemType = original.type
        this.purchaseId = original.purchaseId
        this.paymentId = original.paymentId
    }
}
