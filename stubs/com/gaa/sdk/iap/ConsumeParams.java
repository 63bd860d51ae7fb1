// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
package com.gaa.sdk.iap;

public class ConsumeParams {
    private PurchaseData purchaseData;

    public PurchaseData getPurchaseData() { return purchaseData; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) { params.purchaseData = purchaseData; return this; }

        public ConsumeParams build() { return params; }
    }
}
