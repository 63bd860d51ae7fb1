/*
 * Lists four SDK types including UNDEFINED; getEntries returns the same EnumEntries list, built
 * once from values(), every time.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmSDKType {
    NATIVE,
    UNITY,
    UNREAL,
    UNDEFINED;

    private static final EnumEntries<KmmSDKType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmSDKType> getEntries() {
        return entries;
    }
}
