/*
 * Stand-in for the runtime half of Android's core library desugaring (j$.util.DesugarTimeZone):
 * hands on to java.util.TimeZone.
 */
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {
    private DesugarTimeZone() {
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
