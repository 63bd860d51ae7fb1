// Stand-in for ONE store IAP SDK (com.gaa.sdk.iap, not served): only the members the app calls.
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult iapResult);

    void onServiceDisconnected();
}
