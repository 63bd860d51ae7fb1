/*
 * Stand-in for the runtime half of Android's core library desugaring (j$.util.Objects): hands on to
 * the JDK's java.util.Objects.
 */
package j$.util;

public final class Objects {
    private Objects() {
    }

    public static int hash(Object... values) {
        return java.util.Objects.hash(values);
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static <T> T requireNonNull(T value) {
        return java.util.Objects.requireNonNull(value);
    }
}
