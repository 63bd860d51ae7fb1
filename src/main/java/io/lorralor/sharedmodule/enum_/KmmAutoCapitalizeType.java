/*
 * Lists three auto-capitalize modes (ALL, WORDS, SENTENCE); getEntries hands out a single cached
 * EnumEntries built from values() at class load.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmAutoCapitalizeType {
    ALL,
    WORDS,
    SENTENCE;

    private static final EnumEntries<KmmAutoCapitalizeType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmAutoCapitalizeType> getEntries() {
        return entries;
    }
}
