/*
 * Asks the stamp server to finish a purchase identified by a stamp token and turns the outcome
 * into a Result<Unit>. The request carries the stamp token and the shared NUIStore.ticket, and any
 * server error is logged before being wrapped as a stamp error.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog

internal class NUIBillingServerlessHandler {

    suspend fun finish(stampToken: String): Result<Unit> {
        // 1. check params
        if(stampToken.isEmpty()) {
            // An empty token is rejected here, before any request is built, so no network call is
            // made for it.
            return Result.failure(NUIStoreErrors.Companion.billingParameterInvalidError("StampToken is empty."))
        }

        // 2. Request StampServer
        val request = NXPStampApiService().finish(
            NXPStampApi.Server(
                NXPStampApi.ServerApi.Finish(
                    ticket = NUIStore.ticket,
                    stampToken = stampToken
                )
            )
        )

        // On failure the error is logged as JSON and wrapped by stampError. On success the
        // response body is discarded and only Unit is returned.
        return request.fold(
            onFailure = { e ->
                val error = e as NXPError
                NUIStoreLog.e(Store.BILLING, "[finish - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
                Result.failure(NUIStoreErrors.Companion.stampError(error))
            },
            onSuccess = {
                NUIStoreLog.dd("[finish - success]")
                Result.success(Unit)
            }
        )
    }
}
