/*
 * Analytics log categories: each constant has major "Analytics" and its own name as sub, for
 * example "NXLOG".
 */
package com.callalin.core_ktx.core.log.model

enum class Analytics : NXPLogCategory {

	NXLOG, EVENT_KEYS, CRASHLYTICS;

	override val sub = name
}
