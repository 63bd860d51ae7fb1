/*
 * Service log categories with major "Service" and each constant's name as sub.
 */
package com.callalin.core_ktx.core.log.model

enum class Service : NXPLogCategory {

	INITIALIZE, NPOPTION, GAME_INFO, GAME_META_FOR_KAKAO;

	override val sub = name
}
