package com.callalin.platform.ui.store.model

/**
 * Store displayed product information
 *
 * @property itemCode Store product code
 * @property isPurchasable Whether the product is purchasable
 */
@ConsistentCopyVisibility
data class NUIStoreItem internal constructor(
    val itemCode: String,
    val isPurchasable: Boolean = false
)
