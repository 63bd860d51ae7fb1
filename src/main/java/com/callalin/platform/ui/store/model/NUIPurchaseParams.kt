package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

/**
 * 구매에 필요한 데이터를 전달하기 위한 모델입니다.
 * @property userId 유저 아이디
 * @property products 구매할 상품 목록
 * @property systemType 스토어 시스템 타입
 * @property csMeta 고객센터 연결 시 필요한 데이터
 * @property servicePayload 게임에서 전달받은 데이터
 * @property presentFlag 아이템 선물 가능 여부
 * @property presentMeta 아이템 선물 관련 메타정보
 * @property quantityDialogFlag 구매 시 수량 팝업 노출 여부
 * @property inflowPath 상품 유입 경로
 * @property cartId 장바구니 구매일 경우, 해당 장바구니의 Identifier
 */
@ConsistentCopyVisibility
data class NUIPurchaseParams internal constructor(
    val userId: String,
    val products: List<NUIPurchaseProduct>,
    val systemType: NUIStoreSystemType,
    val csMeta: String,
    val servicePayload: String,
    val presentFlag: String?,
    val presentMeta: String?,
    val quantityDialogFlag: Boolean,
    val inflowPath: String?,
    val cartId: String?
) {
    // csMeta, presentMeta, servicePayload 값은 출력 시 "hidden"으로 가립니다.
    override fun toString(): String {
        // This list sets both which fields appear and their order in the output, so a property
        // added to the class prints nothing until it is listed here too.
        val props = listOf(
            NUIPurchaseParams::userId,
            NUIPurchaseParams::products,
            NUIPurchaseParams::systemType,
            NUIPurchaseParams::csMeta,
            NUIPurchaseParams::servicePayload,
            NUIPurchaseParams::presentFlag,
            NUIPurchaseParams::presentMeta,
            NUIPurchaseParams::quantityDialogFlag,
            NUIPurchaseParams::inflowPath,
            NUIPurchaseParams::cartId
        )

        // Values are read through property references, so the output holds the field names as
        // declared, e.g. "cartId=null".
        return props
            .map { property ->
                val propertyValue = property.get(this)
                // Only non-null values of the three masked fields become "hidden", so a null
                // presentMeta still prints as null and shows the field was absent.
                property.name to if (
                    propertyValue != null
                    && (
                            property == NUIPurchaseParams::csMeta
                                    || property == NUIPurchaseParams::presentMeta
                                    || property == NUIPurchaseParams::servicePayload
                            )
                ) "hidden" else propertyValue
            }
            .joinToString(
                separator = ", ",
                prefix = this::class.simpleName + "(",
                postfix = ")",
                transform = { (key, value) ->
                    "$key=$value"
                }
            )
    }

    /**
     * The constructor and copy are internal, so outside callers get instances only through this
     * builder. Omitted options fall back to the defaults below, and the quantity popup is shown
     * unless quantityDialogFlag is false.
     */
    class Builder(
        private val products: List<NUIPurchaseProduct>,
        private val csMeta: String? = null,
        private val servicePayload: String? = null,
        private val presentFlag: String? = null,
        private val presentMeta: String? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath: String? = null,
        private val cartId: String? = null
    ) {
        /**
         * userId is always empty and systemType always Universal here. A missing csMeta or
         * servicePayload becomes an empty JSON object encoded with base64EncodeStr, so neither
         * field is ever null.
         */
        fun build() = NUIPurchaseParams(
            userId = "",
            products = products,
            systemType = NUIStoreSystemType.Universal,
            csMeta = this.csMeta ?: JSONObject(emptyMap<String, Any>()).base64EncodeStr(),
            servicePayload = this.servicePayload ?: JSONObject(emptyMap<String, Any>()).base64EncodeStr(),
            presentFlag = this.presentFlag,
            presentMeta = this.presentMeta,
            quantityDialogFlag = this.quantityDialogFlag,
            inflowPath = this.inflowPath,
            cartId = this.cartId
        )
    }
}
