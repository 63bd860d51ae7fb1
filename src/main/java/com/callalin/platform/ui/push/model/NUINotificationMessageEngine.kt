/*
 * Uses the message class's own key constants and writes subject under the title key. Each null
 * field is written as an empty string, so all four keys are always present.
 */
package com.callalin.platform.ui.push.model

import org.json.JSONObject

/**
 * The message as the engine reads it: the keys of the push payload, with the meta as a string.
 */
fun NUINotificationMessage.toJsonForEngine(): JSONObject {
    return JSONObject().apply {
        put(NUINotificationMessage.KEY_PUSH_ID, pushId.orEmpty())
        put(NUINotificationMessage.KEY_TITLE, subject.orEmpty())
        put(NUINotificationMessage.KEY_BODY, body.orEmpty())
        put(NUINotificationMessage.KEY_META, metaString.orEmpty())
    }
}
