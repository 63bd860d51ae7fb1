/*
 * Callback contract for reporting that a user's token was updated or that a token entry was
 * deleted.
 */
package com.callalin.core.requestpostman.interfaces;

public interface NXPToyTokenUpdateEvent {
    void onUpdateToken(String userID, String nptoken);
    void onDeleteToken(String id, String hashID);
}
