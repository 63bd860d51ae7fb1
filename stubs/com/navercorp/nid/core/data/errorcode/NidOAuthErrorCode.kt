// Stand-in for the Naver login SDK (com.navercorp.nid, not served).
package com.navercorp.nid.core.data.errorcode

enum class NidOAuthErrorCode(val code: String) {
    CLIENT_USER_CANCEL("user_cancel"),
    SERVER_ERROR_ACCESS_DENIED("access_denied"),
    ACTIVITY_IS_SINGLE_TASK("activity_is_single_task"),
    SDK_IS_NOT_INITIALIZED("sdk_is_not_initialized"),
    SDK_EXECUTION_ERROR("sdk_execution_error"),
}
