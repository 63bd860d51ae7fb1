package com.callalin.platform.ui.coupon

/**
 * 웹 쿠폰 결제 대상이 되는 게임 정보
 */
data class NUIWebRedeemCouponInfo(
    val characterName: String?,
    val worldName: String?,
    val regionId: String?,
    val regionName: String?,
    val realmId: String?,
    val characterLevel: Int?,
    val characterClass: String?
)
