/*
 * A fun interface, so a lambda can serve as the observer; each call carries the whole list.
 */
package com.callalin.core.auth.inappaccount

import com.callalin.core.session.NXToySession

/**
 * Told by NXPInAppAccount each time the list of cached in-app accounts changes.
 */
fun interface NXPInAppAccountObserver {
    fun onChange(cachedAccountList: List<NXToySession>)
}
