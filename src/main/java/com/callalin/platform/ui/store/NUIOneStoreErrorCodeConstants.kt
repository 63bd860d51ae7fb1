/*
 * Names OneStore error codes numbered consecutively from 100500 to 100522. Its first six names
 * also appear in the Google enum and its first five in the Samsung enum, each time with a
 * different number, so only rawValue tells the stores apart.
 */
package com.callalin.platform.ui.store

enum class NUIOneStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100500),
    ServiceUnavailable(100501),
    BillingUnavailable(100502),
    ItemUnavailable(100503),
    DeveloperError(100504),
    Error(100505),

    PurchaseFailed(100506),
    NeedLogin(100507),
    NeedUpdate(100508),
    SecurityError(100509),
    BlockedApp(100510),
    NotSupportSandbox(100511),
    DataParsing(100512),
    SignatureVerification(100513),
    IllegalArgument(100514),
    UndefinedCode(100515),
    SignatureNotValidation(100516),
    PaymentModuleUpdateOrInstallFailed(100517),
    ServiceDisconnected(100518),
    FeatureNotSupported(100519),
    ServiceTimeout(100520),
    ClientNotEnabled(100521),
    EmergencyError(100522),
}
