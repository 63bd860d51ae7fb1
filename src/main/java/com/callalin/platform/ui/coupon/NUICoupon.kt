/*
 * Redeems coupons in two ways: directly through NXPCoupon, or by showing the coupon web page in a
 * dialog. The direct path runs local checks, calls the API, and maps every outcome into a Result,
 * with failures carried as NUIError. The web path builds a query from app config, Games and the
 * caller's info, then suspends until the dialog closes. The class holds no fields, so no state is
 * shared between calls.
 */
package com.callalin.platform.ui.coupon

import android.app.Activity
import android.content.Context
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.coupon.NXPCoupon
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.model.toUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.suspendCancellableCoroutine

class NUICoupon {

    /**
     * Checks run in a fixed order: session, then order id, then pin. The first one that fails
     * returns at once with a localized message, and the API is not called.
     */
    suspend fun redeemCoupon(
        context: Context,
        useCouponInfo: NUIRedeemCouponInfo,
    ): Result<Unit> {
        if (NXToySessionManager.getInstance().validSession == null) return Result.failure(
            NUIError(AuthErrorCode.InvalidAuth.value,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                "not logged in user."
            )
        )
        val orderId = useCouponInfo.orderId
        if (orderId.isNullOrBlank()) return Result.failure(
            NUIError(NUICouponErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                "invalid order id."
            )
        )
        val pin = useCouponInfo.pin
        if (pin.isNullOrBlank()) return Result.failure(
            NUIError(NUICouponErrorCode.InvalidParameter.rawValue,
                NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                "invalid pin."
            )
        )
        // Missing optional strings are sent as empty strings, while characterLevel is passed
        // through unchanged.
        val coupon = NXPCoupon()
        val apiResult = coupon.redeemCoupon(
            orderId = orderId,
            pin = pin,
            gcName = useCouponInfo.characterName ?: "",
            worldName = useCouponInfo.worldName ?: "",
            gcLevel = useCouponInfo.characterLevel,
            gcClass = useCouponInfo.characterClass ?: "",
            realmId = useCouponInfo.realmId ?: "",
        )
        // A failure from the API call itself is converted with toUIError, while a completed call
        // is judged by its response code.
        val exception = apiResult.exceptionOrNull()
        return if (exception != null) {
            Result.failure((exception as NXPError).toUIError())
        } else {
            val response = apiResult.getOrThrow()
            // Only sdkResCode 0 (Success) yields success. Any other value, for example 67000,
            // becomes an NUIError that carries the server message and the response detail
            // serialized to JSON.
            val code = response.sdkResCode.toInt()
            if (code == NUICouponErrorCode.Success.rawValue) {
                Result.success(Unit)
            } else {
                Result.failure(
                    NUIError(
                        code,
                        response.message,
                        NXPJsonUtil.toJsonString(response.detail).orEmptyJsonString()
                    )
                )
            }
        }
    }

    /**
     * gid comes from the configured service id, and gcId and worldId come from Games. The
     * remaining values come from the caller, and the character level is stringified.
     */
    suspend fun showCouponRedemptionWeb(
        activity: Activity,
        webRedeemCouponInfo: NUIWebRedeemCouponInfo,
    ): Result<Unit> {
        val nxAppConfigManager = NXPApplicationConfigManager.getInstance()
        val gid = nxAppConfigManager.serviceId
        val games = Games.getInstance()
        val queryParameters = mapOf(
            "gid" to gid,
            "gcId" to games.characterID,
            "gcName" to webRedeemCouponInfo.characterName,
            "worldId" to games.worldID,
            "worldName" to webRedeemCouponInfo.worldName,
            "regionId" to webRedeemCouponInfo.regionId,
            "regionName" to webRedeemCouponInfo.regionName,
            "realmId" to webRedeemCouponInfo.realmId,
            "gcLevel" to webRedeemCouponInfo.characterLevel.toString(),
            "gcClass" to webRedeemCouponInfo.characterClass,
        )

        // The coroutine resumes only with success, whichever way the dialog is closed, so callers
        // cannot tell a redemption from a dismissal.
        return suspendCancellableCoroutine { cont ->
            val webInfo = createWebInfo(queryParameters)
            val webDialog = NUIWebDialog.newInstance(
                activity,
                webInfo,
                false
            )
            webDialog.setCloseListener { _, _ ->
                cont.safeResume(Result.success(Unit))
            }
            webDialog.showDialog(activity, "CouponWeb")
        }
    }

    private fun createWebInfo(queryParameters: Map<String, String?>): NUIWebInfo {
        // A locale code such as "en_US" becomes "en-us" for the path segment.
        val languageCode =
            NXPDevice.getLocale().localeCode.replace('_', '-').lowercase(Locale.ROOT)
        // Null values are dropped, and keys and values are URL-encoded as UTF-8, so a gcName of
        // "Red Fox" becomes gcName=Red+Fox. The pairs are then joined with "&", giving for example
        // "/en-us/in-app?gid=…&gcName=Red+Fox".
        val query = queryParameters
            .filterValues { it != null }
            .map { (key, value) ->
                "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
            }
            .joinToString("&")
        val path = "/$languageCode/in-app?$query"
        val url = NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.CouponWeb) + path
        ToyLog.dd("coupon web url: $url")
        // The dialog is shown without a title bar, and inSignSSO is enabled for the coupon page.
        return NUIWebInfo(url).apply {
            hasTitleBar = false
            inSignSSO = true
        }
    }
}
