/*
 * Callback for one sensor collection that reports success, or failure with a message.
 */
package com.callalin.datasdk.feature.sensorevent.callback;

public interface NPASensorCollectionCallback {
    void onSuccess();
    void onFailure(String message);
}
