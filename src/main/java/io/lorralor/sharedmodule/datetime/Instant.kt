/*
 * Wraps a timestamp in milliseconds counted from the Unix epoch, so that it can be compared,
 * shifted by a Duration and created from the clock or a parsed string through the System helper.
 */
package io.lorralor.sharedmodule.datetime

import io.lorralor.sharedmodule.manager.catchOrDefault
import kotlin.time.Duration
import kotlin.time.DurationUnit

class Instant(
    private val epochMillis: Long
) : Comparable<Instant> {
    /**
     * Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
     */
    val epochSeconds: Long
        get() = epochMillis / 1000

    operator fun plus(duration: Duration): Instant =
        catchOrDefault(Instant.fromEpochMilliseconds(0)) {
            fromEpochMilliseconds(epochMillis + duration.toLong(DurationUnit.MILLISECONDS))
        }

    fun toEpochMilliseconds(): Long = epochMillis

    override fun compareTo(other: Instant): Int {
        return epochMillis.compareTo(other.epochMillis)
    }

    companion object {
        val epoch: Instant = Instant(0)
        fun fromEpochMilliseconds(epochMillis: Long): Instant = Instant(epochMillis)
        fun now(): Instant = Instant(System.now())
        fun parse(isoString: String): Instant = Instant(System.parseToTimeStamp(isoString))
    }
}
