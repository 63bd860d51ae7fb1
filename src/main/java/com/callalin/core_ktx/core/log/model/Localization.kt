/*
 * Localization log categories with major "Localization" and sub "COUNTRY" or "LOCALE".
 */
package com.callalin.core_ktx.core.log.model

enum class Localization : NXPLogCategory {

	COUNTRY, LOCALE;

	override val sub = name
}
