/*
 * Maps store failure kinds to numeric error codes, which are read through rawValue.
 */
package com.callalin.platform.ui.store

internal enum class NUIStoreErrorCodeConstants(val rawValue: Int) {
    InitializeFailed(rawValue = 100050),
    UserSettingFailed(rawValue = 100051),
    LibraryNotFound(rawValue = 100052),
    NotSupport(rawValue = 100060)
}
