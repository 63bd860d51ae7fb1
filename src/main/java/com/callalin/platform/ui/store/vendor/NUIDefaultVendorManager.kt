package com.callalin.platform.ui.store.vendor

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.common.NUIVendor
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorPurchase

class NUIDefaultVendorManager(
    private val reasonError: NUIStoreError
) : NUIVendor {

    override val marketType: String = ""
    /**
     * Nothing in this class sets it, so it stays false and isNotReadyVendor is always true.
     */
    override var isReadyVendor: Boolean = false
        private set
    override val name: String = "DefaultVendor"
    override val internalInfo: String = ""
    override val countryCode: String = ""
    override val isNotReadyVendor: Boolean get() = !isReadyVendor

    override suspend fun initialize(context: Context): Result<Unit> {
        // Initialization cannot succeed, so callers get the same wrapped reasonError here as from
        // every other operation.
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun checkPurchasableProduct(productId: String): Result<NUIVendorProduct> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun purchaseProduct(
        activity: Activity,
        productId: String,
        quantity: Int,
        payload: String,
        encryptedUserId: String
    ): Result<NUIVendorPurchase> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun consumePurchase(consumeToken: String): Result<Unit> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun requestProducts(productIds: List<String>): Result<List<NUIVendorProduct>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    override suspend fun queryPurchases(): Result<List<NUIVendorPurchase>> {
        return Result.failure(NUIStoreErrors.vendorNotInitializedError(error = reasonError))
    }

    /**
     * There is no connection or listener to release, so this only logs the call.
     */
    override fun dispose() {
        NUIStoreLog.dd("[dispose]")
    }
}
