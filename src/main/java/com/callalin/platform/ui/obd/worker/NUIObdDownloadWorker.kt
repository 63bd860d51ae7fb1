package com.callalin.platform.ui.obd.worker

import android.system.ErrnoException
import android.system.OsConstants

/**
 * Walks the cause chain so ENOSPC is found even when wrapped inside other exceptions; a chain with
 * no ErrnoException yields false.
 */
fun Throwable.isNoSpaceException(): Boolean {
    return when (this) {
        is ErrnoException ->
            if (this.errno == OsConstants.ENOSPC) {
                true
            } else {
                cause?.isNoSpaceException() ?: false
            }

        else -> cause?.isNoSpaceException() ?: false
    }
}
