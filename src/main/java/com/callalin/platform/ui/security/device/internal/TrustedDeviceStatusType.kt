/*
 * Maps the integer status values 1 to 4 to trusted-device states.
 */
package com.callalin.platform.ui.security.device.internal

enum class TrustedDeviceStatusType(val value: Int) {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    companion object {
        private val CACHE = entries.associateBy { it.value }

        /**
         * from(3) returns NOT_REGISTERED_DEVICE, and a value with no entry, such as 0, returns
         * null.
         */
        fun from(value: Int) = CACHE[value]
    }
}
