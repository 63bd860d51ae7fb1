/*
 * Wraps cart operations for a logged-in user and reports every outcome as a Kotlin Result, with
 * failures carried as NUIError. Each suspend method first requires a valid session from
 * NXToySessionManager, then checks its arguments, then either calls a fresh NXPCart or, in
 * showCart, opens a web dialog. initCart sets the shared NXPCart.incartApiKey before creating its
 * cart; the other methods never set it, so they use whatever value an earlier initCart left. The
 * cart ID that initCart returns is what addCartItem and getCartProductCount take as input, and
 * showCart reads it from the delegate. Lower-layer errors are cast to NXPError and rebuilt as
 * NUIError, with null text or detail replaced by empty strings.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.cart.NXPCart
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Cart module for cart purchase of nxui.
 */
class NUICart  {



    /**
     * Initialize cart for cart purchase
     * @param context the context used in the operation.
     * @param shopId the shop ID assigned from NUI
     * @return The cartId which is used for Cart Purchase.
     */

    suspend fun initCart(context: Context, shopId:String): Result<String> {

            // The session is checked before any argument, so a logged-out caller gets InvalidAuth
            // even when the shop ID is also empty; the user-facing message comes from the
            // localized context.
            val validSession = NXToySessionManager.getInstance().validSession
            if (validSession == null) {
                return Result.failure(
                    NUIError(
                        AuthErrorCode.InvalidAuth.value,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                        "not logged in user."
                    )
                )
            }
            val shopId = shopId
            // Only an empty string is rejected here, so a whitespace-only ID such as " " is passed
            // on to NXPCart.
            if ( shopId.isEmpty()) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                        "invalid shop id."
                    )
                )
            }

            // The SDK key named "incart" is looked up on each initCart call rather than cached by
            // this class.
            val apiKeyResult = NUISecurity.getSdkKey(
                context = context,
                keyName = "incart"
            )
            // Writes to a field on the NXPCart type rather than on one instance, so the key is
            // shared by every NXPCart created afterwards.
            apiKeyResult.onSuccess { apiKey ->
                NXPCart.incartApiKey = apiKey
            }

            // The return inside this inline lambda exits initCart itself, so no cart is created
            // when the key lookup fails.
            apiKeyResult.onFailure {
                val nxerr = it as NXPError
                return Result.failure(
                    NUIError(nxerr.errorCode, nxerr.errorText ?: "", nxerr.errorDetail ?: "")
                )
            }


            // A new NXPCart is built per call; NUICart keeps no state between calls.
            val cart = NXPCart()
            val res = cart.initCart(shopId)

            // On success only the cartId of the response is kept; on failure a null errorText or
            // errorDetail becomes "".
            return res.fold(
                onSuccess = {
                    Result.success(it.cartId)
                },
                onFailure = {
                    val nxerr = it as NXPError
                    Result.failure(
                        NUIError(nxerr.errorCode, nxerr.errorText ?: "", nxerr.errorDetail ?: "")
                    )
                }
            )


    }

    /**
     * Add Item to shopping cart
     * @param context the context used in the operation.
     * @param cartId Cart ID
     * @param items List of cart items.
     */

    suspend fun addCartItem(context: Context, cartId:String, items: List<NUICartItem>): Result<Unit> {

            // Same login gate as initCart, checked before the cart ID and item list.
            val validSession = NXToySessionManager.getInstance().validSession
            if (validSession == null) {
                return Result.failure(
                    NUIError(
                        AuthErrorCode.InvalidAuth.value,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                        "not logged in user."
                    )
                )
            }

            val cartId = cartId
            if (cartId.isEmpty()) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                        "invalid cart id."
                    )
                )
            }
            val items = items
            // The list type is non-null, so this rejects only an empty list; a single item is
            // enough to proceed.
            if (items.isNullOrEmpty()) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                        "invalid items."
                    )
                )
            }

            val cart = NXPCart()
            // Each NUICartItem is turned into a map in list order before it is sent, so the server
            // receives the items in the caller's order.
            val list = items.map { it.toMap() }

            val result = cart.addCartItem(cartId, list)

            // The response body is discarded; success is reported as Unit.
            return result.fold(
                onSuccess = {
                    Result.success(Unit)
                },
                onFailure = {
                    val nxerr = it as NXPError
                    Result.failure(
                        NUIError(nxerr.errorCode, nxerr.errorText ?: "", nxerr.errorDetail ?: "")
                    )
                }
            )


    }

    /**
     * Show the shopping cart UI
     * @param activity the context used in the operation.
     * @param storeDelegate class implements [NUIStoreDelegate] methods.
     */

    suspend fun showCart(activity: Activity, storeDelegate: NUIStoreDelegate): Result<Unit> {

            val storeDelegate = storeDelegate
            // Uses the application context of the activity for localized messages, not the
            // activity itself.
            val validSession = NXToySessionManager.getInstance().validSession

            if (validSession == null) {
                return Result.failure(
                    NUIError(
                        AuthErrorCode.InvalidAuth.value,
                        NUILocaleManager.localizedContext(activity.applicationContext)
                            .getString(R.string.npres_common_need_to_login),
                        "not logged in user."
                    )
                )
            }

            // Unlike the other methods, this uses isBlank, so a whitespace-only cart ID is
            // rejected too.
            if (storeDelegate.cartId.isBlank()) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(activity.applicationContext)
                            .getString(R.string.npres_common_invalid_parameter),
                        "invalid cart id."
                    )
                )
            }
            // The service ID is used as gid without a null check, unlike the three game values
            // below.
            val gid = NXPApplicationConfigManager.getInstance().serviceId

            val game = Games.getInstance()

            // Server ID, character ID and world ID come from the Games singleton and are checked
            // in that order; the first null one is the only error reported.
            val gsid = game.nxcmdServerID
            if (gsid == null) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(activity.applicationContext)
                            .getString(R.string.npres_common_invalid_parameter),
                        "invalid gsid."
                    )
                )
            }

            val gcid = game.characterID
            if (gcid == null) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(activity.applicationContext)
                            .getString(R.string.npres_common_invalid_parameter),
                        "invalid gcid."
                    )
                )
            }
            val worldId = game.worldID
            if (worldId == null) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(activity.applicationContext)
                            .getString(R.string.npres_common_invalid_parameter),
                        "invalid world id."
                    )
                )
            }

            // Suspends until the dialog's close listener resumes the coroutine, so showCart
            // returns only after the user closes the cart.
            return suspendCancellableCoroutine { continuation ->

                val urlSign = "/cart?cartId=${storeDelegate.cartId}&gid=${gid}&gsid=${gsid}&gcid=${gcid}&worldId=${worldId}&clientType=ingame-mobile"

                // Example: with cartId "c1", gid 10, gsid 2, gcid 3 and worldId 4, the path is
                // "/cart?cartId=c1&gid=10&gsid=2&gcid=3&worldId=4&clientType=ingame-mobile",
                // appended to the Commerce server URL.
                val domain = NXPApplicationConfigManager.getInstance()
                    .getServerURL(NXPApplicationConfigInterface.ServerType.Commerce)

                val urlString = domain + urlSign
                // The logged URL contains the cart, game, character and world IDs.
                ToyLog.dd("showCart url: $urlString");
                val webInfo = NUIWebInfo(urlString)
                // The page is shown without a title bar, and the inSignSSO flag is set on the web
                // info.
                webInfo.hasTitleBar = false
                webInfo.inSignSSO = true
                val dialog = NUIWebDialog.newInstance(activity, webInfo, false)
                // The web interface gets the activity, the dialog and the delegate, and is the
                // bridge from the page's script to the delegate.
                val webInterface = NUICartWebInterface(activity, dialog, storeDelegate)

                // The cart always completes successfully once the dialog is closed.
                dialog.setCloseListener { _, _ ->
                    continuation.safeResume(Result.success(Unit))
                }

                // The interface is added before showDialog, so it is already registered when the
                // dialog is shown.
                dialog.addJavascriptInterface(webInterface)
                dialog.showDialog(activity, "ShowCart")
            }
    }

    /**
     * Get number of items in the shopping cart.
     * @param context the context used in the operation.
     * @param cartId Cart ID
     */

    suspend fun getCartProductCount(context: Context,cartId: String): Result<Int> {

            val cartId = cartId

            // Same login gate as the other methods; here the cart ID is copied first but checked
            // only after the session.
            val validSession = NXToySessionManager.getInstance().validSession
            if (validSession == null) {
                return Result.failure(
                    NUIError(
                        AuthErrorCode.InvalidAuth.value,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_need_to_login),
                        "not logged in user."
                    )
                )
            }
            // Only an empty ID is rejected, as in addCartItem.
            if (cartId.isEmpty()) {
                return Result.failure(
                    NUIError(
                        NUICartErrorCode.InvalidParameter.rawValue,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_common_invalid_parameter),
                        "invalid cart id."
                    )
                )
            }

            val cart = NXPCart()
            val result = cart.getCartProductCount(cartId)

            // On success only the count field of the response is returned; errors are rebuilt the
            // same way as in initCart.
            return result.fold(
                onSuccess = {
                    Result.success(it.count)
                },
                onFailure = {
                    val nxerr = it as NXPError
                    Result.failure(
                        NUIError(nxerr.errorCode, nxerr.errorText ?: "", nxerr.errorDetail ?: "")
                    )
                }
            )

    }

}
