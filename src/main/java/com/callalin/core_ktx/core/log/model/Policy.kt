/*
 * Policy log categories. Policy.TERMS and Authentication.TERMS share sub "TERMS", so only their
 * majors tell them apart.
 */
package com.callalin.core_ktx.core.log.model

enum class Policy : NXPLogCategory {

	POLICY, TERMS, ATT, REQUEST_PERMISSION, OPEN_API;

	override val sub = name
}
