/*
 * Every field is read-only and non-null, so an implementation must turn missing vendor data into
 * some value, as restoreToken does.
 */
package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIProductType

/**
 * A purchase as the vendor reports it.
 */
interface NUIVendorPurchase {
    val productId: String
    val productType: NUIProductType
    val quantity: Int

    /** Token the vendor consumes or acknowledges the purchase with. */
    val vendorToken: String

    /** Stamp id (or subscription id) the purchase was made for; empty when unknown. */
    val restoreToken: String

    /** Receipt sent to the stamp server, Base64-encoded. */
    val purchaseData: String
}
