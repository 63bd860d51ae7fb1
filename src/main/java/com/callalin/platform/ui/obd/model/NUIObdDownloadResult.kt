/*
 * Immutable download outcome: two durations that default to zero, an optional file map and an
 * optional NUIError.
 */
package com.callalin.platform.ui.obd.model

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.model.NUIError

@ExcludeFromDocs
data class NUIObdDownloadResult(
    val downloadDuration: Long = 0,
    val resourcePatchDuration: Long = 0,
    val filesMap: Map<String, String>? = null,
    val error: NUIError? = null
)
