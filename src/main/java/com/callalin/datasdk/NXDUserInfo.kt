/*
 * Holds user identity fields, copies them through the second constructor, exports the set ones as
 * a map through info(), and compares two instances field by field in isEquals(). The copy
 * constructor takes each field as it is. info() leaves out nulls, zero numbers and empty strings,
 * while isEquals() treats any differing field, including null on only one side, as a mismatch.
 */
package com.callalin.datasdk

import java.util.concurrent.ConcurrentHashMap

class NXDUserInfo {
    var npsn: Long? = null
    var guid: String? = null
    var nexonSn: Long? = null
    var nexonSnType: String? = null
    var accountNo: String? = null
    var accountType: String? = null
    var sessionId: String? = null
    var umk: String? = null
    var tpaType: String? = null

    /**
     * These names match the literals that info() writes, except sessionId, which has no constant
     * here.
     */
    companion object {
        const val KEY_NPSN = "npsn"
        const val KEY_GUID = "guid"
        const val KEY_NEXONSN = "nexonsn"
        const val KEY_NEXONSNTYPE = "nexonsntype"
        const val KEY_ACCOUNTNO = "accountno"
        const val KEY_ACCOUNTTYPE = "accounttype"
        const val KEY_UMK = "umk"
        const val KEY_TPATYPE = "tpatype"
    }

    /**
     * 기본 생성자
     * 호출 후, 필요한 값을 따로 지정해 줄 수 있다.
     */
    constructor() {
    }

    /**
     * Copy constructor
     *
     * @param userInfo NXDUserInfo instance.
     */
    constructor(userInfo: NXDUserInfo) {
        this.npsn = userInfo.npsn
        this.guid = userInfo.guid
        this.nexonSn = userInfo.nexonSn
        this.nexonSnType = userInfo.nexonSnType
        this.accountNo = userInfo.accountNo
        this.accountType = userInfo.accountType
        this.sessionId = userInfo.sessionId
        this.umk = userInfo.umk
        this.tpaType = userInfo.tpaType
    }

    fun info(): MutableMap<String, Any> {
        // ConcurrentHashMap rejects null keys and values; the let blocks keep nulls out.
        val map = ConcurrentHashMap<String, Any>();
        npsn?.let {
            // Zero counts as unset, so npsn = 0L adds no entry; the same rule applies to nexonSn.
            if (it != 0L) {
                map["npsn"] = it
            }
        }
        guid?.let {
            if (it.isNotEmpty()) {
                map["guid"] = it
            }
        }
        sessionId?.let {
            if (it.isNotEmpty()) {
                map["sessionid"] = it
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
        umk?.let {
            if (it.isNotEmpty()) {
                map["umk"] = it
            }
        }
        nexonSn?.let {
            if (it != 0L) {
                map["nexonsn"] = it
            }
        }
        nexonSnType?.let {
            if (it.isNotEmpty()) {
                map["nexonsntype"] = it
            }
        }
        tpaType?.let {
            if (it.isNotEmpty()) {
                map["tpatype"] = it
            }
        }
        return map
    }

    /**
     * Compare two User Info instance.
     *
     * @param userInfo
     * @return true - 두개가 같음, false - 두개가 다름.
     */
    fun isEquals(userInfo: NXDUserInfo?): Boolean {
        // userInfo null 체크
        if (userInfo == null) {
            // A null argument is never equal, even though every field here may itself be null.
            return false
        }

        // Pairs are compared with ==, so Long values compare by value and two nulls count as
        // equal; the first differing pair ends the loop with false.
        for ((first, second) in listOf(
            npsn to userInfo.npsn,
            guid to userInfo.guid,
            nexonSn to userInfo.nexonSn,
            nexonSnType to userInfo.nexonSnType,
            accountNo to userInfo.accountNo,
            accountType to userInfo.accountType,
            sessionId to userInfo.sessionId,
            umk to userInfo.umk,
            tpaType to userInfo.tpaType
        )) {
            if (first != second) return false
        }

        return true
    }


}
