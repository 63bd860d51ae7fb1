/*
 * Holds app-wide constants: distinct integer request codes for screen-sharing and permission
 * requests, plus the local store name and session-log key.
 */
package io.lorralor.apptest.utility

class Global {
    companion object {
        const val REQUEST_SCREEN_SHARING        = 1111
        const val REQUEST_SCREEN_SHARING_PERM   = 2222
        const val REQUEST_OVERLAY_PERMISSION    = 3333
        const val REQUEST_EXTERNAL_STORAGE_PERMISSION = 4444

        const val LOCAL_STORE_TYPE              = "lorralor"
        const val LOCAL_STORE_SESSION_LOG_KEY   = "session_log"
    }
}
