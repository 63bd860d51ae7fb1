/*
 * Store-level error codes from 100010 to 100015, read through rawValue rather than ordinal.
 */
package com.callalin.core_ktx.store

enum class NXPStoreErrorCodeConstants(val rawValue: Int) {
    Unknown(100010),
    NetworkError(100011),
    InternalParse(100012),
    ParameterInvalid(100013),
    ServerResponseInvalid(100014),
    ExceedRetry(100015)
}
