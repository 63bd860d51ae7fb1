/*
 * Lists trusted-device error codes; each entry carries either a string resource or a fixed text,
 * and getMessage returns whichever one applies.
 */
package com.callalin.platform.ui.security.device.internal

import android.content.Context
import androidx.annotation.StringRes
import com.callalin.platform.ui.R

enum class TrustedDeviceError(val code: Int, @StringRes private val messageResourceId: Int = -1, val message: String = "") {
    NEED_TO_LOGIN(5001, R.string.npres_common_need_to_login),
    CAN_NOT_REGISTER_ANYMORE(9301, R.string.npres_trusted_device_can_not_register_anymore),
    GUEST_UNSUPPORTED(9302, R.string.npres_trusted_device_does_not_support_guest_account),
    URL_ENCODING_FAILED(9303, message = "Failed to URL encoding"),
    INTERNAL_ERROR(9304, message = "Internal Error"),
    ;

    /**
     * An entry built without a resource keeps the -1 default and returns its fixed text unchanged,
     * so URL_ENCODING_FAILED gives "Failed to URL encoding" in any locale.
     */
    fun getMessage(localizedContext: Context): String {
        if (messageResourceId == -1) {
            return message
        }

        return localizedContext.getString(messageResourceId)
    }
}
