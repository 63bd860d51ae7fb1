/*
 * Immutable record of a finished store transaction; apart from the status, every field has a
 * default (no products, Purchase type, empty strings, no error).
 */
package com.callalin.platform.ui.store.model

import com.callalin.platform.ui.store.NUIStoreError

/**
 * Makes the generated copy() internal, like the constructor.
 */
@ConsistentCopyVisibility
data class NUIStoreTransaction internal constructor(
    val status: NUIStoreTransactionFinalStatus,
    val products: List<NUIPurchaseProduct> = listOf(),
    val type: NUIBillingTransactionType = NUIBillingTransactionType.Purchase,
    val stampId: String = "",
    val stampToken: String = "",
    val servicePayload: String = "",
    val error: NUIStoreError? = null,
)
