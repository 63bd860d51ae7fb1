/*
 * Per-activity layout listener, created with the activity's name and WindowManager. Once the SDK
 * state is at least 2 and touch events are on, each layout with new bounds is stored in
 * NPADisplayEventInfo. A user event log is then enqueued, the bounds are saved as the activity's
 * resolution, the screen resolution is recomputed through the WindowManager, and the orientation
 * is validated. Callbacks whose eight values match the stored configuration stop early.
 */
package com.callalin.datasdk.feature.inputevent.callback;

import android.view.View;
import android.view.WindowManager;

import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.feature.inputevent.NPAActivityManager;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.inputevent.NPALayoutConfiguration;
import com.callalin.datasdk.feature.inputevent.NPAUserEventWorker;
import com.callalin.datasdk.util.NPALogger;

public class NPALayoutChangeListener implements View.OnLayoutChangeListener {
    /**
     * Kept so the screen resolution is measured through this activity's own WindowManager, not a
     * global one.
     */
    private WindowManager activityWindowManager = null;
    private String activityName;

    public NPALayoutChangeListener(WindowManager activityWindowManager, String activityName){
        this.activityWindowManager = activityWindowManager;
        this.activityName = activityName;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Before the state reaches 2 every layout change is dropped and nothing is stored, so the
        // first layout after initialization is treated as new.
        if(NPAStateManager.getInstance().getCurrentState() < 2){
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()){
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        //이전값과 비교하기 위함.
        NPALayoutConfiguration prevConfig = NPADisplayEventInfo.getInstance().getLayoutConfiguration();
        // On the first callback nothing is stored yet, so the comparison is skipped and the layout
        // is always recorded.
        if(prevConfig != null) {
            if (prevConfig.compareToValues(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
                //수치상 변화 없음.
                NPALogger.d("Unchanged layout configuration!");
                return;
            }
        }

        NPALayoutConfiguration config = new NPALayoutConfiguration(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        // The new configuration is stored before the log is enqueued, so the next callback is
        // compared against these bounds.
        NPADisplayEventInfo.getInstance().setLayoutConfiguration(config);
        NPALogger.i("Change Layout config : " + config.toString());

        /** user event - enqueue */
        NPAUserEventWorker.enqueueUserEventLog();
        NPAActivityManager.getInstance().putActivityResolution(activityName, config);
        NPADisplayEventInfo.getInstance().loadScreenResolution(activityWindowManager, config);
        NPADisplayEventInfo.getInstance().validateOrientation();
    }



}
