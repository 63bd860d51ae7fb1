/*
 * run suspends, so a tick can await work without blocking a thread.
 */
package com.callalin.core_ktx.core.log.logger

/**
 * The action scheduleCoroutineAtFixedRate runs on each tick.
 */
fun interface RunnableCoroutine {
    suspend fun run()
}
