/*
 * Runs tasks one after another on a single-thread executor, with all access to it guarded by one
 * lock. After shutdown or shutdownNow clears the executor, the next submit creates a fresh one, so
 * the queue stays reusable. shutdown lets already queued tasks finish, while shutdownNow
 * interrupts running tasks and returns those not yet started.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * **NXPSerialTask**를 수행하기 위한 TaskQueue이다.
 * internal로 반드시 일렬로 Task를 수행한다.
 * shutdown을 하지 않는 이상 계속 Task를 수행한다.
 */
class NXPSerialTaskQueue {

    private val lock: Any = Any()
    /**
     * This is null only between a shutdown call and the next submit.
     */
    private var executor: ExecutorService? = Executors.newSingleThreadExecutor()

    fun submit(task: NXPSerialTask<*, *>): Future<*> {
        synchronized(lock) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor()
            }
            ToyLog.dd("$executor submit. task:$task")
            return executor!!.submit(task)
        }
    }

    fun shutdown() {
        synchronized(lock) {
            if (executor != null) {
                ToyLog.dd("$executor shutdown.")
                executor!!.shutdown()
                executor = null
            }
        }
    }

    fun shutdownNow(): List<Runnable> {
        synchronized(lock) {
            if (executor == null) {
                return emptyList()
            }
            ToyLog.dd("$executor shutdownNow.")
            val runAbles = executor!!.shutdownNow()
            executor = null
            return runAbles
        }
    }
}
