/*
 * Exposes one hook for tests to hand the store an Activity, or null.
 */
package kr.co.callalin.npaccount.store

import android.app.Activity

/**
 * Test hooks of the store.
 */
interface NPStoreForTestSupport {

    fun setActivityForDebug(activity: Activity?)
}
