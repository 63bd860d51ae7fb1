package com.callalin.platform.ui.coupon

/**
 * 쿠폰 결제 대상이 되는 게임 정보
 */
data class NUIRedeemCouponInfo(
    val orderId: String,
    val pin: String,
    val characterName: String?,
    val worldName: String?,
    val characterLevel: Int?,
    val characterClass: String?,
    val realmId: String?
)
