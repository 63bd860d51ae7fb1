/*
 * Looks up a chatbot's link on a background coroutine and reports the result through the callback
 * on the UI thread. The callback gets either the url with a null error, or a null url with the
 * error.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun callbackWithUrl(callback : (String?, Throwable?) -> Unit, url: String?) {
    callback(url, null)
}
private fun callbackWithError(callback: (String?, Throwable?) -> Unit, error: Throwable) {
    callback(null, error)
}

fun validateAndGetChatbotLinkWithCallback(chatbotId: String, callback:(String?, Throwable?) -> Unit) {
    // Each call starts a new scope and returns no handle, so callers cannot cancel the lookup.
    CoroutineScope(Dispatchers.Default).launch {
        try {
            val url =
                KmmParseCloud
                    .validateAndGetChatbotLink(chatbotId)
                    .url
                    .let { if(it.isNullOrBlank()) null else it }
            Platform.runOnUiThread { callbackWithUrl(callback, url) }
        } catch (error: Throwable) {
            KmmParseCloud.printError(error)
            Platform.runOnUiThread { callbackWithError(callback, error) }
        }
    }
}
