package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class SurveySectionHeaders(val userCode: String?): (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // Null user code or campaign id omits that header instead of sending an empty value.
        userCode?.let { headers.append("user-code", it) }
        KmmIdentityManager.campaignId?.let { headers.append("project-name", it) }
        headers.append("app-system", Platform.system)
        headers.append("app-version", Platform.version)
        KmmIdentityManager.setToySdkHeaders(headers)
        // Custom headers come last and are appended, not set, so a repeated name yields two
        // values.
        KmmNetworkManager.customHeaders.forEach { (name, value) -> headers.append(name, value) }
    }
}
