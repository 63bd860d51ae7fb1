/*
 * Store log categories with major "Store" and each constant's name as sub, for example "BILLING".
 */
package com.callalin.core_ktx.core.log.model

enum class Store : NXPLogCategory {

	CORE, VENDOR, STAMP, BILLING, RESTORE, DELIVERY, PRE_ORDER, PROMOTION, SDK;

	override val sub = name
}
