/*
 * Lists eight push notification kinds, from CHAT to PROJECT_DETAIL; getEntries returns one
 * EnumEntries list built once from values() in declaration order.
 */
package io.lorralor.sharedmodule.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PushNotificationType {
    CHAT,
    GIG,
    PROJECT,
    ANNOUNCEMENT,
    SURVEY,
    FORUM,
    SUSPEND,
    PROJECT_DETAIL;

    private static final EnumEntries<PushNotificationType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PushNotificationType> getEntries() {
        return entries;
    }
}
