package com.callalin.platform.ui.cart

/**
 * Holds the product ids whose details are requested.
 */
internal data class RequestProductsParamSpec(
    /* 구매하고자 하는 제품 아이디 */
    val productIds: List<String>
)
