/*
 * Stand-in for the runtime half of Android's core library desugaring (j$.util.DesugarDate): hands
 * on to java.util.Date.
 */
package j$.util;

import java.util.Date;

public final class DesugarDate {
    private DesugarDate() {
    }

    public static Date from(j$.time.Instant instant) {
        // An overflow throws ArithmeticException here, not the IllegalArgumentException of
        // Date.from.
        return new Date(instant.toEpochMilli());
    }
}
