// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {
    private String productId;
    private String productName;
    private String productType;
    private String developerPayload;
    private String gameUserId;
    private boolean promotionApplicable;
    private int quantity = 1;

    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductType() { return productType; }
    public String getDeveloperPayload() { return developerPayload; }
    public String getGameUserId() { return gameUserId; }
    public boolean isPromotionApplicable() { return promotionApplicable; }
    public int getQuantity() { return quantity; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final PurchaseFlowParams params = new PurchaseFlowParams();

        public Builder setProductId(String productId) { params.productId = productId; return this; }
        public Builder setProductName(String productName) { params.productName = productName; return this; }
        public Builder setProductType(String productType) { params.productType = productType; return this; }
        public Builder setDeveloperPayload(String developerPayload) { params.developerPayload = developerPayload; return this; }
        public Builder setGameUserId(String gameUserId) { params.gameUserId = gameUserId; return this; }
        public Builder setPromotionApplicable(boolean promotionApplicable) { params.promotionApplicable = promotionApplicable; return this; }
        public Builder setQuantity(int quantity) { params.quantity = quantity; return this; }
        public PurchaseFlowParams build() { return params; }
    }
}
