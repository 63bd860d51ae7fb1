/*
 * Enumerates the two store system kinds known to the store model.
 */
package com.callalin.platform.ui.store.model

enum class NUIStoreSystemType {
    Universal,
    Gamania,
}
