/*
 * Represents a store product, filled from a vendor ProductInterface when one is given; otherwise
 * it is an invalid placeholder. The vendor detail is kept to answer subscription period and
 * introductory discount queries and to return the vendor's own JSON. isValid is true only when the
 * constructor received a non-null detail.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionProductInterface;

import java.util.Map;

import org.json.JSONObject;

public class Product {
    private String type;
    private String localizedDescription;
    private String localizedPrice;
    private String localizedTitle;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String productId;
    private boolean valid;
    /**
     * Transient, so Java serialization skips the vendor object; the String and no-argument
     * constructors leave it null.
     */
    private transient ProductInterface productDetail;

    /**
     * Copies each vendor field once; later changes on the vendor side are not reflected. A null
     * detail gives an invalid product with price 0 and every string field null.
     */
    public Product(ProductInterface productDetail){
        if(null != productDetail){
            this.productDetail = productDetail;
            this.type = productDetail.getType();
            this.localizedDescription = productDetail.getDescription();
            this.localizedPrice = productDetail.getPrice();
            this.localizedTitle = productDetail.getTitle();
            this.priceAmountMicros = productDetail.getPriceAmountMicros();
            this.priceCurrencyCode = productDetail.getPriceCurrencyCode();
            this.productId = productDetail.getProductId();
            this.valid = true;
            return;
        }

        this.valid = false;
        this.priceAmountMicros = 0L;
    }

    /**
     * Only the id is known; the product stays invalid, and every other string field is null.
     */
    public Product(String productId){
        this.productId = productId;
        this.valid = false;
        this.priceAmountMicros = 0L;
    }

    /**
     * Uses empty strings instead of null for the text fields; the price keeps the long default of
     * 0.
     */
    public Product() {
        productDetail = null;
        this.type = "";
        this.localizedDescription = "";
        this.localizedPrice = "";
        this.localizedTitle = "";
        this.priceCurrencyCode = "";
        this.productId = "";
        this.valid = false;
    }

    public String getType() {
        return type;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Only a detail that implements SubscriptionProductInterface has a period; in-app details and
     * missing details give null.
     */
    public BillingPeriod getSubscriptionPeriod() {
        if(productDetail instanceof SubscriptionProductInterface){
           return ((SubscriptionProductInterface)productDetail).getSubscriptionPeriod();
        }else{
            return null;
        }
    }

    /**
     * Returns null under the same conditions as getSubscriptionPeriod.
     */
    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        if(productDetail instanceof SubscriptionProductInterface){
           return ((SubscriptionProductInterface)productDetail).getSubscriptionIntroductory();
        }else{
            return null;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public JSONObject getOriginalProductDetailJson() {
        // Returns null when the product was not built from a vendor detail.
        return productDetail == null ? null : productDetail.toJson();
    }

    @Override
    public String toString() {
        // Serializes this object through NXJsonUtil rather than listing fields by hand.
        return "Product: " + NXJsonUtil.toJsonString(this);
    }
}
