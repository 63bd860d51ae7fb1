/*
 * Optional account capability for a find-ID flow, which reports back through NUICloseCallback.
 */
package com.callalin.platform.ui.auth.account

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NUIAccountIDFindable {
    fun findAccountID(activity: Activity, callback: NUICloseCallback)
}
