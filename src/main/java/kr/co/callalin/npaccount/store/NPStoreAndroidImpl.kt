/*
 * Bridges the SDK's billing calls to the NUIStore layer and turns its answers into the SDK's own
 * result types. Each asynchronous method starts a coroutine on Dispatchers.Main and awaits a
 * NUIStore.store call. It then converts the outcome through the private createBy overloads, logs
 * it, and hands it to the caller's callback. Overloads that take SDK info objects only build NUI
 * params and delegate to the overload that takes the params. Shared state is read from NUIStore
 * rather than held here: the active store, deliveryVersion and activityForDebug.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreServerlessInterface
import com.callalin.platform.ui.store.model.NUIBillingTransactionType
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NPOoapEntitlement
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingDiscount
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPeriod
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingPrice
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingStoreItem
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingSubscriptionIntroductory
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2
import kr.co.callalin.npaccount.billing.NXPPaymentProduct
import kr.co.callalin.npaccount.billing.NXPRestoreInfo

/**
 * Stateless singleton serving both the Android-facing and the test-support interfaces. Every call
 * reads the current NUIStore.store at call time, so a store swapped or disposed in NUIStore is
 * seen by the next call.
 */
internal object NPStoreAndroidImpl : NPStoreForAndroid, NPStoreForTestSupport {

    /**
     * Runs synchronously on the caller's thread; nothing here checks whether it was called before
     * the other methods.
     */
    override fun initializeIAP(context: Context) {
        NUIStore.initializeIAP(context)
    }

    override fun requestProduct(context: Context, productIds: List<String>, callback: (NXToyRequestProductsResult) -> Unit) {
        // Each call creates a fresh scope tied to no lifecycle, so the coroutine is not cancelled
        // when the context or activity goes away.
        CoroutineScope(Dispatchers.Main).launch {
            val productParams = NUIProductsParams.Builder(productIds)
                .build()

            val storeResult = NUIStore.store.getProducts(context, productParams)
            // On failure the throwable is cast to NUIStoreError, and its code, description and
            // failure reason become the error result tagged BillingRequestProduct.
            storeResult.exceptionOrNull()?.let { error ->
                error as NUIStoreError
                callback(NXToyRequestProductsResult(error.code, error.errorDescription, error.failureReason, NXToyRequestTag.BillingRequestProduct.value))
                // Leaves the coroutine so the success branch below cannot invoke the callback a
                // second time.
                return@launch
            }

            if (storeResult.isSuccess) {
                val products = storeResult.getOrThrow()
                NXToyRequestProductsResult().apply {
                    requestTag = NXToyRequestTag.BillingRequestProduct.value
                    // Each store product is converted by createBy(NUIStoreProduct); an empty
                    // product list gives an empty products list with no error.
                    result.products = products.map { createBy(it) }
                }.also {
                    ToyLog.d(Store.SDK, "billingRequestProducts result:$it")
                    callback(it)
                }
            }
        }
    }

    override fun checkPurchasableItem(context: Context, itemCode: String, callback: (NXToyBillingCheckPurchasableItemResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The store's answer is a Result holding either a NUIStoreItem or a failure.
            val storeResult = NUIStore.store.checkPurchasableItem(context, itemCode)
            storeResult.exceptionOrNull()?.let { error ->
                error as NUIStoreError
                // Unlike requestProduct there is no early return here, but a failed Result is
                // never isSuccess, so the callback still runs at most once. The error result
                // carries no request tag.
                callback(NXToyBillingCheckPurchasableItemResult(error.code, error.errorDescription, error.failureReason))
            }
            if (storeResult.isSuccess) {
                val storeItem = storeResult.getOrThrow()
                NXToyBillingCheckPurchasableItemResult().apply {
                    result.item = createBy(storeItem)
                }.also {
                    callback(it)
                }
            }
        }
    }

    override fun requestPayment(activity: Activity, paymentInfo: NXPPaymentInfo, callback: (NXToyBillingResult) -> Unit) {
        // Both payment-info versions end in the same NUIPurchaseParams overload and differ only in
        // how their params are built.
        requestPayment(activity, paymentInfo.createPaymentParams(), callback)
    }

    override fun requestPaymentV2(activity: Activity, paymentInfo: NXPPaymentInfoV2, callback: (NXToyBillingResult) -> Unit) {
        requestPayment(activity, paymentInfo.createPaymentParams(), callback)
    }

    override fun requestPayment(activity: Activity, params: NUIPurchaseParams, callback: (NXToyBillingResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // purchase returns a pair of an error and an optional transaction, both destructured
            // here.
            val (error, newTransaction) = NUIStore.store.purchase(activity, params)

            // listOfNotNull yields either zero or one transaction. Error fields are filled only
            // when the error is a NUIStoreError, so any other error value leaves the defaults;
            // errorDetail is the error's toString.
            val result = makeBillingResult(listOfNotNull(newTransaction), NXToyRequestTag.BillingPayment).apply {
                (error as? NUIStoreError)?.let {
                    errorCode = it.code
                    errorText = it.errorDescription
                    errorDetail = it.toString()
                }
            }

            // With delivery version 2, transactions are not returned in the result
            if (NUIStore.deliveryVersion == 2) {
                result.result.billingTransactions = listOf()
            }

            // Logged after the deliveryVersion check, so the log shows the list that is actually
            // delivered.
            ToyLog.d(Store.SDK, "billingRequestPayment with PaymentInfo result:$result")

            callback(result)
        }
    }

    override fun restore(activity: Activity?, restoreInfo: NXPRestoreInfo?, showProgressIndicator: Boolean, callback: (NXToyBillingResult) -> Unit) {
        // A null restoreInfo is replaced by a default NXPRestoreInfo. showProgressIndicator goes
        // into the params, not into this coroutine.
        val params = (restoreInfo ?: NXPRestoreInfo()).createRestoreParams(showProgressIndicator)
        restore(activity, params, callback)
    }

    override fun restore(activity: Activity?, params: NUIRestoreParams, callback: (NXToyBillingResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The activity may be null and is passed through unchanged to the store.
            val (error, transactions) = NUIStore.store.restore(activity = activity, params = params)

            // Every restored transaction is converted. A restore that finds nothing gives an empty
            // list, and error fields are filled only for a NUIStoreError, as in requestPayment.
            val result = makeBillingResult(transactions, NXToyRequestTag.BillingRestore).apply {
                (error as? NUIStoreError)?.let {
                    errorCode = it.code
                    errorText = it.errorDescription
                    errorDetail = it.toString()
                }
            }

            // With delivery version 2, transactions are not returned in the result
            if (NUIStore.deliveryVersion == 2) {
                result.result.billingTransactions = listOf()
            }

            ToyLog.d(Store.SDK, "billingRestore with RestoreInfo result:$result")

            callback(result)
        }
    }

    override fun setOutOfAppPurchaseObserver(context: Context, observer: NXPBillingOutOfAppPurchasesObserver) {
        // Registration happens inside a launched coroutine, so it takes effect only after the
        // current main-thread work, not before this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            NUIStore.store.setOutOfAppPurchasesObserver(context) {
                // The store's update is reduced to a bare notification; no purchase data reaches
                // the observer.
                observer.onPurchasesUpdated()
            }
        }
    }

    override fun getOoapEntitlements(context: Context, entitlementsInfo: NPGetOoapEntitlementsInfo, callback: (NPGetOoapEntitlementsResult) -> Unit) {
        // Only converts the info into NUI params; all work happens in the params overload.
        val params: NUIGetOoapEntitlementsParams = entitlementsInfo.createParams()
        getOoapEntitlements(context, params, callback)
    }

    override fun getOoapEntitlements(context: Context, params: NUIGetOoapEntitlementsParams, callback: (NPGetOoapEntitlementsResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val storeResult = NUIStore.store.getOoapEntitlements(context, params)
            val result = NPGetOoapEntitlementsResult()
            // apply returns the non-null result, so the run branch executes only on success. The
            // two branches are therefore exclusive, and the callback always receives exactly one
            // populated result.
            storeResult.exceptionOrNull()?.let { error ->
                error as NUIStoreError
                result.apply {
                    this.errorCode = error.code
                    this.errorText = error.errorDescription
                    this.errorDetail = error.toString()
                }
            } ?: kotlin.run {
                val entitlements = storeResult.getOrThrow()
                // Each entitlement is converted by createBy(NUIOoapEntitlement); an empty answer
                // gives an empty list with no error code set.
                result.result.entitlements = entitlements.map { createBy(it) }
            }

            ToyLog.d(Store.SDK, "getOoapEntitlements result:$result")
            callback(result)
        }
    }

    override fun deliverOoapEntitlement(context: Context, entitlementInfo: NPDeliverOoapEntitlementInfo, callback: (NPDeliverOoapEntitlementResult) -> Unit) {
        val params: NUIDeliverOoapEntitlementParams = entitlementInfo.createParams()
        deliverOoapEntitlement(context, params, callback)
    }

    override fun deliverOoapEntitlement(context: Context, params: NUIDeliverOoapEntitlementParams, callback: (NPDeliverOoapEntitlementResult) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The store answers with an error object, not a Result. It is cast to NUIStoreError
            // and copied on every call, so the caller tells success from failure only by the code
            // it carries.
            val storeError = NUIStore.store.deliverOoapEntitlement(context, params = params) as NUIStoreError
            val result = NPDeliverOoapEntitlementResult().apply {
                this.errorCode = storeError.code
                this.errorText = storeError.errorDescription
                this.errorDetail = storeError.toString()
            }
            ToyLog.d(Store.SDK, "deliverOoapEntitlement result:$result")
            callback(result)
        }
    }

    override fun openSubscriptionManagement(activity: Activity, productId: String?) {
        // These three calls forward synchronously on the caller's thread and report nothing back.
        NUIStore.store.openSubscriptionManagement(activity, productId)
    }

    override fun openPaymentMethodsManagement(activity: Activity) {
        NUIStore.store.openPaymentMethodsManagement(activity)
    }

    override fun requestStoreReview(activity: Activity) {
        NUIStore.store.requestStoreReview(activity)
    }

    override fun finish(stampToken: String, callback: (NXToyBillingResult) -> Unit) {
        // Only stores implementing NUIStoreServerlessInterface can finish a transaction. For any
        // other store the callback fires at once, synchronously on the caller's thread, with
        // BILLING_STORE_NOT_SUPPORT_ERR.
        val serverlessStore = ((NUIStore.store as? NUIStoreServerlessInterface)
            ?: kotlin.run {
                callback(
                    NXToyBillingResult(
                        NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.code,
                        "Not support.", "", NXToyRequestTag.BillingFinish.value
                    )
                )
                // run is inline, so this return leaves finish itself and no coroutine is started.
                return
            })

        CoroutineScope(Dispatchers.Main).launch {
            val storeResult = serverlessStore.finish(stampToken)
            // A failure becomes an error result tagged BillingFinish, and the let lambda yields it
            // directly.
            val result = storeResult.exceptionOrNull()
                ?.let { error ->
                    error as NUIStoreError
                    return@let NXToyBillingResult(
                        error.code, error.errorDescription, error.failureReason,
                        NXToyRequestTag.BillingFinish.value
                    )
                } ?: kotlin.run {
                // The success value is read only to confirm success and is then discarded.
                storeResult.getOrThrow()

                // The result is synthesized from the input rather than from the store. For
                // example, finish("abc") succeeding yields one transaction with stampToken "abc"
                // and state Finished, with no products or stampId.
                NXToyBillingResult().apply {
                    requestTag = NXToyRequestTag.BillingFinish.value
                    result.billingTransactions = listOf(NXToyBillingTransaction().apply {
                        this.stampToken = stampToken
                        state = NXToyBillingTransaction.State.Finished
                    })
                }
            }
            callback(result)
        }
    }

    override fun dispose() {
        // Releasing the store is left entirely to NUIStore; this object keeps nothing to clear.
        NUIStore.dispose()
    }

    override fun setActivityForDebug(activity: Activity?) {
        // Skips the write only when the same non-null activity is already set. Any other value,
        // including null, is assigned.
        if (NUIStore.activityForDebug != null && NUIStore.activityForDebug == activity) return
        NUIStore.activityForDebug = activity
    }

    /**
     * Copies just the purchasable flag and item code from the store item.
     */
    private fun createBy(storeItem: NUIStoreItem): NXToyBillingStoreItem {
        return NXToyBillingStoreItem().apply {
            isPurchasable = storeItem.isPurchasable
            itemCode = storeItem.itemCode
        }
    }

    private fun createBy(product: NUIStoreProduct): NXToyBillingProduct {
        return NXToyBillingProduct().apply {
            // AutoRenewable maps to "subscription" and Consumable to "inapp". Every other product
            // type maps to "unknown".
            type = when (product.type) {
                NUIProductType.AutoRenewable -> "subscription"
                NUIProductType.Consumable -> "inapp"
                else -> "unknown"
            }
            // The boolean becomes an integer flag: true gives 1, false gives 0.
            valid = if (product.valid) 1 else 0
            productId = product.id
            localizedTitle = product.localizedTitle
            localizedDescription = product.localizedDescription
            localizedPrice = product.localizedPrice
            priceAmountMicros = product.priceAmountMicros
            priceCurrencyCode = product.priceCurrencyCode
            // Null when the product has no subscription period. The unit is passed as its enum
            // constant name.
            subscriptionPeriod = product.subscriptionPeriod?.let { period ->
                NXToyBillingPeriod(period.numberOfPeriods, period.unit.name)
            }

            // Each offer entry becomes a discount placed in the slot for its payment mode. If two
            // entries share a mode, the later one overwrites the earlier. A mode with no entry
            // leaves its slot untouched.
            subscriptionIntroductory = product.subscriptionIntroductory?.let { offers ->
                NXToyBillingSubscriptionIntroductory().also { introductory ->
                    offers.forEach { (paymentMode, storePrice) ->
                        val period = NXToyBillingPeriod(storePrice.period.numberOfPeriods, storePrice.period.unit.name)
                        // A missing offer price gives a discount with a null price; the period and
                        // cycles are still set.
                        val price = storePrice.price?.let { price ->
                            NXToyBillingPrice(price.localizedPrice, price.priceAmountMicros, price.priceCurrencyCode)
                        }
                        NXToyBillingDiscount(period, storePrice.cycles, price).also { discount ->
                            when (paymentMode) {
                                NUIPaymentMode.PayUpFront -> introductory.payUpFront = discount
                                NUIPaymentMode.FreeTrial -> introductory.freeTrial = discount
                                NUIPaymentMode.PayAsYouGo -> introductory.payAsYouGo = discount
                            }
                        }
                    }
                }
            }
        }
    }

    private fun createBy(transaction: NUIStoreTransaction): NXToyBillingTransaction {
        return NXToyBillingTransaction().apply {
            // The store status is translated through its raw value, so State.getStateFromValue
            // decides how unknown values are handled.
            state = NXToyBillingTransaction.State.getStateFromValue(transaction.status.rawValue)
            // Transaction products carry only productId and quantity, unlike entitlement products,
            // which also carry name and price.
            products = transaction.products.map { NXPPaymentProduct().apply { productId = it.productId; quantity = it.quantity } }
            // Only Subscription keeps its type; every other transaction type is reported as Inapp.
            type = when (transaction.type) {
                NUIBillingTransactionType.Subscription -> NXToyBillingTransaction.Type.Subscription
                else -> NXToyBillingTransaction.Type.Inapp
            }
            stampId = transaction.stampId
            stampToken = transaction.stampToken
            // The store's servicePayload is Base64-decoded before it reaches the caller.
            servicePayload = NXStringUtil.base64DecodeStr(transaction.servicePayload)
            // The transaction's error fields are written only when the store transaction carries
            // an error, so a clean transaction keeps the defaults.
            transaction.error?.let {
                error.code = it.code
                error.message = it.errorDescription
                error.description = it.toString()
            }
        }
    }

    /**
     * Copies the stamp id and token and the full product details: id, quantity, name and price.
     */
    private fun createBy(entitlement: NUIOoapEntitlement): NPOoapEntitlement {
        return NPOoapEntitlement().apply {
            stampId = entitlement.stampId
            stampToken = entitlement.stampToken
            products = entitlement.products.map {
                NXPPaymentProduct().apply {
                    productId = it.productId
                    quantity = it.quantity
                    name = it.name
                    price = it.price
                }
            }
        }
    }

    /**
     * Shared by requestPayment and restore. It sets the tag and converts every transaction,
     * leaving the error fields at their defaults for the caller to fill; an empty list gives an
     * empty billingTransactions.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun makeBillingResult(transactions: List<NUIStoreTransaction>, requestTag: NXToyRequestTag): NXToyBillingResult {
        return NXToyBillingResult().apply {
            this.requestTag = requestTag.value
            result.billingTransactions = transactions.map { createBy(it) }
        }
    }
}
