/*
 * Gson maps each serialized string from "0" to "4" onto a constant. Each constant also stores the
 * same number in its int field.
 */
package kr.co.callalin.npaccount.security.device.result.model;

import com.google.gson.annotations.SerializedName;

/**
 * 계정에 등록된 Trusted Device 상태 정보를 의미합니다.
 */

public enum NXPTrustedDeviceStatus {
    @SerializedName("0")
    UNKNOWN(0),
    @SerializedName("1")
    REGISTERED(1),
    @SerializedName("2")
    NOT_REGISTERED_ANY_DEVICE(2),
    @SerializedName("3")
    NOT_REGISTERED_DEVICE(3),
    @SerializedName("4")
    CAN_NOT_REGISTER_ANYMORE(4);

    public final int value;

    private NXPTrustedDeviceStatus(int value) {
        this.value = value;
    }

    /**
     * Searches values() one by one. Any number with no match, such as 7 or -1, returns UNKNOWN
     * instead of throwing.
     */
    public static NXPTrustedDeviceStatus valueOf(int value) {
        for(NXPTrustedDeviceStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }

        return UNKNOWN;
    }
}
