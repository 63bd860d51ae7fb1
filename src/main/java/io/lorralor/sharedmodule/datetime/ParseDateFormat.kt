/*
 * Parses UTC timestamps shaped like 2020-01-02T03:04:05.678Z into epoch milliseconds, using one
 * shared SimpleDateFormat that is built on first use.
 */
package io.lorralor.sharedmodule.datetime

import io.lorralor.sharedmodule.manager.catchOrDefault
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.SimpleTimeZone

internal class ParseDateFormat {
    companion object {
        private val formatLazy = lazy { createFormat() }

        private fun createFormat(): DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = SimpleTimeZone(0, "GMT")
            }

        private fun getFormat(): DateFormat = formatLazy.value

        fun parse(dateString: String): Long =
            catchOrDefault(0) {
                // SimpleDateFormat is not thread-safe, so each parse locks on the lazy holder, and
                // a null parse result becomes 0.
                synchronized(formatLazy) { getFormat().parse(dateString)?.time ?: 0L }
            }
    }
}
