/*
 * Holds two private constants, a key string and a maximum delay equal to Long.MAX_VALUE.
 */
package io.lorralor.sharedmodule.manager;

public final class KmmTOYManagerKt {
    private static final String TOY_LOGIN_COMPLETE = "LORRALOR_TOY_LOGIN_COMPLETE";
    private static final long MAX_DELAY = Long.MAX_VALUE;
}
