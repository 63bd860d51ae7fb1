/*
 * Describes one product in a purchase, with public fields that NXPPaymentInfoV2 reads when
 * building store params.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/** 결제 상품 정보 */
public class NXPPaymentProduct {

    public String productId;
    public int quantity;
    public String meta;
    /** 결제모듈에 전달된 할인 플래그 */
    public String discountFlag;
    /** 결제모듈에 전달된 상품명 */
    public String name;
    /** 결제모듈에 전달된 가격 */
    public String price;

    /**
     * Every shorter constructor delegates to the three-argument one, so the defaults are an empty
     * id, quantity 1 and null meta. name, price and discountFlag stay null.
     */
    public NXPPaymentProduct() {
        this("", 1, null);
    }

    public NXPPaymentProduct(String productId) {
        this(productId, 1, null);
    }

    public NXPPaymentProduct(String productId, int quantity) {
        this(productId, quantity, null);
    }

    public NXPPaymentProduct(String productId, int quantity, String meta) {
        this.productId = productId;
        this.quantity = quantity;
        this.meta = meta;
    }


    @Override
    @ExcludeFromDocs
    public String toString() {
        // meta is left out when null or blank and otherwise shows only as hidden, so "  " prints
        // nothing. isBlank needs Java 11 or later.
        return "productId: " + this.productId +
            ", quantity: " + this.quantity +
            ", name: " + this.name +
            ", price: " + this.price +
            ((this.meta != null && !this.meta.isBlank()) ? ", meta: hidden" : "" )+
            ", discountFlag: " + this.discountFlag;
    }
}
