/*
 * Writes log entries to Logcat through one background consumer. addLog formats each entry into a
 * single string and hands it over a channel to a coroutine that init starts on the IO dispatcher.
 * That coroutine splits the string into chunks and logs them under one tag. Because the channel is
 * unbuffered, addLog blocks until the consumer takes each entry, and entries are written in the
 * order received.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

class NXPLogcatLogger : NXPLogger() {
    private val LOG_CHUNK_SIZE = 2048
    private val TOY_LOG_TAG = "[ToyLog]"
    private val CONTINUE_DELIMITER = "!CONTINUE!"
    /**
     * Created with no capacity argument, so the channel is unbuffered: each send in addLog waits
     * until the init loop receives the entry.
     */
    private val channel = Channel<NXPToyLog>()

    init {
        // Logcat truncates long lines, so each log is written in chunks
        CoroutineScope(Dispatchers.IO).launch {
            for (log in channel) {
                // With 2048-character chunks, a 5000-character log yields chunks starting at 0,
                // 2048 and 4096, and the last chunk holds 904 characters.
                for (i in 0 until log.log.length step LOG_CHUNK_SIZE) {
                    val logChunk = log.log.substring(i, (i + LOG_CHUNK_SIZE).coerceAtMost(log.log.length))
                    // Every chunk after the first carries the continuation marker, so it can be
                    // told apart from the start of a new entry.
                    val newChunk = if (i > 0) "$CONTINUE_DELIMITER$logChunk" else logChunk
                    when (log.logLevel) {
                        NXPLogLevel.VERBOSE -> Log.v(TOY_LOG_TAG, newChunk)
                        NXPLogLevel.DEBUG -> Log.d(TOY_LOG_TAG, newChunk)
                        NXPLogLevel.ERROR -> Log.e(TOY_LOG_TAG, newChunk)
                        NXPLogLevel.INFO -> Log.i(TOY_LOG_TAG, newChunk)
                        // DEVELOP is written at debug priority, the same as DEBUG.
                        NXPLogLevel.DEVELOP -> Log.d(TOY_LOG_TAG, newChunk)
                    }
                }
            }
        }
    }

    override fun addLog(logLevel: NXPLogLevel, category: NXPLogCategory, integrationTestCode: String?, message: String?, featureMap: Map<Any, Any>?, stackTraceInfo: NXPStackTraceInfo) {
        // Null or empty messages are dropped before any formatting, even when a feature map or
        // stack trace is given.
        if(message.isNullOrEmpty())
            return

        val toyLog = buildString {
            // An empty code gives a single leading space. A null code is not treated as empty, so
            // the template prints it as <null>.
            append(
                if (integrationTestCode?.isEmpty() == true) {
                    " "
                }
                else {
                    "<$integrationTestCode> "
                }
            )

            append(message)
            append(" ")

            // The JSON is added only for a non-empty map, and the stack trace text follows it
            // directly with no separator.
            if(featureMap.isNullOrEmpty() == false)
                append(NXPJsonUtil.toPrettyPrintingJsonString(featureMap))

            append(stackTraceInfo.toString())
        }

        // runBlocking holds the calling thread until the consumer coroutine receives the entry.
        runBlocking {
            channel.send(NXPToyLog(logLevel, toyLog))
        }
    }
}
