/*
 * Holds the product ids to query and the store system, created through Builder because the
 * constructor is internal.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIProductsParams internal constructor(
    val productIds: List<String>,
    var systemType: NUIStoreSystemType,
) {
    class Builder(
        private val productIds: List<String>,
    ) {
        /**
         * Every build sets systemType to Universal; because it is a var, callers can reassign it
         * afterwards.
         */
        fun build(): NUIProductsParams {
            return NUIProductsParams(
                productIds = productIds,
                systemType = NUIStoreSystemType.Universal,
            )
        }
    }
}
