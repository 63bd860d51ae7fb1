/*
 * Builds the suspend lambdas the store client queues. Each lambda captures its activity or
 * context, the client and the parameters, and calls one store operation on the client when run.
 * Calling a builder starts nothing; the work begins only when the lambda is invoked in a coroutine
 * scope. Purchase and restore return an error-and-value pair, the entitlement lookup an RPCR, and
 * delivery an error or null.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import kotlinx.coroutines.CoroutineScope
// The handlers share their names with the client's members, which would win over them in a call.
import com.callalin.platform.ui.store.deliverOoapEntitlement as deliverOoapEntitlementHandler
import com.callalin.platform.ui.store.getOoapEntitlements as getOoapEntitlementsHandler
import com.callalin.platform.ui.store.purchase as purchaseHandler

/**
 * The jobs [NUIStoreClientImpl] runs one at a time on its serial job manager.
 */
internal fun purchaseBlock(
    activity: Activity, client: NUIStoreClientImpl, params: NUIPurchaseParams
): suspend CoroutineScope.() -> Pair<NUIStoreError?, NUIStoreTransaction?> = { client.purchaseHandler(activity, params) }

/**
 * The activity may be null here, unlike for a purchase, so a restore can be queued without a
 * screen.
 */
internal fun restoreBlock(
    activity: Activity?, client: NUIStoreClientImpl, params: NUIRestoreParams
): suspend CoroutineScope.() -> Pair<NUIStoreError?, List<NUIStoreTransaction>> = { client.restoreAndReport(activity, params) }

internal fun ooapEntitlementsBlock(
    context: Context, client: NUIStoreClientImpl, params: NUIGetOoapEntitlementsParams
): suspend CoroutineScope.() -> RPCR<List<NUIOoapEntitlement>> = { client.getOoapEntitlementsHandler(context, params) }

internal fun deliverOoapEntitlementBlock(
    context: Context, client: NUIStoreClientImpl, params: NUIDeliverOoapEntitlementParams
): suspend CoroutineScope.() -> NUIStoreError? = { client.deliverOoapEntitlementHandler(context, params) }
