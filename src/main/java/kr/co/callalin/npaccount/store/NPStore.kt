/*
 * Exposes the store and billing operations by passing every call, with the same arguments, to the
 * NPStoreAndroidImpl object that getStore returns. Nothing is stored here: each method fetches
 * that same object again, so any state, and any order the calls need, belong to that object.
 * Results come back only through the callbacks passed in, which are handed on as they are. The
 * debug hook is the one place that does more than delegate, because it reaches the test-support
 * interface through a cast.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context

import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Implements both the Android store interface and the test-support interface, so callers can hold
 * either type.
 */
class NPStore: NPStoreForAndroid,
    NPStoreForTestSupport{

    override fun initializeIAP(context: Context) {
        getStore().initializeIAP(context)
    }

    override fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit) {
        getStore().requestProduct(context, productIds, callback)
    }

    override fun checkPurchasableItem(context: Context, itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit) {
        getStore().checkPurchasableItem(context, itemCode, callback)
    }

    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyBillingResult) -> Unit) {
        getStore().requestPayment(activity, paymentInfo, callback)
    }

    override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit) {
        getStore().requestPaymentV2(activity, paymentInfo, callback)
    }

    /**
     * This overload is chosen by argument type: an NUIPurchaseParams argument selects it over the
     * NXPPaymentInfo version.
     */
    override fun requestPayment(activity: Activity, params: NUIPurchaseParams, callback: (NXToyBillingResult) -> Unit) {
        getStore().requestPayment(activity, params, callback)
    }

    /**
     * Kotlin overrides inherit default values, so any default that a parent interface declares for
     * showProgressIndicator also applies to calls made here. The nullable activity and restore
     * info are passed on without checks.
     */
    override fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, showProgressIndicator: Boolean, callback: (NXToyBillingResult) -> Unit) {
        getStore().restore(activity, restoreInfo, showProgressIndicator, callback)
    }

    override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit) {
        getStore().restore(activity, params, callback)
    }

    /**
     * The observer is registered on the shared implementation object, so registering it through
     * one NPStore instance affects calls made through every instance.
     */
    override fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver) {
        getStore().setOutOfAppPurchaseObserver(context, observer)
    }

    override fun getOoapEntitlements(context: Context, entitlementsInfo: NPGetOoapEntitlementsInfo, callback: (NPGetOoapEntitlementsResult) -> Unit) {
        getStore().getOoapEntitlements(context, entitlementsInfo, callback)
    }

    override fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams, callback: (NPGetOoapEntitlementsResult) -> Unit) {
        getStore().getOoapEntitlements(context, params, callback)
    }

    override fun deliverOoapEntitlement(context: Context, entitlementInfo: NPDeliverOoapEntitlementInfo, callback: (NPDeliverOoapEntitlementResult) -> Unit) {
        getStore().deliverOoapEntitlement(context, entitlementInfo, callback)
    }

    override fun deliverOoapEntitlement(context: Context, params: NUIDeliverOoapEntitlementParams, callback: (NPDeliverOoapEntitlementResult) -> Unit) {
        getStore().deliverOoapEntitlement(context, params, callback)
    }

    /**
     * A null productId is passed on unchanged.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        getStore().openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        getStore().openPaymentMethodsManagement(activity)
    }

    override fun requestStoreReview(activity: Activity) {
        getStore().requestStoreReview(activity)
    }

    /**
     * The stampToken is passed on without checks, and the outcome arrives only through the
     * callback.
     */
    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        getStore().finish(stampToken, callback)
    }

    /**
     * Every instance delegates to the same object, so disposing through one NPStore also disposes
     * what the other instances use.
     */
    override fun dispose() {
        getStore().dispose()
    }

    /**
     * The safe cast and the ?. call make this method do nothing, instead of throwing, when the
     * implementation does not support testing.
     */
    override fun setActivityForDebug(activity: Activity?) {
        val store = getStore() as? NPStoreForTestSupport
        store?.setActivityForDebug(
            activity = activity
        )
    }

    /**
     * This is the single place that picks the implementation: changing the returned object changes
     * where every method above sends its call.
     */
    private fun getStore(): NPStoreForAndroid {
        return NPStoreAndroidImpl
    }
}
