package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

/**
 * Builds the headers for every survey section request.
 */
class SurveySectionHeaders(
    private val userCode: String?
) : (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        val headers: HeadersBuilder = builder
        // A null user code leaves the user-code header out instead of sending an empty value.
        userCode?.let { userCodeNotNull ->
            headers.append("user-code", userCodeNotNull)
        }
        KmmIdentityManager.getCampaignId()?.let { projectName ->
            headers.append("project-name", projectName)
        }
        headers.append("app-system", Platform.system)
        headers.append("app-version", Platform.version)

        KmmIdentityManager.setToySdkHeaders(headers)
        // Custom headers are appended last, so they add values after the fixed ones and do not
        // replace them.
        KmmNetworkManager.customHeaders.forEach { (key, value) ->
            headers.append(key, value)
        }
    }
}
