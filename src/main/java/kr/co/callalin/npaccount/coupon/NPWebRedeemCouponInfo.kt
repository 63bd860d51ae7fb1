/*
 * Nullable character and region details that NPCoupon forwards to the coupon web page.
 */
package kr.co.callalin.npaccount.coupon

data class NPWebRedeemCouponInfo(
    val characterName : String?,
    val worldName : String?,
    val characterLevel : Int?,
    val characterClass : String?,
    val realmId : String?,
    val regionId : String?,
    val regionName : String?
)
