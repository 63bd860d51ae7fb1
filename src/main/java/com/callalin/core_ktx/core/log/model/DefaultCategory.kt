/*
 * Two fallback categories that override both fields: NONE leaves major and sub empty, while COMMON
 * has major "COMMON" and an empty sub.
 */
package com.callalin.core_ktx.core.log.model

enum class DefaultCategory: NXPLogCategory {

	NONE{
		override val major = ""
		override val sub = ""
	},
	COMMON{
		override val major = name
		override val sub = ""
	};
}
