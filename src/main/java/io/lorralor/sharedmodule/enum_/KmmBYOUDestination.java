/*
 * Lists GIG, PROJECT and NONE as destinations; getEntries returns one EnumEntries list, created
 * once from values() at class load.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmBYOUDestination {
    GIG,
    PROJECT,
    NONE;

    private static final EnumEntries<KmmBYOUDestination> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmBYOUDestination> getEntries() {
        return entries;
    }
}
