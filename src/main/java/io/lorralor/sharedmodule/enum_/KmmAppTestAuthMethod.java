/*
 * Enumerates four app-test auth methods; getEntries returns one EnumEntries list, built once from
 * values() in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmAppTestAuthMethod {
    USER_CODE,
    NEXON_ID,
    DEVICE_ID,
    USER_ID;

    private static final EnumEntries<KmmAppTestAuthMethod> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmAppTestAuthMethod> getEntries() {
        return entries;
    }
}
