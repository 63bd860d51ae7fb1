/*
 * Thin internal facade over NXPLivestream. Initialization, event registration and stream calls are
 * passed straight through, and their Int results are returned unchanged. The only added rule is in
 * subscribe, which does nothing unless the session manager reports a valid session.
 */
package com.callalin.platform.ui.analytics.livestream

import android.content.Context

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.analytics.livestream.NXPLivestream
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage

@ExcludeFromDocs
internal object NUILivestream {
    fun initialize(
        applicationContext: Context,
        livestreamUsage: NXPLivestreamUsage,
        countryCode: String,
        localeCode: String,
        runnable: Runnable,
    ) {
        NXPLivestream.initialize(applicationContext, livestreamUsage, countryCode, localeCode, runnable)
    }

    fun registerEvent(key: String, listener: ((String, String) -> Unit)?) {
        // The listener is wrapped in a new lambda with explicitly typed parameters that forwards
        // both strings. A null listener stays null and is passed on as null.
        NXPLivestream.registerEvent(key, listener?.let { listener ->
            { eventName: String, eventBody: String -> listener(eventName, eventBody) }
        })
    }

    fun registerSdkTargetEvent(key: String, listener: ((String, String) -> Unit)?) {
        NXPLivestream.registerSdkTargetEvent(key, listener?.let { listener ->
            { eventName: String, eventBody: String -> listener(eventName, eventBody) }
        })
    }

    fun subscribe(body: String) {
        // Without a valid session the request is dropped silently. Unlike the other calls,
        // subscribe returns no code, so the caller cannot tell that it was skipped.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            return
        }
        NXPLivestream.subscribe(body)
    }

    fun unsubscribe(body: String): Int {
        return NXPLivestream.unsubscribe(body)
    }

    fun notifyConnectGame(worldID: String, channelID: String): Int {
        return NXPLivestream.notifyConnectGame(worldID, channelID)
    }

    fun subscribeSdkTarget(streamName: String): Int {
        return NXPLivestream.subscribeSdkTarget(streamName)
    }
}
