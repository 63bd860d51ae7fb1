// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchaseDataList);
}
