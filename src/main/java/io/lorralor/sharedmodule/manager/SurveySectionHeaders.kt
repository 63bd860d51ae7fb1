/*
 * Appends the same identification headers as the inline request builder, then every custom header.
 * Because append adds values rather than replacing them, a custom header that shares a name with
 * an earlier header ends up with both values.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.lorralor.sharedmodule.Platform

class SurveySectionHeaders(private val userCode:String?): (HeadersBuilder) -> Unit {
    override fun invoke(builder: HeadersBuilder) {
        userCode?.let{builder.append("user-code", it)}
        KmmIdentityManager.campaignId?.let {builder.append("project-name", it)}
        builder.append("app-system", Platform.system)
        builder.append("app-version", Platform.version)
        KmmIdentityManager.setToySdkHeaders(builder)

        KmmNetworkManager.customHeaders.forEach {(k,v) ->
            builder.append(k, v)
        }
    }
}
