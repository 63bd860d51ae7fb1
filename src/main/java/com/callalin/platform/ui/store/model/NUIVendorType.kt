/*
 * Enumerates the store vendor kinds, with UNKNOWN declared first, so its ordinal is zero.
 */
package com.callalin.platform.ui.store.model

enum class NUIVendorType {
    UNKNOWN,
    GOOGLE,
    ONE,
    SAMSUNG,
    AppStore,
}
