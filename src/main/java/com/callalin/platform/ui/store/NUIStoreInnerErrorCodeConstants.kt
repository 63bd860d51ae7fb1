/*
 * Negative raw codes for delivery-check failures built in NUIStoreErrors.
 */
package com.callalin.platform.ui.store

enum class NUIStoreInnerErrorCodeConstants(val rawValue: Int) {
    InvalidDeliveryStatus(-1),
    CheckDeliveryForceStop(-2)
}
