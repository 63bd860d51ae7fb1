/*
 * The two callbacks an App Set ID query answers with: a scope and an id, or an error code and a
 * message.
 */
package com.callalin.core.android;

/**
 * The answer of NXPDevice.queryAppSetId: the App Set ID with its scope, or why there is none.
 */
public interface NXPDeviceListener {
    void onSuccessGetAppSetId(int scope, String id);

    void onFailureGetAppSetId(int errorCode, String errorMessage);
}
