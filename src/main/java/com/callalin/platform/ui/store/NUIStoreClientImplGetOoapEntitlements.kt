/*
 * Fetches the logged-in user's OOAP entitlements. It fails early with an invalid-user error when
 * there is no session, or with the initialize error, and otherwise asks NUIOoapHandler for the
 * list.
 */
package com.callalin.platform.ui.store

import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.store.billing.NUIOoapHandler
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapEntitlement

internal suspend fun NUIStoreClientImpl.getOoapEntitlements(
    context: Context,
    params: NUIGetOoapEntitlementsParams
): Result<List<NUIOoapEntitlement>> {
    val session = NXToySessionManager.getInstance().validSession
        ?: return Result.failure(NUIStoreLocalizedErrors(context).invalidUser("not logged in user."))
    initialize(context).getOrElse {
        return Result.failure(it as NUIStoreError)
    }

    val ooapGetEntitlementsHandler = NUIOoapHandler()
    // The npToken in params is replaced with the session's token, so any token the caller passed
    // in is ignored.
    return ooapGetEntitlementsHandler.getEntitlements(
        params.copy(npToken = session.nptoken)
    )
}
