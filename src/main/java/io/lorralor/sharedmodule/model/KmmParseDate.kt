/*
 * Serializable date that turns its ISO string into epoch seconds when constructed.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
data class KmmParseDate(
    val iso: String? = null
) {
    var epoch: Long = 0

    /**
     * The date in epoch milliseconds, for ordering.
     */
    val time: Long
        get() = epoch * 1000

    init {
        // With a null iso, epoch stays 0, so time also reads 0.
        iso?.let {
            epoch = Instant.parse(it).epochSeconds
        }
    }
}
