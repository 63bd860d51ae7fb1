/*
 * Stand-in for the runtime half of Android's core library desugaring (j$.time.Instant): hands on
 * to java.time.Instant.
 */
package j$.time;

public final class Instant {
    private final java.time.Instant instant;

    private Instant(java.time.Instant instant) {
        this.instant = instant;
    }

    public static Instant parse(CharSequence text) {
        return new Instant(java.time.Instant.parse(text));
    }

    public long toEpochMilli() {
        return instant.toEpochMilli();
    }
}
