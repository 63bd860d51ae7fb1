/*
 * Keeps only the requested id: valid is always false, the type is Consumable, the texts are empty
 * and the price is 0. Callers can tell it from a real product by valid, and two instances with the
 * same id are equal.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/**
 * A requested product id the vendor did not return.
 */
internal data class NUIVendorInvalidProduct(override val id: String) : NUIVendorProduct {
    override val valid: Boolean = false
    override val type: NUIProductType = NUIProductType.Consumable
    override val localizedTitle: String = ""
    override val localizedDescription: String = ""
    override val localizedPrice: String = ""
    override val priceAmountMicros: Long = 0
    override val priceCurrencyCode: String = ""
}
