/*
 * Lists five system types, from APP through OTHER; getEntries returns a single EnumEntries list
 * built once from values() in declaration order.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmSystemType {
    APP,
    APP_TEST_PATCHER,
    APP_TEST_SDK,
    TOY_SDK,
    OTHER;

    private static final EnumEntries<KmmSystemType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmSystemType> getEntries() {
        return entries;
    }
}
