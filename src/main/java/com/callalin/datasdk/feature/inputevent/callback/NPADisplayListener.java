/*
 * Listens to display events, where additions and removals are only logged; a display change
 * enqueues a user event log and then reloads the orientation from the context held by
 * NPAContextManager.
 */
package com.callalin.datasdk.feature.inputevent.callback;

import android.hardware.display.DisplayManager;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.inputevent.NPAUserEventWorker;
import com.callalin.datasdk.util.NPALogger;

public class NPADisplayListener implements DisplayManager.DisplayListener {
    @Override
    public void onDisplayAdded(int i) {
        NPALogger.d("onDisplayAdded!");
    }

    @Override
    public void onDisplayRemoved(int i) {
        NPALogger.d("onDisplayRemoved!");
    }

    @Override
    public void onDisplayChanged(int i) {
        NPAUserEventWorker.enqueueUserEventLog();
        NPADisplayEventInfo.getInstance().loadOrientation(NPAContextManager.getInstance().getContext());
    }
}
