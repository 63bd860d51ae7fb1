/*
 * Runs coroutine work on one shared background scope, either as one-off blocks or as repeating
 * timers tracked by string id in a map. runTimer records each loop job under its id, and
 * isTimerRunning and cancelTimer look it up by that same id.
 */
package io.lorralor.apptest.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object JobManager {
    private val scope = CoroutineScope(Job() + Dispatchers.Default)
    private val timers = mutableMapOf<String, Job>()


    private fun findTimerJob(id: String): Job? {
        val result = timers[id]?.let { it }
        return result
    }

    private fun launchJob(block: suspend CoroutineScope.() -> Unit): Job {

        return scope.launch(block = block)
    }

    fun cancelTimer(id: String) {
        findTimerJob(id)?.cancel()
        timers.remove(id)
    }

    fun isTimerRunning(id: String): Boolean {
        findTimerJob(id)?.let {
            // A job that was never cancelled still counts as running until cancelTimer removes its
            // entry.
            if(it.isCancelled) return false
            else return true
        } ?: kotlin.run {
            return false
        }
    }

    fun runSuspendFun(block: suspend CoroutineScope.() -> Unit) {
        launchJob(block)
    }

    fun runTimer(id: String, startDelay: Long, interval: Long, block: suspend CoroutineScope.() -> Unit) {
        // A live timer with this id is left alone, so a repeated call neither restarts it nor
        // resets its delay.
        if(isTimerRunning(id)) {
            return
        }
        cancelTimer(id)

        val job = launchJob {
            delay(startDelay)
            while(isActive) {
                block()
                delay(interval)
            }
        }
        job.start()
        timers[id] = job
    }

}
