/*
 * Reports whether a recording job has outlived its action's duration, timed from when this wrapper
 * was created; a null job counts as finished immediately.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.System
import io.lorralor.sharedmodule.model.KmmJob

internal class RecordingJob(private val job: KmmJob? = null) {
    private val createdAt = System.now()

    /**
     * The comparison is strict, so elapsed time exactly equal to the duration is not finished yet.
     */
    val isFinished get() = job == null || System.now() - createdAt > job.action.option.duration

    companion object {
        val EMPTY = RecordingJob()
    }
}
