/*
 * A fun interface, so a Kotlin lambda can serve as the observer.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo

/**
 * Told by NPInAppAccount, on the main thread, each time the list of cached in-app accounts changes.
 */
fun interface NPInAppAccountObserver {
    fun didChangeCache(inAppAccountInfoList: List<NPInAppAccountInfo>)
}
