/*
 * No-op handler that reports no session id, so bookmarks are skipped and surveys are ignored.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent

internal object DummyAppTestActionHandler : AppTestActionHandler {
    override fun getSessionId(): String? = null

    override fun onSurvey(event: KmmAppTestEvent) {

    }
}
