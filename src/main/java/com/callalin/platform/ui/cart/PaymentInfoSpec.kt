package com.callalin.platform.ui.cart

/**
 * Order data for a cart payment; only products is required, meta and servicePayload may be null.
 */
internal data class PaymentInfoSpec(
    /* 제품 주문 정보 */
    val products: List<Map<String, String>>,
    /* 전체 주문에 대해 추가되는 정보 */
    val meta: Map<String, String>?,
    /* 서버로 전달되는 정보 */
    val servicePayload: Map<String, String>?
)
