/*
 * A single community log category with major "Community" and sub "COMMUNITY".
 */
package com.callalin.core_ktx.core.log.model

enum class Community : NXPLogCategory {

	COMMUNITY;

	override val sub = name
}
