/*
 * Enumerates three invitation types whose constants are lower camel case, so name() yields apply,
 * accept and publicAccept; getEntries returns cached EnumEntries.
 */
package io.lorralor.sharedmodule.enum_;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KmmInvitationType {
    apply,
    accept,
    publicAccept;

    private static final EnumEntries<KmmInvitationType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<KmmInvitationType> getEntries() {
        return entries;
    }
}
