/*
 * Adapts a Samsung IAP ProductVo to NUIVendorProduct by copying its fields once in init. Because
 * dump is a constructor property, it takes part in equals, hashCode and toString.
 */
package com.callalin.platform.ui.store.vendor.samsung

import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import kotlin.math.roundToLong

data class NUISamsungStoreProduct(
    val original: ProductVo,
    val dump: String = original.dump(),
) : NUIVendorProduct {
    override val valid: Boolean = true
    override val id: String
    override val localizedTitle: String
    override val type: NUIProductType
        get() {
            // Only "subscription" maps to AutoRenewable; any other type string becomes Consumable.
            return when (this.original.type) {
                "subscription" -> NUIProductType.AutoRenewable
                else -> NUIProductType.Consumable
            }
        }
    override val localizedDescription: String
    override val localizedPrice: String
    override val priceAmountMicros: Long
    override val priceCurrencyCode: String

    init {
        this.id = original.itemId
        this.localizedTitle = original.itemName
        this.localizedDescription = original.itemDesc
        this.localizedPrice = original.itemPriceString
        // Rounding after scaling absorbs floating error. For example, 1.99 times 1,000,000 may not
        // be exactly 1990000.0 as a double; roundToLong still returns 1990000, where a plain
        // truncation could give 1989999.
        this.priceAmountMicros = (original.itemPrice.toDouble().times(1000000)).roundToLong()
        this.priceCurrencyCode = original.currencyCode
    }
}
