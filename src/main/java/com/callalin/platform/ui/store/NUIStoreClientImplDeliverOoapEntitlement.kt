/*
 * Delivers an OOAP entitlement for the logged-in user and reports the outcome as one nullable
 * store error. It first checks for a valid session and runs initialize, and only then asks
 * NUIOoapHandler to deliver. Both success steps and failures become NUIStoreError values, so even
 * a successful delivery returns a localized result object rather than null. That result is logged
 * under ooap_delivery_result before it is returned.
 */
package com.callalin.platform.ui.store

import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants
import com.callalin.platform.ui.store.billing.NUIOoapHandler
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIOoapDeliveryStep

internal suspend fun NUIStoreClientImpl.deliverOoapEntitlement(
    context: Context,
    params: NUIDeliverOoapEntitlementParams,
): NUIStoreError? {
    val session = NXToySessionManager.getInstance().validSession
    if (session == null) {
        return NUIStoreLocalizedErrors(context).invalidUser("not logged in user.")
    }
    // An initialization failure returns before any delivery is attempted, and the failure is cast
    // to NUIStoreError as it is returned.
    initialize(context).getOrElse {
        return it as NUIStoreError
    }

    val ooapDeliveryHandler = NUIOoapHandler()
    val deliveryResult = ooapDeliveryHandler.deliver(params)
    val localizedErrors = NUIStoreLocalizedErrors(context)
    val error =
        deliveryResult.fold(
            onSuccess = { deliveryStep ->
                when (deliveryStep) {
                    // Both delivery steps map to localized results, so success always yields a
                    // value; for example, Requested gives billingOoapDeliveryRequested and
                    // Confirmed gives billingDeliverySuccess.
                    NUIOoapDeliveryStep.Requested -> localizedErrors.billingOoapDeliveryRequested()
                    NUIOoapDeliveryStep.Confirmed -> localizedErrors.billingDeliverySuccess()
                }
            },
            onFailure = { (it as NUIStoreError).let { error ->
                if (error.code == NXPStoreErrorCodeConstants.ExceedRetry.rawValue ||
                    error.code == NUIStoreInnerErrorCodeConstants.CheckDeliveryForceStop.rawValue ||
                    error.code == NUIStoreInnerErrorCodeConstants.InvalidDeliveryStatus.rawValue) {
                    localizedErrors.billingPaymentDeliveryError(error = error)
                } else {
                    error
                }
            } },
        )
    sendNXLogForResult("ooap_delivery_result", error)
    return error
}
