/*
 * Connects the datetime types to the JVM clock, the default time zone and the shared parser.
 */
package io.lorralor.sharedmodule.datetime

object System {
    fun now(): Long = java.lang.System.currentTimeMillis()
    fun parseToTimeStamp(isoString: String): Long = ParseDateFormat.parse(isoString)
    fun zoneId(): String = java.util.TimeZone.getDefault().id
}
