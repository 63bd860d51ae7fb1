/*
 * Store operations the cart web bridge relies on: fetching products and running a purchase. Each
 * reports back through a callback with an error code, text and detail.
 */
package com.callalin.platform.ui.cart

import android.app.Activity
import android.content.Context

interface NUIStoreDelegate {
    val cartId: String

    fun getProducts(
        context: Context,
        productIds: List<String>,
        callback: (errorCode: Int, errorText: String, errorDetail: String, products: List<Any>?) -> Unit)

    fun purchase(
        activity: Activity,
        products: List<Map<String, String>>,
        csMeta: String,
        servicePayload: String,
        callback: (errorCode: Int, errorText: String, errorDetail: String) -> Unit )
}
