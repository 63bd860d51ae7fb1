/*
 * Defines the contract each store vendor implements. It exposes identification strings and
 * readiness flags, plus suspend calls for setup, product lookup, purchase, consumption and
 * purchase queries, each reporting success or failure through Result.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.Disposable

interface NUIVendor : Disposable {
    val name:String
    val countryCode:String
    val marketType:String
    val internalInfo:String

    val isReadyVendor:Boolean
    val isNotReadyVendor:Boolean

    suspend fun initialize(context:Context): Result<Unit>

    suspend fun requestProducts(productIds:List<String>) : Result<List<NUIVendorProduct>>

    suspend fun checkPurchasableProduct(productId:String) : Result<NUIVendorProduct>

    /**
     * Only the purchase call takes an Activity; the other calls need at most a Context.
     */
    suspend fun purchaseProduct(activity: Activity, productId:String, quantity:Int, payload:String, encryptedUserId:String) : Result<NUIVendorPurchase>

    suspend fun consumePurchase(consumeToken:String) : Result<Unit>

    suspend fun queryPurchases() : Result<List<NUIVendorPurchase>>
}
