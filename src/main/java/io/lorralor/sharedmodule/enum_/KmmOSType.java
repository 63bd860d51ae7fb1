/*
 * Lists IOS, ANDROID and UNDEFINED operating system types; getEntries returns an EnumEntries list
 * built once from values().
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmOSType {
    IOS,
    ANDROID,
    UNDEFINED;

    private static final EnumEntries<KmmOSType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmOSType> getEntries() {
        return entries;
    }
}
