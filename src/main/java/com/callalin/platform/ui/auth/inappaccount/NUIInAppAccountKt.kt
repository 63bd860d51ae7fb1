/*
 * Builds a new ToyLoginResult from an NXToySession by copying the session's guid, terms, tokens,
 * codes, result type and user info onto its result. NUIInAppAccount.completeAccountChange uses it
 * to report a switched account. The JvmName annotation fixes the name of the Java class that holds
 * this function.
 */
@file:JvmName("NUIInAppAccountKt")

package com.callalin.platform.ui.auth.inappaccount

import com.callalin.core.session.NXToySession

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo

/**
 * Bridge to convert NXToySession to ToyLoginResult
 */
fun NXToySession.toToyLoginResult(): ToyLoginResult {
    return ToyLoginResult().apply {
        result.guid = this@toToyLoginResult.userId
        result.termsAgree = this@toToyLoginResult.loginTermsList
        result.sessionToken = this@toToyLoginResult.sessionToken
        result.npaCode = this@toToyLoginResult.npaCode
        result.umKey = this@toToyLoginResult.umKey
        // The sign-in result type is stored as its raw value, not as the object itself.
        result.loginResultType = this@toToyLoginResult.signInResultType.value
        result.npToken = this@toToyLoginResult.nptoken
        // A new user-info object is filled with the session's serial number, auth level and
        // nickname.
        this.result.nkUserInfo = NexonUserInfo().apply {
            NexonSN = this@toToyLoginResult.nexonSn
            MainAuthLevel = this@toToyLoginResult.nexonAuthLevel
            NickName = this@toToyLoginResult.nexonNickName
        }
    }
}
