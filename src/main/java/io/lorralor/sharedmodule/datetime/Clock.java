/*
 * Declares now() as a source of the current Instant; the System singleton implements it by
 * delegating to Instant.Companion.now(), and the companion field holds the one Companion instance,
 * which has no members.
 */
package io.lorralor.sharedmodule.datetime;

public interface Clock {
    Clock.Companion companion = Clock.Companion.instance;

    io.lorralor.sharedmodule.datetime.Instant now();

    final class Companion {
        static final Clock.Companion instance = new Companion();

        private Companion() {
        }
    }

    final class System implements io.lorralor.sharedmodule.datetime.Clock {
        public static final io.lorralor.sharedmodule.datetime.Clock.System INSTANCE = new System();

        private System() {
        }

        @Override
        public io.lorralor.sharedmodule.datetime.Instant now() {
            return io.lorralor.sharedmodule.datetime.Instant.Companion.now();
        }
    }
}
