package com.callalin.platform.ui.push

/**
 * code is a fixed numeric value per status, separate from the ordinal.
 */
enum class NUIDeviceNotificationStatus(val code : Int) {

    Unknown(-1),
    Denied(1),      // Push denied
    Authorized(2);  // Push authorized
}
