/*
 * Acts as a singleton facade that forwards every INXPService member to an implementation
 * registered through bindService, and adds two network calls. fetchGtable queues a table request
 * for the configured service id, caches a successful response in gtable before notifying the
 * optional callback, and logs failures before passing them on. getCountry builds a country lookup
 * from the session credential, the auth request configuration and the given mnc and mcc values,
 * then hands the caller's callback straight to the request manager.
 */
package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request.NXPGtableRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

object NXPService : INXPService {
    /**
     * Must be set by bindService before any forwarding member is used, because reading a lateinit
     * property earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var service: INXPService
    /**
     * Holds the last successful fetchGtable response; it stays null until one arrives, and a
     * failed fetch keeps the previous value.
     */
    public var gtable: NXPGtableResponse? = null

    /**
     * Calling this again replaces the earlier implementation for all later forwarded calls.
     */
    fun bindService(iService: INXPService) {
        service = iService
    }

    override val authenticationEnvironment: NXPAuthenticationEnvironment
        get() = service.authenticationEnvironment

    override fun getAppAppAuthLoginIconUrl() = service.getAppAppAuthLoginIconUrl()

    override fun useNexonOTP() = service.useNexonOTP()

    override fun useArenaSimpleSignUp() = service.useArenaSimpleSignUp()

    override fun useKrpcSimpleSignUp() = service.useKrpcSimpleSignUp()

    override fun useArena2FA(): Boolean = service.useArena2FA()

    override fun canDeleteKRPCAccount() = service.canDeleteKRPCAccount()

    override fun canDeleteGlobalAccount() = service.canDeleteGlobalAccount()

    fun fetchGtable (callback: NXPNetworkCallback<NXPGtableResponse>?) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId

        val request = NXPGtableRequest(serviceId)

        val manager = NXPInfaceRequestManager()
        manager.enqueue(
            request,
            NXPGtableResponse::class.java,
            object : NXPNetworkCallback<NXPGtableResponse> {
                override fun onSuccess(response: NXPGtableResponse) {
                    // The response is cached before the callback runs, so the callback can already
                    // read gtable.
                    gtable = response
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(DefaultCategory.COMMON, nxpError.toJsonString(true)!!)
                    callback?.onFailure(nxpError)
                }
            }
        )
    }

    fun getCountry(mnc:Int, mcc: Int, callback: NXPNetworkCallback<NXPGetCountryResponse>) {
        val manager = NXPBoltRequestManager()

        val authCredential = NXToySessionManager.getInstance().authRequestCredential
        val configuration = NXPAuth.getRequestConfiguration()

        val request = NXPGetCountryRequest(authCredential, configuration, mnc, mcc)

        manager.enqueue(
            request,
            NXPGetCountryResponse::class.java,
            callback
        )
    }
}
