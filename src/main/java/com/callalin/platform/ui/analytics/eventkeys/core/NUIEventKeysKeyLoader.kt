/*
 * Keeps the event key list and marketing tool settings from the last key response in shared
 * process-wide state. setEventKeys must run before any lookup, or every getter returns null. Each
 * call replaces both fields.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPEventKeysInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse

object NUIEventKeysKeyLoader {

    private var eventKeys : List<NXPEventKeysInfo>? = null
    private var marketingTool: NXPMarketingToolInfo? = null

    fun setEventKeys(response: NXPGetEventKeysResponse) {
        eventKeys = response.result?.eventKeys?.toList()
        marketingTool = response.result?.marketingTool
    }

    fun getEventKey(eventTitle: String, vendorType: String): String? {
        // The first entry whose title matches is used; a missing title or unset list gives null.
        return eventKeys?.find { it.title == eventTitle }?.getEventKeyWithVendor(vendorType)
    }

    fun getAdjustAppToken(): String? {
        return marketingTool?.adjustAppToken
    }
}
