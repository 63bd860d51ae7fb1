/*
 * Lists four in-app destinations; getEntries returns the same EnumEntries instance, built once
 * from values(), on every call.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmInAppDestination {
    HOME,
    PROJECT,
    GIG,
    PROFILE_SURVEY;

    private static final EnumEntries<KmmInAppDestination> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmInAppDestination> getEntries() {
        return entries;
    }
}
