/*
 * Builds a header setup block that adds the user code, a JSON content type, and the campaign, OS
 * and SDK type from KmmIdentityManager, skipping null or UNDEFINED values, and then lets
 * KmmIdentityManager add its own headers.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.lorralor.sharedmodule.enum_.KmmOSType
import io.lorralor.sharedmodule.enum_.KmmSDKType
import kotlin.Unit

/**
 * Only userCode is captured; the identity manager values are read each time the block runs.
 */
internal fun HeadersBuilderBlock(userCode: String?): HeadersBuilder.() -> Unit = {
    userCode?.also { append("user-code", userCode) }
    append(HttpHeaders.ContentType, "application/json")
    KmmIdentityManager.campaignId?.also { append("project-name", it) }
    if (KmmIdentityManager.nexon_os_type != KmmOSType.UNDEFINED) {
        append("os", KmmIdentityManager.nexon_os_type.name)
    }
    if (KmmIdentityManager.nexon_pc_sdk_type != KmmSDKType.UNDEFINED) {
        append("nexon-pc-sdk-type", KmmIdentityManager.nexon_pc_sdk_type.name)
    }
    KmmIdentityManager.setToySdkHeaders(this)
}
