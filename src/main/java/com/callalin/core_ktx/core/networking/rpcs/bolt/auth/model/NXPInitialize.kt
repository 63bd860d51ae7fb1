package com.callalin.core_ktx.core.networking.rpcs.bolt.auth.model

/**
 * Fields are mutable with defaults, so an instance can be made empty and filled in later.
 */
data class NXPInitialize(
    /**
     * 국가 코드
     */
    var country: String? = "",

    /**
     * Privacy Consigned 여부
     */
    var isPrivacyConsigned: Int = -1,

    /**
     * Arena Region 코드
     */
    var userArenaRegion: Int = 0,

    /**
     * PLex 로그 처리 사용 여부
     */
    var enablePLexLogging: Boolean = false,

    /**
     * Initialize 시 Force Ping 로그 기록 여부
     */
    var enableForcePingLogging: Boolean = false
)
