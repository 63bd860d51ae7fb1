/*
 * Coupon result codes: 0 means success, and 67000 marks invalid parameters.
 */
package com.callalin.platform.ui.coupon

enum class NUICouponErrorCode(val rawValue: Int) {
    Success(0),
    InvalidParameter(67000),
}
