/*
 * Serializable base for records that carry an id, a class name and two timestamp strings. The
 * constructor turns those strings into epoch seconds and records the concrete subclass name.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
abstract class KmmParseObject(
    var objectId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    var className: String? = null,
) {
    /**
     * Both epoch fields stay 0 when their timestamp string is null.
     */
    var epochUpdated: Long = 0
    var epochCreated: Long = 0

    var klassName: String? = null

    init {
        this.createdAt?.let {
            val instant = Instant.parse(it)
            epochCreated = instant.epochSeconds
        }
        this.updatedAt?.let {
            val instant = Instant.parse(it)
            epochUpdated = instant.epochSeconds
        }
        // Always reflects the concrete subclass, overriding any deserialized value
        klassName = this::class.simpleName
    }


    /**
     * Points this instance at another record, but keeps its timestamps and epoch fields.
     */
    fun modify(className: String?, objectId: String?) {
        this.objectId = objectId
        this.className = className
    }
}
