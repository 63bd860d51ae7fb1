/*
 * Fills a Ktor HeadersBuilder with the optional user code and campaign id, platform system and
 * version, identity-manager headers, then custom headers.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class KmmSurveyDataManagerGetPrevSectionSdkCall2Headers(private val userCode: String?) : Function1<HeadersBuilder, Unit> {
    override operator fun invoke(headers: HeadersBuilder) {
        if (userCode != null) headers.append("user-code", userCode)
        val campaignId = KmmIdentityManager.campaignId
        if (campaignId != null) {
            headers.append("project-name", campaignId)
        }
        headers.append("app-system", Platform.system)
        headers.append("app-version", Platform.version)

        KmmIdentityManager.setToySdkHeaders(headers)

        // append adds rather than replaces, so a custom key that repeats an earlier name yields
        // two values.
        for (custom in KmmNetworkManager.customHeaders) {
            headers.append(custom.key, custom.value)
        }
    }
}
