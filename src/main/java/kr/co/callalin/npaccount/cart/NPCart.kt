/*
 * Bridges the package's cart API to NUICart: each method launches a coroutine on the main
 * dispatcher, creates a fresh NUICart, calls the matching NUICart method and turns its Result into
 * the package's own result type for the caller's callback or listener. Failures are cast to
 * NUIError, and its code, message and detail are copied across. The methods share no state. The
 * cart ID that initCart reports is what addCartItem, showCart and getCartProductCount take as
 * input.
 */
package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener

/**
 * Cart management API
 */
@ExcludeFromDocs
class NPCart {

    /**
     * Initialize cart with shop ID
     *
     * @param context Android context
     * @param shopId Shop ID
     * @param callback Callback with initialization result
     */
    fun initCart(
        context: Context,
        shopId: String = "1",
        callback: (NPInitCartResult) -> Void?
    ) {
        // The method returns at once; the callback fires later on the main thread, from a scope
        // made just for this call.
        CoroutineScope(Dispatchers.Main).launch {
            // A new NUICart per call, so nothing carries over between calls on this object.
            val nuiCart = NUICart()
            nuiCart.initCart(context, shopId)
                .onSuccess { cartId ->
                    callback(NPInitCartResult(cartId = cartId))
                }
                .onFailure { error ->
                    val nuiError = error as NUIError
                    // On failure no cartId is set; only code, text and detail carry the error.
                    callback(NPInitCartResult(
                        code = nuiError.code,
                        text = nuiError.message,
                        detail = nuiError.detail
                    ))
                }
        }
    }

    /**
     * Add cart items
     *
     * @param context Android context
     * @param cartId Cart ID from initCart
     * @param items Items to add
     * @param callback Callback with result
     */
    fun addCartItem(
        context: Context,
        cartId: String,
        items: List<NPCartItem>,
        callback: (NXToyResult) -> Void?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Items are converted before the request. A quantity of 0 or -3 is sent as 1, while 5
            // stays 5. A null meta is sent as an empty string.
            val nuiCartItems = items.map { item ->
                NUICartItem(
                    productId = item.productId,
                    quantity = maxOf(item.quantity, 1),
                    meta = item.meta ?: ""
                )
            }

            val nuiCart = NUICart()
            nuiCart.addCartItem(context, cartId, nuiCartItems)
                .onSuccess {
                    // Success is reported as an NXToyResult built with no arguments; no item data
                    // is returned.
                    callback(NXToyResult())
                }
                .onFailure { error ->
                    val nuiError = error as NUIError
                    // Positional order here is code, message, detail, matching the named fields
                    // used in the other methods.
                    callback(NXToyResult(
                        nuiError.code,
                        nuiError.message,
                        nuiError.detail
                    ))
                }
        }
    }

    /**
     * Show cart UI
     *
     * @param activity Activity for UI
     * @param cartId Cart ID from initCart
     * @param closeListener Callback when UI is closed
     */
    fun showCart(
        activity: Activity,
        cartId: String,
        closeListener: NPCloseListener?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The cart ID reaches the UI only through this delegate, which is handed to
            // NUICart.showCart.
            val storeDelegate = NPStoreDelegateImpl(cartId = cartId)
            val nuiCart = NUICart()
            nuiCart.showCart(activity, storeDelegate)
                .onSuccess {
                    // With a null listener, the outcome of the cart screen is dropped on both
                    // paths.
                    closeListener?.let {
                        val closeResult = NXToyCloseResult().apply {
                            // Both paths tag the close result with the same screen name, so a
                            // listener can tell it came from the cart screen.
                            screenName = "ShowCart"
                        }
                        it.onClose(closeResult)
                    }
                }
                .onFailure { error ->
                    val nuiError = error as NUIError
                    closeListener?.let {
                        // The error's code, message and detail fill the close result, which still
                        // carries the cart screen name.
                        val closeResult = NXToyCloseResult(
                            nuiError.code,
                            nuiError.message,
                            nuiError.detail
                        ).apply {
                            screenName = "ShowCart"
                        }
                        it.onClose(closeResult)
                    }
                }
        }
    }

    /**
     * Get cart product count
     *
     * @param context Android context
     * @param cartId Cart ID from initCart
     * @param callback Callback with product count result
     */
    fun getCartProductCount(
        context: Context,
        cartId: String,
        callback: (NPGetCartProductCountResult) -> Void?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val nuiCart = NUICart()
            // On success the count from NUICart is passed through unchanged; on failure no count
            // is set.
            nuiCart.getCartProductCount(context, cartId)
                .onSuccess { count ->
                    callback(NPGetCartProductCountResult(count = count))
                }
                .onFailure { error ->
                    val nuiError = error as NUIError
                    callback(NPGetCartProductCountResult(
                        code = nuiError.code,
                        text = nuiError.message,
                        detail = nuiError.detail
                    ))
                }
        }
    }
}
