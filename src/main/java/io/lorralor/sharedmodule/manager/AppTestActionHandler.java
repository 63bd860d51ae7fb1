/*
 * Callback contract that supplies a session id and receives survey events.
 */
package io.lorralor.sharedmodule.manager;

import io.lorralor.sharedmodule.model.KmmAppTestEvent;

public interface AppTestActionHandler {
    String getSessionId();

    void onSurvey(KmmAppTestEvent event);
}
