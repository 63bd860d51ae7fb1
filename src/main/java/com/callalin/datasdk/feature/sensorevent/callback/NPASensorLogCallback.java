/*
 * Callback that lets the collecting code ask whether sensor logging should be cancelled.
 */
package com.callalin.datasdk.feature.sensorevent.callback;

public interface NPASensorLogCallback {
    boolean cancel();
}
