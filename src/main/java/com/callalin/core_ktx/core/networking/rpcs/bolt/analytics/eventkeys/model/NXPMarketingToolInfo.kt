package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/**
 * Every flag and the token are non-null with no defaults, so a value must be supplied for each
 * field on construction.
 */
data class NXPMarketingToolInfo(
    /**
     * FA 적용 유무
     */
    val useFA: Boolean,

    /**
     * NXLOG 적용 유무
     */
    val useNxLog: Boolean,

    /**
     * Adjust 적용 유무
     */
    val useAdjust: Boolean,

    /**
     * Adjust Token
     */
    val adjustAppToken: String,
)
