/*
 * Declares the store operations: product lookup, purchase checks, payment, restore, out-of-app
 * entitlement handling, store screens and finishing a purchase by stamp token. Most operations
 * report back through a single callback. Initialization, observer registration and the three
 * screen-opening calls return nothing and take no callback. Several operations come in pairs, one
 * taking an info object and one taking an NUI params object, and Kotlin picks between them by
 * argument type.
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
 * No member has a default body, so every implementer must supply each one.
 */
interface NPStoreInterface {

    fun initializeIAP(context: Context)

    fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit)

    fun checkPurchasableItem(context: Context, itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit)

    fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyBillingResult) -> Unit)

    /**
     * This differs from the first requestPayment only in the payment info type it accepts, and it
     * reports through the same result type.
     */
    fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit)

    fun requestPayment(activity: Activity, params: NUIPurchaseParams, callback: (NXToyBillingResult) -> Unit)

    /**
     * showProgressIndicator defaults to false, but it comes before the callback, which has no
     * default. A caller who leaves it out must pass the callback as a trailing lambda or by name.
     */
    fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, showProgressIndicator: Boolean = false, callback: (NXToyBillingResult) -> Unit)

    fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit)

    fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver)

    fun getOoapEntitlements(context: Context, entitlementsInfo: NPGetOoapEntitlementsInfo, callback: (NPGetOoapEntitlementsResult) -> Unit)

    fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams, callback: (NPGetOoapEntitlementsResult) -> Unit)

    fun deliverOoapEntitlement(context: Context, entitlementInfo: NPDeliverOoapEntitlementInfo, callback: (NPDeliverOoapEntitlementResult) -> Unit)

    fun deliverOoapEntitlement(context: Context, params: NUIDeliverOoapEntitlementParams, callback: (NPDeliverOoapEntitlementResult) -> Unit)

    /**
     * productId is nullable, so the caller may open this screen without naming a product.
     */
    fun openSubscriptionManagement(activity: Activity, productId: String?)

    fun openPaymentMethodsManagement(activity: Activity)

    fun requestStoreReview(activity: Activity)

    /**
     * Reports through NXToyBillingResult, the same result type used by payment and restore.
     */
    fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit)
}
