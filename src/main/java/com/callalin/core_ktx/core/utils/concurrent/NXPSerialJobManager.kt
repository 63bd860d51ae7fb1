/*
 * Runs suspend blocks strictly one at a time: submit holds a single Mutex for each block's whole
 * run, so a later caller suspends until the earlier block finishes, fails or is cancelled.
 */
package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * submit된 Job을 mutex로 잠가 한 번에 하나씩 순서대로 처리한다.
 */
class NXPSerialJobManager {

    private val mutex = Mutex()

    suspend fun <T> submit(dispatcher: CoroutineDispatcher = Dispatchers.Main, block: suspend CoroutineScope.() -> T): T {
        return mutex.withLock {
            // The block runs in a new scope on the given dispatcher, not as a child of the caller,
            // so cancelling the caller does not cancel the block.
            val deferred = CoroutineScope(dispatcher).async {
                ToyLog.dd("job ${block.hashCode()} is started")
                block()
            }
            try {
                deferred.await()
            } catch (e: CancellationException) {
                // NonCancellable lets join still wait inside a cancelled caller, so the lock is
                // held until the detached block ends.
                withContext(NonCancellable) { deferred.join() }
                throw e
            }
        }
    }
}
