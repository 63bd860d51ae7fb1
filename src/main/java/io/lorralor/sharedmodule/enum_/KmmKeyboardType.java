/*
 * Lists four keyboard types; getEntries exposes an EnumEntries view over values(), created once
 * when the enum class initializes.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmKeyboardType {
    CLASSIC,
    EMAIL,
    NUMBER,
    DECIMAL;

    private static final EnumEntries<KmmKeyboardType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmKeyboardType> getEntries() {
        return entries;
    }
}
