/*
 * Holds one Ooap entitlement result: a stamp id, a stamp token and the products it covers.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

public class NPOoapEntitlement extends NXClassInfo {
    // 스탬프 Id
    public String stampId = "";
    // 스탬프 토큰
    public String stampToken = "";
    // 상품 정보
    public List<NXPPaymentProduct> products = new ArrayList<NXPPaymentProduct>();

    @Override
    public String toString() {
        // The product list prints through each product's own toString, so product meta shows only
        // as hidden.
        return "NPOoapEntitlement { stampId:" + this.stampId + ",\n" + "stampToken:" + this.stampToken + ",\n" + "products:" + this.products + " }";
    }
}
