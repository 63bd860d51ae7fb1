/*
 * A single-method interface, so a Kotlin lambda can take each service's message.
 */
package com.callalin.platform.inface.livestream.listener

/**
 * Gets each livestream message aimed at an SDK service: the service's name and the payload.
 */
fun interface NXPSdkTargetListener
{
    fun onMessage(serviceName: String, payload: String)
}
