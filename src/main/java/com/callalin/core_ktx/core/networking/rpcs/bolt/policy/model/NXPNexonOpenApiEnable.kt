/*
 * Wraps a single Int state. The constants name 0 as none, 1 as agree and 2 as disagree.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPNexonOpenApiEnable(
    val state: Int,
) {
    companion object {
        @ExcludeFromDocs
        const val STATE_NONE = 0

        @ExcludeFromDocs
        const val STATE_AGREE = 1

        @ExcludeFromDocs
        const val STATE_DISAGREE = 2
    }
}
