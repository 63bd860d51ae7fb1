/*
 * Describes one push click report: a fixed path, no path variables and four request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController

/**
 * Tells the push server that the user opened a push message.
 */
class NXPPushClickRequest(pushId: String, messageId: String) : NXPPushRequestBase() {
    override val pathVariable: List<Pair<String, String>>? = null

    override val path: String
        get() = "/sdk/push/click"

    /**
     * Built once at construction: the service id and device udid come from config and preferences,
     * and the push and message ids come from the caller.
     */
    override val requestValues: Map<String, Any> = mapOf(
        "svcId" to NXPApplicationConfigManager.getInstance().serviceId,
        "udid" to NXToyCommonPreferenceController.getInstance().uuiD2,
        "pushId" to pushId,
        "messageId" to messageId,
    )
}
