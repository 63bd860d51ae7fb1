/*
 * Coupon order id, pin and character details that redeemCoupon maps field by field.
 */
package kr.co.callalin.npaccount.coupon

data class  NPRedeemCouponInfo(
    val orderId : String?,
    val pin : String?,
    val characterName : String?,
    val worldName : String?,
    val characterLevel : Int?,
    val characterClass : String?,
    val realmId : String?
)
