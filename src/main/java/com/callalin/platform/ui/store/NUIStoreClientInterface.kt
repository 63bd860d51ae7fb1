package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreItem
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIVendorType

/**
 * Store client interface
 *
 * This interface defines the public APIs of the store client.
 */
interface NUIStoreClientInterface {
    /* region Store ----------------------------------------------------------------------------------------------- */
    /**
     * #### ko
     * 스토어 결제 딜리버리 버전입니다. 1: 게임사에서 복원 처리, 2: 스토어에서 트랜잭션 결과 처리
     *
     * #### en
     * The store payment delivery version. 1: Restored in the game company, 2: Transaction results are processed in the store
     */
    var deliveryVersion: Int

    /**
     * #### ko
     * 스토어가 초기화되었는지 여부를 반환합니다.
     *
     * #### en
     * Returns whether the store is initialized.
     */
    var storeInitialized: Boolean

    /**
     * #### ko
     * 결제를 진행합니다.
     *
     * #### en
     * Processes the payment.
     */
    suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams
    ): Pair<NUIStoreError?, NUIStoreTransaction?>

    /**
     * #### ko
     * 결제를 복원합니다.
     *
     * #### en
     * Restores the payment.
     */
    suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): Pair<NUIStoreError?, List<NUIStoreTransaction>>

    /**
     * #### ko
     * 스토어 리뷰 요청하는 기능입니다.
     *
     * #### en
     * Requests a store review.
     */
    fun requestStoreReview(
        activity: Activity
    )

    /* region Product --------------------------------------------------------------------------------------------- */
    /**
     * #### ko
     * 스토어의 모든 상품 정보를 가져옵니다.
     *
     * #### en
     * Retrieves information about all products in the store.
     */
    suspend fun getProducts(
        context: Context,
        params: NUIProductsParams
    ): Result<List<NUIStoreProduct>>

    /**
     * #### ko
     * 구독 관리 기능입니다.
     *
     * #### en
     * Manages subscriptions.
     */
    fun openSubscriptionManagement(
        activity: Activity,
        productId: String?
    )

    /**
     * #### ko
     * 결제 수단 관리 기능입니다.
     *
     * #### en
     * Manages payment methods.
     */
    fun openPaymentMethodsManagement(
        activity: Activity
    )

    /* region Out of App ------------------------------------------------------------------------------------------ */
    /**
     * #### ko
     * 아웃오브앱 구매 내역 감지 콜백을 설정합니다.
     *
     * #### en
     * Sets the out of app purchases observer.
     */
    suspend fun setOutOfAppPurchasesObserver(
        context: Context,
        observer: () -> Unit
    )

    /**
     * #### ko
     * 아웃오브앱 구매 내역을 가져옵니다.
     *
     * #### en
     * Retrieves the out of app purchases.
     */
    suspend fun getOoapEntitlements(
        context: Context,
        params: NUIGetOoapEntitlementsParams
    ): Result<List<NUIOoapEntitlement>>

    /**
     * #### ko
     * 아웃오브앱 구매 내역을 발급합니다.
     *
     * #### en
     * Issues the out of app purchases.
     */
    suspend fun deliverOoapEntitlement(
        context: Context,
        params: NUIDeliverOoapEntitlementParams
    ): NUIStoreError?

    /* region Vendor ---------------------------------------------------------------------------------------------- */
    /**
     * #### ko
     * 스토어 마켓 타입을 반환합니다.
     *
     * #### en
     * Returns the store market type.
     */
    val marketType: String

    /**
     * #### ko
     * 벤더사 정보를 반환합니다.
     *
     * #### en
     * Returns the vendor information.
     */
    val vendorType: NUIVendorType

    /**
     * #### ko
     * 벤더사가 초기화되었는지 여부를 반환합니다.
     *
     * #### en
     * Returns whether the vendor is initialized.
     */
    val vendorInitialized: Boolean

    /**
     * Looks up the purchasable item for itemCode.
     */
    suspend fun checkPurchasableItem(
        context: Context,
        itemCode: String
    ): Result<NUIStoreItem>
}
