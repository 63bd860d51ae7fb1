/*
 * Lists five response types (JSON object, JSON array, string, boolean and NONE); getEntries
 * returns one EnumEntries list built from values().
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmParseResponseType {
    JSON_OBJECT,
    JSON_ARRAY,
    STRING,
    BOOLEAN,
    NONE;

    private static final EnumEntries<KmmParseResponseType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmParseResponseType> getEntries() {
        return entries;
    }
}
