/*
 * Carries the options for querying entitlements; the Builder exposes only filterMarket.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIGetOoapEntitlementsParams internal constructor(
    val npToken: String,
    val filterMarket: Boolean = false,
) {
    class Builder(
        private val filterMarket: Boolean = false,
    ) {
        fun build(): NUIGetOoapEntitlementsParams {
            // npToken cannot be set through the Builder; build always passes an empty string.
            return NUIGetOoapEntitlementsParams(
                npToken = "",
                filterMarket = filterMarket,
            )
        }
    }
}
