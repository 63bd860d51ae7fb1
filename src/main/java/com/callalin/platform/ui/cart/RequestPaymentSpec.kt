/*
 * Pairs payment parameters with a callback string for one payment request.
 */
package com.callalin.platform.ui.cart

internal data class RequestPaymentSpec(
    val params: RequestPaymentParamSpec,
    val callback: String
)
