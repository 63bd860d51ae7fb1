package com.callalin.core_ktx.core.log.logger

import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * The readable properties of this object's class by name; each is read with call(obj).
 */
@Suppress("UNCHECKED_CAST")
val Any.members: Map<String, KProperty1<Any, *>>
    get() = (this::class.memberProperties as Collection<KProperty1<Any, *>>).associateBy { it.name }

/**
 * Numbers, booleans, characters and enums, which carry no personal data to mask.
 */
fun Any.isBasicType(): Boolean = this is Number || this is Boolean || this is Char || this is Enum<*>
