/*
 * Miscellaneous log categories with major "Etc" and each constant's name as sub.
 */
package com.callalin.core_ktx.core.log.model

enum class Etc : NXPLogCategory {

	IS_HPE_EMULATOR, IOS_COMPATIBILITY_MODE;

	override val sub = name
}
