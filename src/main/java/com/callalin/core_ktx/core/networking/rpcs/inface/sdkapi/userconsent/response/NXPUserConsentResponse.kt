/*
 * Gson response model for user consent calls that carries only the agreement status and the
 * agreement time; the class is declared open, so it can be subclassed.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

open class NXPUserConsentResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * Each field is read from either its camelCase or its snake_case JSON key and is always
     * written under the camelCase one.
     */
    data class ResultSet(
        @SerializedName(value = "agreementStatus", alternate = ["agreement_status"])
        val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
        @SerializedName(value = "agreedAt", alternate = ["agreed_at"])
        val agreedAt: String? = null,
    )
}
