/*
 * Push log categories with major "Push" and each constant's name as sub.
 */
package com.callalin.core_ktx.core.log.model

enum class Push : NXPLogCategory {

	PUSH, RICH_PUSH, LOCAL_PUSH, ACTIVITY_DETECTION_PUSH;

	override val sub = name
}
