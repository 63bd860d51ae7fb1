/*
 * Lists three sign-in outcomes, each paired with a fixed integer code that valueOf(int) maps back
 * to the constant.
 */
package com.callalin.core.session;

public enum NXPSignInResultType {
    Login(0),
    Linked(1),
    Changed(2);

    public final int value;

    NXPSignInResultType(int value) {
        this.value = value;
    }

    public static NXPSignInResultType valueOf(int value) {
        for (NXPSignInResultType type : NXPSignInResultType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unmatched code, e.g. 5, yields null.
        return null;
    }
}
