/*
 * Routes product lookup, single-product purchase and restore requests to a billing system chosen
 * by each request's system type. Each public method first logs its params. Product ids and product
 * counts are validated before a system is created. Purchases always show a loading indicator, and
 * restores show one only on request. The system's result is returned without changes. No state is
 * kept between calls, because every call builds its own system and indicator.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar

internal class NUIBillingHandler {
    /**
     * A new system is built on every call. For Gamania, a Gamania system wraps a fresh universal
     * system. Every other type gets the universal system directly.
     */
    private fun getSystem(systemType: NUIStoreSystemType): NUIBillingSystem {
        return when (systemType) {
            NUIStoreSystemType.Gamania -> {
                return NUIBillingGamaniaSystem(NUIBillingUniversalSystem())
            }
            else -> {
                return NUIBillingUniversalSystem()
            }
        }
    }

    /**
     * 상품 정보를 가져옵니다.
     */
    suspend fun getProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        NUIStoreLog.dd("getProducts params:$params")
        // Duplicates are removed before trimming. For example, ["a", "a", " "] becomes the set
        // {"a", " "}, and trimming and filtering then leave ["a"].
        val duplicateRemoved = params.productIds.toSet() // 중복 제거
        val trimmedProductIds = duplicateRemoved.map { it.trim() }.filter { it.isNotEmpty() }
        // When the list is empty or every id is blank, this fails with a parameter error and no
        // billing system is contacted.
        if (trimmedProductIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("ProductIdentifiers is empty."))
        }

        val system = getSystem(params.systemType)
        return system.getProducts(trimmedProductIds)
    }

    /**
     * 상품을 구매처리 합니다.
     * 하나의 상품만 결제 가능합니다.
     *
     *  @param activity Activity
     *  @param params 구매정보
     *  @param viewDelegate 화면 변경 인터페이스
     */
    suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        NUIStoreLog.dd("purchase params:$params")

        // Exactly one product is allowed. More than one returns Failed with a not-supported error,
        // and none returns Failed with a parameter error. Both failures echo the given products
        // and skip the loading indicator.
        val productSize = params.products.size
        if (productSize > 1) {
            return NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.storeNotSupportError("Payment in mobile does not support MP(Multi Products).")
            )
        } else if (productSize == 0) {
            return NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.billingParameterInvalidError("transaction.products is empty.")
            )
        }

        // 처리 중 로딩 팝업을 표시한다.
        val progressBar = NUILoadingProgressBar()
        // The indicator is shown only after validation, so neither early return leaves it on
        // screen.
        progressBar.show(activity)

        // 구매 처리
        val system = getSystem(params.systemType)
        val completedTransaction = system.purchase(activity, params, viewDelegate)
        // The indicator is hidden once the system returns its transaction, and that transaction is
        // returned as is.
        progressBar.hide()

        NUIStoreLog.dd("callback purchase. transaction:$completedTransaction")
        return completedTransaction
    }

    /**
     * 권리복구를 진행합니다.
     *
     * @param activity Activity
     * @param params 파라미터
     */
    suspend fun restore(activity: Activity?, params: NUIRestoreParams):
            List<NUIStoreTransaction> {
        NUIStoreLog.dd("restore params:$params")

        // 요청 시 처리 중 로딩 팝업을 표시한다.
        val progressBar = if (params.showProgressIndicator) {
            val bar = NUILoadingProgressBar()
            bar.show(activity)
            bar
        } else {
            null
        }

        val system = getSystem(params.systemType)
        val restoreResult = system.restore(params)

        progressBar?.hide()

        return restoreResult
    }
}
