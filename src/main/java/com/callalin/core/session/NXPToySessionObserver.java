/*
 * Implementers of onChange must handle a null session, which is the sign-out case.
 */
package com.callalin.core.session;

import androidx.annotation.Nullable;

/**
 * Told by NXToySessionManager when the signed-in user changes (null on sign-out) and when the
 * same user's session is updated.
 */
public interface NXPToySessionObserver {

    void onChange(@Nullable NXToySession session);

    void onUpdate(NXToySession session);
}
