/*
 * Pairs the requested product ids with a callback string.
 */
package com.callalin.platform.ui.cart

internal data class RequestProductsSpec(
    val params: RequestProductsParamSpec,
    val callback: String
)
