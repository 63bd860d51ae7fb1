/*
 * Restores entitlements for the vendor that NUIVendorHolder currently holds. One-time purchases
 * are restored first. Subscriptions are restored next, but only if that vendor implements
 * NUISubscriptionVendor. Each path creates transactions with its own helper, has the common helper
 * resolve SKU details, and then calls deliveryCompletion.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.platform.ui.store.billing.restore.NUICommonRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUIPurchaseRestoreHelper
import com.callalin.platform.ui.store.billing.restore.NUISubscriptionRestoreHelper
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import com.callalin.platform.ui.store.vendor.common.NUISubscriptionVendor

/**
 * 권리복구와 관련한 메서드들.
 */
internal class NUIBillingRestore(
    val params: NUIRestoreParams
) {
    /**
     * The returned list holds the purchase transactions first and the subscription transactions
     * after them. It contains only purchases when the vendor has no subscription support.
     */
    internal suspend fun restoreAll(): List<NUIStoreMutableTransaction> {
        val transactions: MutableList<NUIStoreMutableTransaction> = mutableListOf()
        val vendorHolder = NUIVendorHolder.get
        val vendor = vendorHolder.vendor

        transactions.addAll(restorePurchaseTransactions())

        if (vendor !is NUISubscriptionVendor) {
            return transactions
        }

        // 구독이 필요한 권리복구 로직
        transactions.addAll(restoreSubscriptionTransactions())
        return transactions
    }

    /**
     * resolveTransactions gets a new list from toMutableList but the same transaction objects, so
     * its changes reach them only through those shared elements. delivery takes no arguments and
     * its result, not the created list, goes to deliveryCompletion.
     */
    private suspend fun restorePurchaseTransactions(): List<NUIStoreMutableTransaction> {
        val restoreHelper = NUIPurchaseRestoreHelper(params)
        val commonHelper = NUICommonRestoreHelper()
        // 트랜잭션 생성
        val transactions = restoreHelper.createTransactions()

        // 트랜잭션 SKU 정보 설정
        commonHelper.resolveTransactions(transactions.toMutableList())

        // 지급 처리
        val deliveredTransactions = restoreHelper.delivery()
        // Vendor 별 트랜잭션 완료 콜
        return restoreHelper.deliveryCompletion(deliveredTransactions)
    }

    /**
     * This path has no delivery step. Subscription links are skipped before SKU resolution, and
     * the created transactions go straight to deliveryCompletion.
     */
    private suspend fun restoreSubscriptionTransactions(): List<NUIStoreMutableTransaction> {
        val restoreHelper = NUISubscriptionRestoreHelper(params)
        val commonHelper = NUICommonRestoreHelper()
        // 트랜잭션 생성
        val transactions = restoreHelper.createTransactions()

        // 구독 활성화 시 스킵링크 처리
        restoreHelper.skipSubscriptionLinkWhenActivated(transactions)

        // 트랜잭션 SKU 정보 설정
        commonHelper.resolveTransactions(transactions.toMutableList())

        // Vendor 별 트랜잭션 완료 콜
        return restoreHelper.deliveryCompletion(transactions)
    }
}
