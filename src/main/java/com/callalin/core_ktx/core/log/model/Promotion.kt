/*
 * Promotion log categories. Sub copies the name exactly, so EventBuilder keeps its mixed case.
 */
package com.callalin.core_ktx.core.log.model

enum class Promotion : NXPLogCategory {

	SHOW_BANNER, GET_BANNER, ENDING_BANNER, CONDITIONAL_BANNER,
	URL_CALL_SETTINGS, TODAY, EventBuilder, QR_CODE;

	override val sub = name
}
