/*
 * A single-method interface, so a Kotlin lambda can stand in for it.
 */
package com.callalin.platform.inface.livestream.listener

/**
 * Told when the livestream connection's auth state changes; isAuth comes as the native module's Int.
 */
fun interface NXPChangedAuthListener
{
    fun onChanged(isAuth: Int)
}
