package com.callalin.core_ktx.analytics.livestream

/**
 * Maps true to 1 and false to 0, for fields sent as integer flags such as is_keep.
 */
internal fun Boolean.toInt() = if (this) 1 else 0
