package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct

/**
 * 구글 결제 정보 데이터 모델
 */
internal data class NUIGoogleStoreProduct(val original:ProductDetails) : NUIVendorProduct {
    /**
     * Null when the product has no one-time offer, such as a subscription; the price getters then
     * fall back to empty strings and zero.
     */
    private val oneTimePurchaseOfferDetails:ProductDetails.OneTimePurchaseOfferDetails? = original.oneTimePurchaseOfferDetails

    override val id : String
        get() = original.productId
    /**
     * Google products are always reported as valid and as Consumable, whatever their actual kind.
     */
    override val valid : Boolean
        get() = true
    override val type : NUIProductType
        get() = NUIProductType.Consumable

    /**
     * 상품명 (구글 콘솔에서 설정된 번역된 이름)
     */
    override val localizedTitle : String
        get() = original.name

    /**
     * 상품 설명 (구글 콘솔에서 설정된 번역된 설명)
     */
    override val localizedDescription : String
        get() = original.description

    /**
     * 스토어 가격과 함께 기기의 현지화된 포맷된 가격 정보
     */
    override val localizedPrice : String
        get() = oneTimePurchaseOfferDetails?.formattedPrice ?: ""

    /**
     * 상품의 출시 국가 기준 시 가격의 마이크로 값
     */
    override val priceAmountMicros : Long
        get() = oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0

    /**
     * 상품의 출시 국가 가격 통화 코드 (ISO 4217)
     */
    override val priceCurrencyCode : String
        get() = oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
}
