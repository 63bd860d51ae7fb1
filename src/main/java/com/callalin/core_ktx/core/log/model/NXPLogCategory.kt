package com.callalin.core_ktx.core.log.model

/**
 * 로그 카테고리 인터페이스
 */
interface NXPLogCategory {

	/**
	 * For an enum without constant bodies this is the enum's name; for a constant with a body it
	 * is empty.
	 */
	val major get() = javaClass.simpleName
	val sub get() = ""
}
