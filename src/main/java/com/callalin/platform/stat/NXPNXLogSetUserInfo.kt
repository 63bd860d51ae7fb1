/*
 * Rebuilds the shared userInfo object from the current session and hands it to NXDAnalytics.
 * Unlike the key/value setters, it takes no listener and simply returns when the logger is not
 * initialized.
 */
package com.callalin.platform.stat

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.datasdk.NXDAnalytics

/**
 * refresh User Information.
 */
internal fun NXPNXLog.setUserInfoAsync() {
    if (!isInitialized) {
        ToyLog.dd("NXLog : NXlog need to init. send fail.")
        return
    }

    val currentSession = NXToySessionManager.getInstance().session
    // A null or empty session userId becomes "0", so a signed-out session yields guid "0" and npsn
    // 0.
    val nxSessionUserId =
        if (NXPStringUtil.isNullOrEmpty(currentSession.userId)) "0" else currentSession.userId

    userInfo.guid = nxSessionUserId
    // toLong throws NumberFormatException if the userId holds non-digit characters or exceeds the
    // Long range.
    userInfo.npsn = nxSessionUserId.toLong()
    userInfo.umk = currentSession.umKey
    userInfo.nexonSn = getNexonSN(currentSession)
    // The environment is recorded only when getNexonSN returned a non-zero value; otherwise
    // nexonSnType is reset to null.
    userInfo.nexonSnType = if (userInfo.nexonSn != 0L) getAuthEnvironment() else null
    userInfo.tpaType = currentSession.type.toString()

    ToyLog.dd(
        "NXLog : userInfo.npsn: ${userInfo.npsn}, userInfo.guid: ${userInfo.guid}, userInfo.umk: ${userInfo.umk}, userInfo.nexonSn: ${userInfo.nexonSn}, userInfo.nexonSnType: ${userInfo.nexonSnType}, userInfo.tpaType: ${userInfo.tpaType}"
    )

    // userInfo is mutated in place before being passed on, so any field not reassigned above keeps
    // its earlier value.
    NXDAnalytics.setUserInfo(userInfo)
}
