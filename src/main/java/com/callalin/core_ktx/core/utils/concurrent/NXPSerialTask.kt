package com.callalin.core_ktx.core.utils.concurrent

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

/**
 * **NXPSerialTaskQueue**에 사용하는 Task
 * 값은 callback으로 전달된다.
 *
 * @param T callback의 type
 * @param R callback의 argument type
 * @property callback onComplete 후 dispatchResult 시에 전달된다.
 *@see NXPSerialTaskQueue
 */
abstract class NXPSerialTask<T, R>(private val callback: T) : Runnable {

    private val countDownLatch = CountDownLatch(1)
    /**
     * callback은 startTask() 된 후 dispatchResult() 를 실행할 때 같이 전달된다.
     * Main thread에서 호출된다.
     */
    abstract fun dispatchResult(callback: T?, result: R)

    /**
     * Task가 수행되면 process의 결과는 onComplete로 넘겨줘야 한다.
     */
    abstract fun startTask()

    override fun run() {
        try {
            startTask()
            // Blocks the single worker thread until onComplete is called, so the next task cannot
            // start; if onComplete is never called, the queue stalls.
            countDownLatch.await()
        } catch (e: Exception) {
            // A failing startTask or interrupted wait is only logged; the queue moves on to the
            // next task.
            ToyLog.e(DefaultCategory.COMMON, "SerialTask exception [${e.localizedMessage}], stackTrace: ${e.stackTrace.joinToString()}")
        }
    }

    /**
     * 최종 결과이므로 result값은 callback으로 전달한다.
     */
    fun onComplete(result: R) {
        // The result is posted to the main thread, while the latch below releases the worker
        // without waiting for that delivery.
        MainScope().launch { dispatchResult(callback, result) }
        countDownLatch.countDown()
    }
}
