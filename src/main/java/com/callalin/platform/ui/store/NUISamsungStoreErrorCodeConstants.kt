/*
 * Names Samsung store error codes numbered consecutively from 100600 to 100611; its first five
 * names repeat those of the other store enums with different numbers.
 */
package com.callalin.platform.ui.store

enum class NUISamsungStoreErrorCodeConstants(val rawValue: Int) {
    UnknownError(100600),
    ServiceUnavailable(100601),
    BillingUnavailable(100602),
    ItemUnavailable(100603),
    DeveloperError(100604),

    InitializationError(100605),
    NotSupportCountry(100606),
    NetworkError(100607),
    BlockedSuspiciousTransaction(100608),
    CertificationFailed(100609),
    UnexpectedError(100610),
    DisagreeRuntimePermission(100611),
}
