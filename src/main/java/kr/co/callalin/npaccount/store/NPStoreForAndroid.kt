/*
 * Adds dispose to the shared store contract so the Android store can be released.
 */
package kr.co.callalin.npaccount.store

/**
 * The store as Android offers it: the shared billing contract plus releasing the store.
 */
interface NPStoreForAndroid : NPStoreInterface {

    fun dispose()
}
