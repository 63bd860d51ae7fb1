/*
 * Adds user and pending-auth changes to the token update events it extends, so one receiver can
 * follow the whole signed-in state.
 */
package com.callalin.platform.auth;

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;

/**
 * Receives the changes of the signed-in user: a token update or deletion, an updated user (null
 * means sign-out) and the pending authentication info.
 */
public interface NXPUserUpdateEvent extends NXPToyTokenUpdateEvent {
    void onUpdateUser(NXPUpdatedUser updatedUser);

    void onUpdatePendingAuthInfo(NXPPendingAuthenticationInfo pendingAuthenticationInfo);
}
