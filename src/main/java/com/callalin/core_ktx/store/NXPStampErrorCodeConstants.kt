/*
 * Names stamp-purchase error codes, each carried in rawValue; the entries fall into a 24xxx block
 * and a 28xxx–29xxx block, and no lookup from an integer back to an entry exists here.
 */
package com.callalin.core_ktx.store

enum class NXPStampErrorCodeConstants( val rawValue : Int) {
    NeedToRestoreError(24001),
    FailedPurchaseVerify(24100),
    NotConsumedReceipt(24701),
    AlreadyConsumedReceipt(24702),
    PurchaseCanceled(24703),
    ExceedLimitPurchase(24705),
    NotFoundStampId(24706),
    NotFoundLimitCondition(24708),
    NfdsPaymentBlock(24850),

    /**
     * The codes are not contiguous, so ordinal can never stand in for rawValue.
     */
    InvalidParameter(28001),
    InvalidPurchaseData(29009),
    InvalidTransactionFlow(29013),
    AlreadyUsedReceipt(29015),
    InvalidOrderId(29018),
    AlreadyOwned(29020),
    InvalidSubscriptionId(29023),
    InvalidSubscriptionReceipt(29024),
    ExpireOrderId(29027),
    AlreadyFinishedUUID(29049),
    NotMatchingUserId(29050),
    InvalidQuantity(29052),
    RefundCompleted(29053)
}
