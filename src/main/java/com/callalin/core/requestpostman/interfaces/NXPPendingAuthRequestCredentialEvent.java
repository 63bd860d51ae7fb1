/*
 * An implementer keeps the credential from onUpdateCredential until onDiscardCredential tells it
 * to drop it.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;

/**
 * Receives the credential of a sign-in that is still pending, before a session holds it, and its
 * discard.
 */
public interface NXPPendingAuthRequestCredentialEvent {

    void onUpdateCredential(NXPAuthRequestCredential credential);

    void onDiscardCredential();
}
