/*
 * Both callbacks default to no-ops, so an implementer overrides only the transition it needs.
 */
package com.callalin.core.android;

/**
 * Told by NXPProcessLifecycleCallbackManager when the game comes to the foreground and goes to the
 * background.
 */
public interface NXPProcessLifecycleObserver {

    default void onResume() {
    }

    default void onPause() {
    }
}
