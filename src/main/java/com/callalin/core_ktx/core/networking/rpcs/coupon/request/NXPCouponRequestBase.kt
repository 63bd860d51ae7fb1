/*
 * Supplies the headers and base URL shared by coupon API requests. The headers are filled once, at
 * construction, from the current session and the device locale.
 */
package com.callalin.core_ktx.core.networking.rpcs.coupon.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

abstract class NXPCouponRequestBase : NXPRequest {
        override val headers: MutableMap<String, Any?> = mutableMapOf()

        init {
                val currentSession = NXToySessionManager.getInstance().validSession
                // When there is no valid session, the token header is sent as an empty string.
                headers["game_token"] = currentSession?.nptoken ?: ""
                // A locale code such as "en_US" becomes "en-us".
                headers["lang"] = NXPDevice.getLocale().localeCode.replace('_', '-').lowercase()
        }

        override val baseUrl: String = NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.CouponApi)

}
