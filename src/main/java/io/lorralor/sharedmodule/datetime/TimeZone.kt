/*
 * Holds a zone id string, and currentSystemDefault reads the JVM's default zone id.
 */
package io.lorralor.sharedmodule.datetime

class TimeZone(val id: String) {
    companion object {
        fun currentSystemDefault(): TimeZone {
            return TimeZone(System.zoneId())
        }
    }
}
