package com.callalin.core_ktx.core.networking.rpcs.obd.model

/**
 * ObD GetGameInformation 응답에 포함되는 서브 그룹 정보.
 *
 *  - [name]   : 그룹 식별 이름
 *  - [paths]  : 해당 그룹에 속한 경로 목록
 */
data class NXPSubGroup(
    val name: String,
    val paths: List<String>
)
