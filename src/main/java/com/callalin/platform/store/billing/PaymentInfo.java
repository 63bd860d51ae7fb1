/*
 * Carries the caller's request for a payment: the product list and user id given to the
 * constructor, plus optional metadata set through chainable setters. Every setter returns the same
 * instance, so calls can be chained, for example new PaymentInfo(products,
 * id).setItemId("a").setIsServerless(true). toString prints every field except meta and
 * servicePayload, which it masks.
 */
package com.callalin.platform.store.billing;

import java.util.List;

import org.json.JSONObject;

public class PaymentInfo {
    private List<PaymentProduct> products;
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean isServerless;
    /**
     * The only optional field with a non-default starting value; the constructor sets it to true.
     */
    private boolean quantityDialogFlag;
    private String inflowPath;

    /**
     * Stores the given list reference as is; later changes to that list show up here. Every
     * optional field starts as null or false, except quantityDialogFlag.
     */
    public PaymentInfo(List<PaymentProduct> products, String userId) {
        this.products = products;
        this.userId = userId;
        quantityDialogFlag = true;
    }

    public List<PaymentProduct> getProducts() {
        return products;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public boolean getQuantityDialogFlag() {
        return quantityDialogFlag;
    }

    public String getInflowPath() {
        return inflowPath;
    }

    /**
     * Replaces the user id given to the constructor; like every setter here it returns this for
     * chaining.
     */
    public PaymentInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public PaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    public PaymentInfo setQuantityDialogFlag(boolean quantityDialogFlag) {
        this.quantityDialogFlag = quantityDialogFlag;
        return this;
    }

    public PaymentInfo setInflowPath(String inflowPath) {
        this.inflowPath = inflowPath;
        return this;
    }

    /**
     * Products are printed through the list's toString, which uses PaymentProduct.toString for
     * each entry.
     */
    @Override
    public String toString() {
        StringBuilder logBuilder = new StringBuilder();

        logBuilder.append("products:").append(products)
                .append(", ").append("userId:").append(userId)
                .append(", ").append("meta:").append("hidden")
                .append(", ").append("servicePayload:").append("hidden")
                .append(", ").append("itemId:").append(itemId)
                .append(", ").append("characterId:").append(characterId)
                .append(", ").append("isServerless:").append(isServerless)
                .append(", ").append("quantityDialogFlag:").append(quantityDialogFlag)
                .append(", ").append("inflowPath:").append(inflowPath)
        ;

        return logBuilder.toString();
    }
}
