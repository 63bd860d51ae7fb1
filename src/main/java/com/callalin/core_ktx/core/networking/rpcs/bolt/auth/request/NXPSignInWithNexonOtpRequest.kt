/*
 * Builds a sign-in request from credential fields that callers set after construction, sent under
 * the common crypto type. messageBody reads those fields when it is called, so they must be set
 * first. It then splits them into top-level keys and a nested optional map.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.interfaces.NXPAuthCredentialRequest

import okhttp3.internal.toLongOrDefault

class NXPSignInWithNexonOtpRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
) : NXPBoltRequestBase(authRequestCredential, requestConfiguration), NXPAuthCredentialRequest {

    /**
     * These start empty or null and are filled by the caller; the only check is on email, in
     * messageBody.
     */
    override var userID: String = ""
    override var password: String = ""

    override var providerCode: Int = 0

    override var autoLogin: Boolean? = null

    override var email: String? = null

    override var securityToken: String? = null

    override var memberSN: String? = null

    override var facebookBizToken: String? = null

    override var refreshToken: String? = null

    override var platformType: String? = null

    override var platformUserID: String? = null

    override var securityState: Long? = null

    override val path: String
        get() = "/sdk/signInWithNexonOTP.nx"

    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON


    override fun messageBody(): Map<String, Any> {
        val body = mutableMapOf<String, Any>()

        body["userID"] = userID
        // The password is sent base64-encoded, not as entered.
        body["passwd"] = NXStringUtil.base64EncodeStr(password, 0)
        // A null autoLogin is sent as false.
        body["autoLogin"] = autoLogin ?: false

        body["termsApiVer"] = requestConfiguration.termsApiVersion

        body["memType"] = providerCode

        body["uuid"] = requestConfiguration.uuid
        body["uuid2"] = requestConfiguration.uuid2

        val optionalBody = mutableMapOf<String, Any>()

        optionalBody["fbBizToken"] = facebookBizToken ?: ""
        optionalBody["carrierName"] = NXPDevice.carrierName
        optionalBody["device"] = NXPDevice.deviceModel
        optionalBody["name"] = ""

        // An email that fails isValidEmail is sent as an empty string, the same as a null one.
        optionalBody["email"] =
            email?.takeIf(String::isValidEmail) ?: ""

        optionalBody["toySecurityToken"] = securityToken ?: ""
        // memberSN is parsed to a Long, and null, empty or non-numeric values become 0: "123"
        // gives 123L and "abc" gives 0L.
        optionalBody["memberSN"] = memberSN.orEmpty().toLongOrDefault(0L)

        // These four keys appear only when set, while the keys above always appear with empty
        // defaults.
        refreshToken?.let {
            optionalBody["refreshToken"] = it
        }

        platformType?.let {
            optionalBody["platformType"] = it
        }

        platformUserID?.let {
            optionalBody["platformUserId"] = it
        }

        securityState?.let {
            optionalBody["securityState"] = it
        }

        // toMap copies each map, so the returned body does not change if the builders are changed
        // later.
        body["optional"] = optionalBody.toMap()

        return body.toMap()
    }
}
