/*
 * Describes one entitlement, its stamp id, token and products, all defaulting to empty.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIOoapEntitlement internal constructor(
    val stampId: String = "",
    val stampToken: String = "",
    val products: List<NUIPurchaseProduct> = emptyList(),
)
