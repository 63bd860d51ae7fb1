package com.callalin.platform.ui.util

import android.content.Context
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 *
 * < NUIToastUtil >
 *
 * NUIToastUtil은 앱 내에서 Toast 메시지를 일정 시간 간격으로 안전하게 표시하는 유틸리티 클래스입니다.
 *
 */
object NUIToastUtil {
    /**
     * Milliseconds each toast holds the lock. These are a little longer than the system's long and
     * short toast durations, so the next toast appears only after the previous one is gone.
     */
    private const val LONG_DELAY = 4100
    private const val SHORT_DELAY = 2600

    val mutex = Mutex()

    /**
     * 메시지를 토스트로 표시합니다.
     *
     * @param context Context 객체
     * @param message 표시할 텍스트
     */
    fun show(context: Context, message: CharSequence) {
        show(context = context, message = message, duration = Toast.LENGTH_SHORT)
    }

    /**
     * 주어진 텍스트를 지정된 시간 동안 토스트로 표시합니다.
     * Coroutine Dispatchers.Main 컨텍스트에서 Mutex를 사용하여 동시 호출을 제어하여 토스트를 동시에 제한시간 만큼 노출합니다.
     *
     * @param context Context 객체
     * @param message 표시할 텍스트
     * @param duration 표시 시간
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun show(
        context: Context,
        message: CharSequence,
        duration: Int
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The mutex makes toasts show one after another instead of replacing or overlapping
            // each other. Every waiting call also keeps its own coroutine alive until its turn.
            mutex.withLock {
                val toastDuration = if (duration == Toast.LENGTH_LONG) LONG_DELAY else SHORT_DELAY
                // The application context avoids keeping an Activity alive while toasts wait for
                // the lock.
                Toast.makeText(context.applicationContext, message, duration).show()

                withContext(Dispatchers.IO) {
                    // The delay only suspends, so the lock stays held for the whole toast duration
                    // without blocking the main thread.
                    delay(toastDuration.toLong())
                }
            }
        }
    }
}
