/*
 * A single-method interface that receives each event's name and payload as plain strings.
 */
package com.callalin.platform.inface.livestream.listener

/**
 * Gets each livestream event the native module hands up: its name and its payload.
 */
fun interface NXPEventListener
{
    fun onMessage(eventName: String, payload: String)
}
