package com.callalin.platform.ui.cart

/**
 * Wraps the payment info under a params key for a payment request.
 */
internal data class RequestPaymentParamSpec(
    /* 결제에 필요한 params */
    val paymentInfo: PaymentInfoSpec
)
