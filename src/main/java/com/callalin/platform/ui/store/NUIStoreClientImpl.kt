/*
 * Implements the store client by funnelling purchases, restores, product lookups, entitlement
 * calls and test helpers through one serial job manager, so each runs only after earlier submitted
 * jobs finish. Most store operations first initialize lazily in two stages: a stamp "enter" call
 * that runs until it succeeds once per instance, then vendor initialization, which is skipped
 * while the vendor reports it is ready. Out-of-app purchase notifications from the processor raise
 * the needRestore flag and reach the registered observer, either at once or when the observer is
 * registered later. Subscription, review and test features cast the held vendor to optional
 * capability interfaces and do nothing when it lacks them. The multi-quantity dialogs turn button
 * callbacks into suspend results.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.concurrent.NXPSerialJobManager
import com.callalin.core_ktx.service.NXPService
import com.callalin.core_ktx.store.NXPStorePreference
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.store.billing.NUIBillingHandler
import com.callalin.platform.ui.store.billing.NUIBillingServerlessHandler
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantityPaymentCautionDialog
import com.callalin.platform.ui.store.ui.NUIStoreMultiQuantitySelectionDialog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUIReviewVendor
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor
import com.callalin.platform.ui.store.vendor.common.NUITestSupportVendor

import kotlinx.coroutines.suspendCancellableCoroutine

internal class NUIStoreClientImpl :
    NUIStoreClientInterface,
    NUIStoreServerlessInterface,
    NUIStoreTestSupportClientInterface,
    NUIStoreViewDelegate,
    Disposable {


    /**
     * Re-read on every access. The GAMANIA environment maps to Gamania and every other environment
     * maps to Universal. getProducts writes this value into the params it passes on.
     */
    internal val systemType: NUIStoreSystemType
        get() = when (NXPService.authenticationEnvironment) {
            NXPAuthenticationEnvironment.GAMANIA -> NUIStoreSystemType.Gamania
            else -> NUIStoreSystemType.Universal
        }

    // stamp에서 받은 delivery 버전. 0:미초기화, 1:v1, 2:v2
    override var deliveryVersion: Int = 0


    // 스토어 초기화 값
    override var storeInitialized = false

    // 인앱결제 복원 필요
    internal var needRestore = false
    /**
     * Null until setOutOfAppPurchasesObserver sets it, and null again after dispose, so
     * dispatching before registration is a no-op.
     */
    private var outOfAppPurchasesObserver: (() -> Unit)? = null

    /**
     * Only the first notification while needRestore is false dispatches. Later ones are dropped
     * because the flag stays true. A notification that arrives before any observer exists is not
     * lost: the raised flag lets setOutOfAppPurchasesObserver replay it.
     */
    init {
        NUIStoreOutOfAppPurchasesProcessor.setCallback {
            if (needRestore.not()) {
                needRestore = true
                dispatchOutOfAppPurchasesEvent()
            }
        }
    }

    /**
     * 스토어 직렬화 호출처리.
     * @see NXPSerialJobManager
     */
    private val serialJobManager = NXPSerialJobManager()

    /**
     * Read from the vendor holder each time. vendorInitialize uses it to skip repeated vendor
     * setup.
     */
    override val vendorInitialized: Boolean
        get() = NUIVendorHolder.get.vendor.isReadyVendor

    override val marketType: String
        get() = NUIVendorHolder.get.vendor.marketType

    override val vendorType: NUIVendorType
        get() = NUIVendorHolder.get.type

    /**
     * Runs inside the serial queue. If initialization fails, that failure is returned and the
     * billing handler is never created. On success the params are copied with systemType
     * overwritten, so a caller-supplied value is ignored.
     */
    override suspend fun getProducts(
        context: Context, params: NUIProductsParams
    ): RPCR<List<NUIStoreProduct>> = serialJobManager.submit {
        initialize(context).getOrElse { return@submit (it as NUIStoreError).asFailure() }
        return@submit NUIBillingHandler().getProducts(params.copy(systemType = systemType))
    }

    /**
     * The purchase flow is built by purchaseBlock with this client passed in. It runs as one
     * serial job, so it does not overlap other jobs submitted to the same manager.
     */
    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams
    ): Pair<NUIStoreError?, NUIStoreTransaction?> = serialJobManager.submit(block = purchaseBlock(activity, this, params))

    /**
     * The restore flow is built by restoreBlock. The activity may be null here, unlike purchase.
     */
    override suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>> = serialJobManager.submit(block = restoreBlock(activity, this, params))

    /**
     * The needRestore guard means the observer fires only while a restore is pending.
     */
    private fun dispatchOutOfAppPurchasesEvent() {
        if (needRestore) {
            outOfAppPurchasesObserver?.invoke()
        }
    }

    /**
     * The observer is stored before vendor initialization, so a failed initialization still leaves
     * it registered for later notifications. Only a successful initialization replays a pending
     * out-of-app purchase event.
     */
    override suspend fun setOutOfAppPurchasesObserver(context: Context, observer: () -> Unit) {
        serialJobManager.submit {
            this@NUIStoreClientImpl.outOfAppPurchasesObserver = observer
            vendorInitialize(context).onSuccess { dispatchOutOfAppPurchasesEvent() }
        }
    }

    /**
     * The entitlement query is built by ooapEntitlementsBlock and runs in the serial queue like
     * purchase and restore.
     */
    override suspend fun getOoapEntitlements(
        context: Context,
        params: NUIGetOoapEntitlementsParams
    ): RPCR<List<NUIOoapEntitlement>> = serialJobManager.submit(block = ooapEntitlementsBlock(context, this, params))

    override suspend fun deliverOoapEntitlement(
        context: Context, params: NUIDeliverOoapEntitlementParams
    ): NUIStoreError? = serialJobManager.submit(block = deliverOoapEntitlementBlock(context, this, params))


    /**
     * Silently does nothing when the current vendor does not implement NUISubscriptionVendor.
     */
    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUISubscriptionVendor)?.openPaymentMethodsManagement(activity)
    }

    /**
     * This path is not queued and does not run store initialization. The session is checked before
     * the item code, so a logged-out user with a blank code gets invalidUser. An item code such as
     * "  " counts as blank and yields parameterInvalid.
     */
    override suspend fun checkPurchasableItem(context: Context, itemCode: String): RPCR<NUIStoreItem> {
        val session = NXToySessionManager.getInstance().validSession ?: return NUIStoreLocalizedErrors(context).invalidUser(
            "not logged in user."
        ).asFailure()

        if (itemCode.isBlank()) {
            return NUIStoreLocalizedErrors(context).parameterInvalid(
                "invalid itemCode."
            ).asFailure()
        }

        NXPStampApiService().checkCountry(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.CheckCountry(
                    ticket = NUIStore.ticket, clientId = NUIStore.clientId, userId = session.userId, itemCode = itemCode
                )
            )
        ).onSuccess {
            NUIStoreLog.dd("[check/country - success] responseObject:$it")
            return NUIStoreItem(
                itemCode = itemCode, isPurchasable = it.isPurchasable
            ).asSuccess()
        }.onFailure {
            // The stamp failure is cast to NXPError, logged as JSON under the STAMP category, then
            // mapped to a store error.
            val error = it as NXPError
            NUIStoreLog.e(category = Store.STAMP, message = "[check/country - fail]", features = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            return NUIStoreErrors.stampError(error).asFailure()
        }
        // Reached only if neither the onSuccess nor the onFailure block ran its return.
        return Exception().asFailure()
    }

    override fun requestStoreReview(activity: Activity) {
        (NUIVendorHolder.get.vendor as? NUIReviewVendor)?.requestStoreReview(activity)
    }

    override suspend fun simulateOutOfAppPayment(
        activity: Activity, productId: String, isPromotion: Boolean
    ): Boolean {
        // Returns false before anything is queued when the vendor lacks test support.
        val testSupportVendor = NUIVendorHolder.get.vendor as? NUITestSupportVendor ?: return false
        return serialJobManager.submit {
            vendorInitialize(activity.applicationContext).onFailure { return@submit false }
            // The progress bar is shown before the simulated payment and hidden by also, which
            // runs after the simulation returns its Boolean result.
            return@submit NUILoadingProgressBar().run {
                show(activity)
                testSupportVendor.simulateOutOfAppPayment(activity, productId, isPromotion).also {
                    hide()
                }
            }
        }
    }

    /**
     * The early return skips queueing entirely for non-test vendors. Transactions are cleared only
     * after vendor initialization succeeds.
     */
    override suspend fun clearTransactions(context: Context) {
        val testSupportVendor = NUIVendorHolder.get.vendor as? NUITestSupportVendor ?: return
        serialJobManager.submit { vendorInitialize(context).onSuccess { testSupportVendor.clearTransactions() } }
    }

    /**
     * Resetting storeInitialized forces the next initialize to call stamp enter again. needRestore
     * and deliveryVersion keep their current values.
     */
    override fun dispose() {
        NUIStoreOutOfAppPurchasesProcessor.removeCallback()

        storeInitialized = false
        outOfAppPurchasesObserver = null
    }

    /**
     * 스토어 초기화.
     */
    internal suspend fun initialize(context: Context): RPCR<Unit> = stampInitialize().getOrElse { return@initialize it.asFailure() }.run {
        // vendorInitialize runs only after stampInitialize succeeds. A stamp failure returns early
        // from initialize through getOrElse.
        vendorInitialize(context)
    }

    /**
     * Returns at once after any earlier successful enter. Failures do not set the flag, so the
     * next call retries the enter request.
     */
    private suspend fun stampInitialize(): RPCR<Unit> {
        if (storeInitialized) {
            return Unit.asSuccess()
        }
        val clientId = NUIStore.clientId
        NUIStoreLog.dd("nexon-store initialize. " + "clientId:$clientId, type:${NUIStore.marketType}")
        NXPStampApiService().enter(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.Enter(
                    ticket = NUIStore.ticket, marketType = NUIStore.marketType, clientId = clientId, packageName = NUIStore.packageName
                )
            )
        ).onSuccess {
            NUIStoreLog.dd("[enter - success] responseObject:$it")
            // OneStore License Key Setting
            it.publicKeyData?.let { publicKeyData ->
                NXPStorePreference.setLicenseKeyForOneStore(publicKeyData)
            }
            // Any successful enter leaves deliveryVersion nonzero: 2 when the response flags
            // delivery v2, otherwise 1.
            deliveryVersion = if (it.isDeliveryV2) 2 else 1
            storeInitialized = true
            return Unit.asSuccess()
        }.onFailure {
            // The error is logged with its JSON form and converted through stampError, matching
            // the checkCountry failure path.
            val error = it as NXPError
            NUIStoreLog.e(category = Store.STAMP, message = "[enter - fail]", features = mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            return NUIStoreErrors.stampError(error).asFailure()
        }

        // 에러 상황 정의
        return Exception().asFailure()
    }

    /**
     * 벤더 초기화.
     */
    private suspend fun vendorInitialize(context: Context): RPCR<Unit> {
        // When the vendor already reports ready, its initialize is not called again.
        if (vendorInitialized) {
            return Unit.asSuccess()
        }
        NUIStoreLog.dd("nexon-store vendor initialize. type:${NUIVendorHolder.get.vendor.name}")
        // The vendor's own result is forwarded as is, so a vendor failure is not wrapped as a
        // store error.
        NUIVendorHolder.get.vendor.initialize(context).onSuccess { return Unit.asSuccess() }.onFailure {
            NUIStoreLog.dd("onFailure : $it")
            return it.asFailure()
        }
        // Reached only if the vendor result triggered neither callback.
        return Unit.asSuccess()
    }

    /**
     * 에러 결과 로그 전송.
     */
    internal fun sendNXLogForResult(requestAPIType: String, error: NUIStoreError) {
        // Sends a TOY_Billing_Order log. Missing description, reason and underlying error become
        // empty strings, and the underlying error's text is base64-encoded before sending.
        NXPNXLog.sendNXLog(
            "TOY_Billing_Order", NXPJsonUtil.toJsonString(
                mapOf(
                    "request_sdk_api" to requestAPIType,
                    "error_code" to error.code,
                    "error_message" to (error.errorDescription ?: ""),
                    "failure_reason" to (error.failureReason ?: ""),
                    "underlying_error" to (error.underlyingError?.toString()
                        ?.base64EncodeStr()
                        ?: "")
                )
            )
        )
    }

    override suspend fun showMultiQuantityPaymentCautionDialog(
        activity: Activity,
        maxQuantity: Int
    ): RPCR<Unit> {
        // Suspends until one of the dialog's button callbacks, built from this continuation,
        // resumes it.
        return suspendCancellableCoroutine { continuation ->
            with(NUIStoreMultiQuantityPaymentCautionDialog.newInstance(activity)) {
                setPurchaseButtonCallback(paymentPurchaseCallback(continuation))
                setCancelButtonCallback(paymentCancelCallback(continuation))
                show(activity.fragmentManager, "NXPStoreMultiQuantityPaymentCautionDialog")
            }
        }
    }


    override suspend fun showMultiQuantitySelectionDialog(activity: Activity, maxQuantity: Int): RPCR<Int> {

        // maxQuantity is passed into the dialog. The Int result is whatever the selection
        // callbacks resume the continuation with.
        return suspendCancellableCoroutine { continuation ->
            with(NUIStoreMultiQuantitySelectionDialog.newInstance(activity, maxQuantity)) {
                setPurchaseButtonCallback(this@NUIStoreClientImpl.selectionPurchaseCallback(continuation))
                setCancelButtonCallback(this@NUIStoreClientImpl.selectionCancelCallback(continuation))
                show(activity.fragmentManager, "NXPStoreMultiQuantitySelectionDialog")
            }
        }
    }

    /**
     * Bypasses the serial queue and store initialization and delegates directly to the serverless
     * billing handler.
     */
    override suspend fun finish(stampToken: String): RPCR<Unit> = NUIBillingServerlessHandler().finish(stampToken)
}
