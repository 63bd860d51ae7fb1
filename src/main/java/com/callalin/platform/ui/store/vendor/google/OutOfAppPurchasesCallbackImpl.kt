/*
 * Logs the purchases Google Play reports from outside the app and then tells
 * NUIStoreOutOfAppPurchasesProcessor that an update happened. The list itself only goes into the
 * log, because onUpdated takes no arguments.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.Purchase
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor
import com.callalin.platform.ui.store.vendor.google.client.GoogleStoreBillingClientHelper

/**
 * Passes purchases made outside the app (promotions, purchases from the Play store) on to the
 * store's out-of-app purchases processor.
 */
internal class OutOfAppPurchasesCallbackImpl : GoogleStoreBillingClientHelper.OutOfAppPurchasesCallback {
    override fun onPurchaseUpdated(purchases: List<Purchase>) {
        NUIStoreLog.dd("Out of app purchases updated. purchases:$purchases")
        NUIStoreOutOfAppPurchasesProcessor.onUpdated()
    }
}
