/*
 * Carries client and session identifiers in nullable mutable fields, copies them through the
 * second constructor, and turns them into a string-keyed map through info(). The copy trims
 * regionDomain and gives customConfig its own HashMap, while the other fields take the same
 * references. info() skips null or empty values, so the map holds only the fields that were set.
 */
package com.callalin.datasdk

class NXDGameClientInfo {
    var serviceId: String? = null
    var mid: String? = null
    var accountNo: String? = null
    var accountType: String? = null
    var sessionId: String? = null
    var regionDomain: String? = null
    var nxlogVersion: String? = null
    var countryName: String? = null
    var appLocale: String? = null
    var toyVersion: String? = null
    var customConfig: Map<String, Any>? = null

    /**
     * 기본 생성자
     * 호출 후, 필요한 값을 따로 지정해 줄 수 있다.
     */
    constructor() {
    }

    /**
     * Copy constructor
     *
     * @param gameClientInfo NXDGameClientInfo instance.
     */
    constructor(gameClientInfo: NXDGameClientInfo) {
        this.serviceId = gameClientInfo.serviceId
        this.mid = gameClientInfo.mid
        this.accountNo = gameClientInfo.accountNo
        this.accountType = gameClientInfo.accountType
        this.sessionId = gameClientInfo.sessionId
        // Trimmed on copy, so a copy's regionDomain can differ from the source's; null stays null.
        this.regionDomain = gameClientInfo.regionDomain?.trim()
        this.nxlogVersion = gameClientInfo.nxlogVersion
        this.countryName = gameClientInfo.countryName
        this.appLocale = gameClientInfo.appLocale
        this.toyVersion = gameClientInfo.toyVersion
        // Shallow copy: later puts or removes on the source map do not show in the copy, but the
        // value objects are shared.
        this.customConfig = gameClientInfo.customConfig?.let { HashMap(it) }
    }

    /**
     * regionDomain, toyVersion and customConfig never reach this map; whitespace-only strings pass
     * the empty check.
     */
    fun info(): MutableMap<String, Any> {
        val map = HashMap<String, Any>()
        serviceId?.let {
            if (it.isNotEmpty()) {
                // Trimmed after the empty check, so a value of " " is stored as an empty string.
                map["serviceid"] = it.trim()
            }
        }
        sessionId?.let {
            if (it.isNotEmpty()) {
                map["sessionid"] = it
            }
        }
        mid?.let {
            if (it.isNotEmpty()) {
                map["mid"] = it
            }
        }
        accountNo?.let {
            if (it.isNotEmpty()) {
                map["accountno"] = it
            }
        }
        accountType?.let {
            if (it.isNotEmpty()) {
                map["accounttype"] = it
            }
        }
        nxlogVersion?.let {
            if (it.isNotEmpty()) {
                map["version"] = it
            }
        }
        appLocale?.let {
            if (it.isNotEmpty()) {
                map["applocale"] = it
            }
        }
        countryName?.let {
            if (it.isNotEmpty()) {
                map["countryname"] = it
            }
        }

        return map
    }

}
