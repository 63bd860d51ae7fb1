/*
 * Fetches the push policies for the device locale and sorts them by key into one NUIPushPolicies,
 * then sends them back as a single flat list with the push token. Each call makes a new
 * NXPPushRequestManager. Each call always answers the optional listener, with error code 0 and
 * empty text on success. setPolicy checks two rules locally before any request: a push token must
 * be present, and the night push cannot be on while the ad push is off.
 */
package com.callalin.platform.ui.push

import android.content.Context
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPGetPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushRequestBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushSetting

/**
 * Reads and changes the user's push policies on the push server. The server keeps them as one
 * list: key "1" is the ad push, "2" the night push, every other key a game push.
 */
internal class NUIPushSettingImplV2 : NUIPushSetting {
    override fun getPolicy(context: Context, listener: ((NUIError, NUIPushPolicies) -> Unit)?) {
        val request = NXPGetPolicyRequest(NXPDevice.getLocale().localeCode)
        NXPPushRequestManager().enqueue(request, NUIPushPolicyResponse::class.java, object : NXPNetworkCallback<NUIPushPolicyResponse> {
            override fun onSuccess(response: NUIPushPolicyResponse) {
                val policies = NUIPushPolicies()
                // A null list leaves every slot unset. A later entry with the ad or night key
                // overwrites an earlier one, and every other key goes to putGamePolicy.
                response.policies?.forEach { policy ->
                    when (policy.key) {
                        NUIPushPolicies.AD_PUSH_KEY -> policies.adPolicy = policy
                        NUIPushPolicies.NIGHT_PUSH_KEY -> policies.nightPolicy = policy
                        else -> policies.putGamePolicy(policy)
                    }
                }
                listener?.invoke(NUIError(0, ""), policies)
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "GetPushPolicy request was failed. \n${nxpError.toJsonString()}")
                // On failure the listener still gets an empty NUIPushPolicies, never null, and a
                // null error text becomes an empty string.
                listener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""), NUIPushPolicies())
            }
        })
    }

    override fun setPolicy(context: Context, policies: NUIPushPolicies, pushToken: String, listener: ((NUIError) -> Unit)?) {
        if (pushToken.isEmpty()) {
            val errorCode = NUIPushErrorCode.DeviceTokenNotExist
            listener?.invoke(NUIError(errorCode.value, errorCode.message))
            return
        }
        // Example: night on with ad off or missing fails with PushSettingNightPushViolation. Night
        // on with ad on passes, as does night off or missing whatever the ad policy is.
        if (policies.nightPolicy?.enable == true && policies.adPolicy?.enable != true) {
            val errorCode = NUIPushErrorCode.PushSettingNightPushViolation
            listener?.invoke(NUIError(errorCode.value, errorCode.message))
            return
        }

        // The list holds the ad policy first, then night, then the game policies. A missing ad or
        // night policy is left out rather than sent as null.
        val policyList = listOfNotNull(policies.adPolicy, policies.nightPolicy) + policies.getGamePolicyList()
        NXPPushRequestManager().enqueue(NUISetPushPolicyRequest(pushToken, policyList), NXPEmptyResponse::class.java, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                listener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "SetPushPolicy request was failed. \n${nxpError.toJsonString()}")
                listener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""))
            }
        })
    }
}

/**
 * The user's push policies as the push server lists them.
 */
internal class NUIPushPolicyResponse(val policies: List<NUIPushPolicy>?) : NXPResponse

/**
 * Stores the user's push policies for this device's push token.
 */
internal class NUISetPushPolicyRequest(pushToken: String, policies: List<NUIPushPolicy>) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = "/sdk/push/policy"

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST

    /**
     * The body is built once, when the request is constructed, so the service id and the session
     * npToken are read at that moment. Each policy is reduced to its key and enable flag.
     */
    override var requestValues: Map<String, Any>? = mapOf(
        "svcID" to NXPApplicationConfigManager.getInstance().serviceId,
        "npToken" to NXToySessionManager.getInstance().session.nptoken.toString(),
        "pushToken" to pushToken,
        "policies" to policies.map { mapOf("key" to it.key, "enable" to it.enable) }
    )
}
