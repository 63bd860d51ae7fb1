/*
 * Pairs each login-history alert type with a fixed integer code and turns a code back into its
 * constant.
 */
package com.callalin.platform.ui.auth.history;

public enum NXPLoginHistoryAlertType {
    AGREE(0), TURNON(1), TURNOFF(2), DELETE(3), QUESTION(4), LIST(5);
    private int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order; a code that matches no constant, such as 6, returns
     * null, so callers must check for it.
     */
    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int intAlertType) {
        for (NXPLoginHistoryAlertType alertType : NXPLoginHistoryAlertType.values()) {
            if (alertType.equalsValue(intAlertType)) {
                return alertType;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public boolean equalsValue(int intAlertType) {
        return value == intAlertType;
    }
}
