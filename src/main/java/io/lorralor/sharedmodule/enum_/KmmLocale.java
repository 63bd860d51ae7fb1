/*
 * Lists seven language codes plus OTHER, with separate constants for the two ZH variants;
 * getEntries returns one cached EnumEntries list.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmLocale {
    EN,
    KO,
    JA,
    ES,
    ZH_TW,
    ZH_CN,
    TH,
    OTHER;

    private static final EnumEntries<KmmLocale> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmLocale> getEntries() {
        return entries;
    }
}
