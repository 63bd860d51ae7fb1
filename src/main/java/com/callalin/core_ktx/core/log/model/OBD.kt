/*
 * The single constant OBD yields major "OBD" and sub "OBD", since both come from names.
 */
package com.callalin.core_ktx.core.log.model

enum class OBD : NXPLogCategory {

	OBD;

	override val sub = name
}
