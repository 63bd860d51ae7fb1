/*
 * Authentication log categories: major falls back to the class's simple name, "Authentication",
 * and sub is the constant's name. LOGOUT therefore carries major "Authentication" and sub
 * "LOGOUT".
 */
package com.callalin.core_ktx.core.log.model

enum class Authentication : NXPLogCategory {

	AUTHENTICATION, ACCOUNT, IN_APP_ACCOUNT, TERMS,
	GUEST_DATA_BACKUP, LOGIN_BY_LAST_NEXON_SN,
	SHOW_ACCOUNT_MENU, GET_USER_INFO,
	LOGOUT, UNREGISTER, UNREGISTER_NEXON_MEMBERSHIP, VERIFY_REAL_NAME, GET_NEXON_SN;

	/**
	 * Replaces the interface's empty default sub with the constant's name.
	 */
	override val sub = name
}
