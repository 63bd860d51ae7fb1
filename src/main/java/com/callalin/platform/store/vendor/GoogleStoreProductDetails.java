/*
 * Adapts a Billing Library ProductDetails for a one-time product to ProductInterface. The one-time
 * offer details are read once in the constructor and kept. The price getters read from that offer,
 * while id, type, title and description read from the product itself. toJson nests the offer's
 * three price fields under "oneTimePurchaseOfferDetails".
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.ProductDetails;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStoreProductDetails implements ProductInterface {
    private final ProductDetails productDetails;
    private final ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public GoogleStoreProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        // The price getters and toJson dereference this field, so the wrapper expects a product
        // that carries a one-time purchase offer.
        this.oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public String getType() {
        return productDetails.getProductType();
    }

    @Override
    public String getPrice() {
        return oneTimePurchaseOfferDetails.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return oneTimePurchaseOfferDetails.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return oneTimePurchaseOfferDetails.getPriceCurrencyCode();
    }

    @Override
    public String getTitle() {
        // The interface title comes from getName; toJson writes the product's name and title as
        // two separate keys.
        return productDetails.getName();
    }

    @Override
    public String getDescription() {
        return productDetails.getDescription();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", productDetails.getProductId());
            jsonObject.put("type", productDetails.getProductType());
            jsonObject.put("name", productDetails.getName());
            jsonObject.put("title", productDetails.getTitle());
            jsonObject.put("description", productDetails.getDescription());

            JSONObject oneTimePurchaseOfferDetailsObject = new JSONObject();
            oneTimePurchaseOfferDetailsObject.put("priceAmountMicros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
            oneTimePurchaseOfferDetailsObject.put("priceCurrencyCode", oneTimePurchaseOfferDetails.getPriceCurrencyCode());
            oneTimePurchaseOfferDetailsObject.put("formattedPrice", oneTimePurchaseOfferDetails.getFormattedPrice());

            jsonObject.put("oneTimePurchaseOfferDetails", oneTimePurchaseOfferDetailsObject);
            return jsonObject;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return "GoogleStoreProductDetails[" + productDetails + "]";
    }
}
