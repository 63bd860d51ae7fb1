/*
 * Numeric codes for vendor-level store errors, read through rawValue when building NUIStoreError;
 * values run from 100200 to 100214, skipping 100207 to 100209.
 */
package com.callalin.platform.ui.store

internal enum class NUIVendorErrorCodeConstants(val rawValue: Int) {
    PurchaseUserCancel(100200),
    ItemNotConsumed(100201),
    ParameterInvalid(100202),
    Unhandled(100203),
    NotInitialized(100204),
    AnotherInProgress(100205),
    ItemNotOwned(100206),
    EmptyProductIdentifiers(100210),
    UnregisteredProduct(100211),
    CannotMakePayment(100212),
    NotAvailableToPurchase(100213),
    PurchasePending(100214),
}
