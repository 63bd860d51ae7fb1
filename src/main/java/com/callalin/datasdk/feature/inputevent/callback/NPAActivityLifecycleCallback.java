/*
 * Tracks every activity's lifecycle in NPAActivityManager and drives NPADisplayManager from it.
 * The window callback is set at create. A layout listener is attached at start and released at
 * stop. The game screen is entered on resume and left once the manager reports all tracked
 * activities paused or stopped. Resume and pause also reload the adjusted window resolution, and
 * destroy drops the activity's state and resolution entries so later checks no longer count it.
 */
package com.callalin.datasdk.feature.inputevent.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.feature.inputevent.NPAActivityManager;
import com.callalin.datasdk.feature.inputevent.NPAActivityState;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.inputevent.NPADisplayManager;
import com.callalin.datasdk.util.NPALogger;

/**
 * Activity의 LifecycleCallbacks로 Activity의 상태변화에 대한 callback method를 override한다.
 */
public class NPAActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The key joins the local class name with the hex identity hash, e.g.
        // "MainActivity@1a2b3c", so two live instances of one class get separate entries; every
        // callback builds it identically so they all address the same entry.
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityCreated : " + activityName);

        NPADisplayManager.getInstance().setWindowCallback(activity);

        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_CREATED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityStarted:" + activityName);
        // The listener registered here is released in onActivityStopped with the same name and
        // decor view, so start and stop must stay paired for the listener to be removed.
        NPADisplayManager.getInstance().addOnLayoutChangeListener(activityName, activity.getWindow().getDecorView(), activity.getWindowManager());
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_STARTED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityResumed:" + activityName);
        // Visibility is raised before the state and the screen transition are recorded, so code
        // that reads it during enterGameScreen already sees the activity as visible.
        NPAStateManager.getInstance().setActivityVisible(true);
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED);
        NPADisplayManager.getInstance().enterGameScreen();

        // The decor view's resolution is stored per activity key before the adjusted window
        // resolution is reloaded, so the reload can use this activity's entry.
        NPAActivityManager.getInstance().putActivityResolution(activityName, activity.getWindow().getDecorView());
        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityPaused:" + activityName);
        NPAStateManager.getInstance().setActivityVisible(false);
        // The state is recorded before the check below, so this activity already counts as paused
        // when the manager decides whether all activities are inactive.
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED);

        // The game screen is left only when the manager reports every tracked activity paused or
        // stopped, so pausing one activity while another is still resumed keeps it entered.
        if (NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {
            NPADisplayManager.getInstance().leaveGameScreen();
        }
        NPADisplayEventInfo.getInstance().loadAdjustWindowResolution();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityStopped:" + activityName);
        NPADisplayManager.getInstance().releaseOnLayoutChangeListener(activityName, activity.getWindow().getDecorView());
        NPAActivityManager.getInstance().putActivityState(activityName, NPAActivityState.VALUE_ACTIVITY_STATE_STOPPED);

        // Stop repeats the all-inactive check because the state has just moved from paused to
        // stopped, and leaving is still gated on every tracked activity being inactive.
        if (NPAActivityManager.getInstance().checkAllActivityPauseOrStop()) {
            NPADisplayManager.getInstance().leaveGameScreen();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivitySaveInstanceState:" + activityName);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getLocalClassName() + "@" + Integer.toHexString(activity.hashCode());
        NPALogger.i("onActivityDestroyed:" + activityName);
        // Both per-activity entries are removed here only, so an activity that is never destroyed
        // keeps its last state in the manager.
        NPAActivityManager.getInstance().removeActivityState(activityName);
        NPAActivityManager.getInstance().removeActivityResolution(activityName);
    }
}
