/*
 * Names Google store error codes from 100300; the blank line marks the jump from 100306 to 100313.
 */
package com.callalin.platform.ui.store

enum class NUIGoogleStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100300),
    ServiceUnavailable(100301),
    BillingUnavailable(100302),
    ItemUnavailable(100303),
    DeveloperError(100304),
    Error(100305),
    NetworkError(100306),

    FeatureNotSupported(100313),
    ServiceDisconnected(100314),
    PurchasePendingTransaction(100315),
}
