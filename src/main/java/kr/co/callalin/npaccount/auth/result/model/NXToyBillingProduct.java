package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Store product details. String fields default to "" and numbers to 0, so absent values never
 * appear as null.
 */
public class NXToyBillingProduct extends NXClassInfo {
    //Product description
    public String localizedDescription = "";
    //Formatted price of the item, including its currency sign.
    public String localizedPrice = "";
    //Product title
    public String localizedTitle = "";
    //Price in micro-units, where 1,000,000 micro-units equal one unit of the currency.
    public long priceAmountMicros = 0L;
    //Price code based on ISO 4217 standard.
    public String priceCurrencyCode = "";
    //Product Id
    public String productId = "";
    //유효성 검사 여부
    public int valid = 0;
    //상품 종류
    public String type = "";
    //구독 상품 소개 혜택 정보
    public NXToyBillingSubscriptionIntroductory subscriptionIntroductory;
    //구독 기간
    public NXToyBillingPeriod subscriptionPeriod;

    /**
     * Raw store detail JSON. It defaults to "{}" so parsing an unset value still yields an empty
     * object.
     */
    @ExcludeFromDocs public String skuDetailJsonStr = "{}";
}
