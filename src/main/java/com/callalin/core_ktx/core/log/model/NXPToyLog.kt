/*
 * One log entry pairing a level with message text, with data-class equality and copy.
 */
package com.callalin.core_ktx.core.log.model

import com.callalin.core_ktx.core.log.constant.NXPLogLevel

data class NXPToyLog(
	val logLevel: NXPLogLevel,
	val log: String
)
