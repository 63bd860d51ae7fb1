/*
 * Optional account capability for a sign-up flow, reporting back through NUICloseCallback.
 */
package com.callalin.platform.ui.auth.account

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NUIAccountSignUpAvailable {
    fun signUp(activity: Activity, callback: NUICloseCallback)
}
