package com.callalin.platform.ui.store.vendor.common

/**
 * A vendor whose purchases may come from a promotion (no stamp behind them).
 */
internal interface NUIPromotionVendor {
    /** Null when the purchase is not a promotion. */
    fun getPromotionType(purchase: NUIVendorPurchase): PromotionType?
}
