/*
 * Lists two platform types; getEntries returns a single EnumEntries instance created from values()
 * when the class is initialized.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmPlatformType {
    MTK,
    NEXON;

    private static final EnumEntries<KmmPlatformType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmPlatformType> getEntries() {
        return entries;
    }
}
