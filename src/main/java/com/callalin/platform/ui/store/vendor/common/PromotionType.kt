/*
 * Enumerates four promotion kinds, one of them Unknown.
 */
package com.callalin.platform.ui.store.vendor.common

internal enum class PromotionType {
    PlayPoint,
    Promo,
    SimulatePromo,
    Unknown,
}
