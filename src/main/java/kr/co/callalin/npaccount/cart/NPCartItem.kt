package kr.co.callalin.npaccount.cart

/**
 * 장바구니 아이템 정보
 *
 * @property productId 상품 ID
 * @property quantity 수량
 * @property meta 메타 정보
 */
data class NPCartItem(
    val productId: String,
    val quantity: Int,
    var meta: String? = null
)
