package com.callalin.core_ktx.coupon

import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.coupon.NXPCouponRequestManager
import com.callalin.core_ktx.core.networking.rpcs.coupon.request.NXPRedeemCouponRequest
import com.callalin.core_ktx.core.networking.rpcs.coupon.response.NXPRedeemCouponResponse
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * NXPCoupon.kt
 *
 * Nexon Coupon Service
 */
class NXPCoupon {
    /**
     * Coupon registration request
     *
     * @param orderId order id of payment item
     * @param pin coupon number entered
     * @param gcName character name
     * @param worldName world name
     * @param gcLevel character level
     * @param gcClass class name
     * @param realmId realm id
     * @return success coupon registration contents
     * @return failure response of failure
     */
    suspend fun redeemCoupon(
        orderId: String,
        pin: String,
        gcName: String,
        worldName: String,
        gcLevel: Int?,
        gcClass: String,
        realmId: String
    ): Result<NXPRedeemCouponResponse> {
        // Suspends until the network callback fires; if the caller's coroutine is cancelled first,
        // the pending callback must not resume it again, which is why both paths go through
        // safeResume.
        return suspendCancellableCoroutine { cont ->
            val request = NXPRedeemCouponRequest(
                orderId = orderId,
                pin = pin,
                gcName = gcName,
                worldName = worldName,
                gcLevel = gcLevel,
                gcClass = gcClass,
                realmId = realmId
            )
            val networkCallback = object : NXPNetworkCallback<NXPRedeemCouponResponse> {
                // Success and failure are both delivered as a Result value rather than thrown, so
                // callers must check the Result instead of catching exceptions.
                override fun onSuccess(response: NXPRedeemCouponResponse) = cont.safeResume(Result.success(response))
                override fun onFailure(nxpError: NXPError) = cont.safeResume(Result.failure(nxpError))
            }
            // A new request manager is created for every call, so no state is shared between
            // redemptions.
            NXPCouponRequestManager().enqueue(request, NXPRedeemCouponResponse::class.java, networkCallback)
        }
    }
}
