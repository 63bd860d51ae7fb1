/*
 * Fills a Ktor header builder for survey completion requests with the user code and project name
 * when present, the platform system and version, and the identity SDK headers. Custom network
 * headers are added last.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class SurveySectionCompletionHeaders(private val userCode: String?) : Function1<HeadersBuilder, Unit> {
    override fun invoke(headersBuilder: HeadersBuilder) = with (headersBuilder) {

        if (userCode != null) {
            this.append("user-code", userCode)
        }

        KmmIdentityManager.campaignId?.let {
            this.append("project-name", it)
        }

        this.append("app-system", Platform.system)
        this.append("app-version", Platform.version)

        KmmIdentityManager.setToySdkHeaders(this)

        // Ktor's append adds values rather than replacing them, so a custom key that repeats an
        // earlier name gives that header several values.
        KmmNetworkManager.customHeaders.forEach { (key, value) ->
            this.append(key, value)
        }
    }
}
