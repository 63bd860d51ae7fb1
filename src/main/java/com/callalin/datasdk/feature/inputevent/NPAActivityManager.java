/*
 * Tracks, per activity name, the latest lifecycle state and the decor view size in two
 * singleton-owned maps. The top activity is one in the RESUMED state, and its size is then looked
 * up by name in the resolution map. The two maps are filled and emptied independently, so an
 * activity may have a state without a size or the reverse. checkAllActivityPauseOrStop reports
 * whether every tracked activity has reached PAUSED or later.
 */
package com.callalin.datasdk.feature.inputevent;

import android.view.View;

import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAActivityManager {

    private static NPAActivityManager instance = null;

    /**
     * Activity name to its latest state; DESTROYED is never stored, so entries leave only through
     * removeActivityState or clearStateContainer.
     */
    private Map<String, NPAActivityState> activityStateContainer = new HashMap<String, NPAActivityState>();
    /**
     * Activity name to the width and height last captured for it.
     */
    private Map<String, NPALayoutConfiguration> activityResolutionContainer = new HashMap<String, NPALayoutConfiguration>();

    public static NPAActivityManager getInstance() {
        if(instance == null) {
            instance = new NPAActivityManager();
        }

        return instance;
    }

    private NPAActivityManager(){
    }

    /*
        Transit an activity's state and put it into container.
        :param activityName:
        :param state:
        :return: true if the state was stored.
    */
    public boolean putActivityState(String activityName, NPAActivityState state)
    {
        //activity name이 null 또는 빈 값인지 확인 한다.

        if(activityName==null || activityName.isEmpty() == true)
        {
            return false;
        }

        //오류 처리...소멸상태로는 전환하지 않도록 한다.
        if(state.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_DESTROYED.getValue()) {
            NPALogger.e("Can't enter Destroyed Activity State!, activity name : " + activityName);
            return false;
        } else {
            activityStateContainer.put(activityName, state);
            NPALogger.d("putActivityState(), Add activity : " + activityName + ", State:" + state);
            return true;
        }
    }

    /**
     * Reads the decor view's current size, which reports 0x0 until the view has been laid out.
     */
    public boolean putActivityResolution(String activityName, View decorView)
    {
        if(decorView == null){
            NPALogger.e("putActivityResolution(), Decorview is null");
            return false;
        }

        int width = decorView.getWidth();
        int height = decorView.getHeight();

        // Only an all-zero size is rejected; 1080x0 still passes and is stored.
        if(width == 0 && height==0) {
            NPALogger.e("decorview, putActivityResolution(), not loaded Adjust Window Resolution! width: "+width+", height : "+height);
            return false;
        }

        NPALayoutConfiguration layoutConfiguration = new NPALayoutConfiguration(width, height);

        // getInstance() returns this same singleton, so the name check happens in the overload
        // below.
        return NPAActivityManager.getInstance().putActivityResolution(activityName, layoutConfiguration);
    }

    public boolean putActivityResolution(String activityName, NPALayoutConfiguration layoutConfiguration)
    {
        //activity name이 null 또는 빈 값인지 확인 한다.
        if(activityName==null || activityName.isEmpty() == true)
        {
            return false;
        }

        if(layoutConfiguration == null){
            return false;
        }

        activityResolutionContainer.put(activityName, layoutConfiguration);
        // The stored configuration's right and bottom are logged as the resolution.
        NPALogger.d("putActivityResolution(), Add activity : " + activityName + ", resolution:" + layoutConfiguration.getRight() + "x" + layoutConfiguration.getBottom());
        return true;
    }

    public boolean removeActivityResolution(String activityName)
    {
        //activity name이 null 또는 빈 값인지 확인 한다.
        if(activityName==null || activityName.isEmpty() == true)
        {
            return false;
        }

        if(activityResolutionContainer.containsKey(activityName) == true) {
            activityResolutionContainer.remove(activityName);
            NPALogger.d("removeActivityResolution(), remove activity(resolution) : " + activityName);
            return true;
        } else {
            return false;
        }
    }

    public NPALayoutConfiguration getTopActivityResolution()
    {
        NPALayoutConfiguration layoutConfiguration = null;

        // Null when no activity is RESUMED; getActivityResolution then returns null as well.
        String topActivityName = this.getTopActivityName();

        NPALogger.d("getTopActivityResolution(), Top activity name : " + topActivityName);

        layoutConfiguration = this.getActivityResolution(topActivityName);


        return layoutConfiguration;

    }

    /**
     * Returns null for a null or empty name, or for a name with no stored size.
     */
    public NPALayoutConfiguration getActivityResolution(String activityName)
    {
        NPALayoutConfiguration layoutConfiguration = null;

        //activity name이 null 또는 빈 값인지 확인 한다.
        if(activityName==null || activityName.isEmpty() == true)
        {
            return layoutConfiguration;
        }

        if(activityResolutionContainer.containsKey(activityName) == true) {
            layoutConfiguration = activityResolutionContainer.get(activityName);
            NPALogger.d("getActivityResolution(), activity name : " + activityName + ", width: "+layoutConfiguration.getRight()+", height:"+layoutConfiguration.getBottom());
        }
        return layoutConfiguration;
    }

    /**
     * RESUMED 상태인 Activity 를 Top 에 위치한 Activity 로 간주한다.
     */
    public String getTopActivityName()
    {
        // HashMap order is unspecified, so if several activities are RESUMED any one of them may
        // be returned.
        for(String activityName: activityStateContainer.keySet())        {
            NPAActivityState state = activityStateContainer.get(activityName);
            if (state.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED.getValue())
            {
                return activityName;
            }
        }

        return null;

    }

    public boolean removeActivityState(String activityName)
    {
        //activity name이 null 또는 빈 값인지 확인 한다.
        if(activityName==null || activityName.isEmpty() == true)
        {
            return false;
        }

        if(activityStateContainer.containsKey(activityName) == true) {
            activityStateContainer.remove(activityName);
            NPALogger.d("removeActivityState(), remove activity : " + activityName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * No tracked activities gives false, not true.
     */
    public boolean checkAllActivityPauseOrStop()
    {
        boolean isAllActivityPausedOrStopped = false;

        if(activityStateContainer == null || activityStateContainer.isEmpty() == true)
        {
            return isAllActivityPausedOrStopped;
        }

        /*
            Pause 미만의 상태값을 갖는 activity 를 찾는다.
         */
        isAllActivityPausedOrStopped = true;
        for(String activityName: activityStateContainer.keySet()) {

            NPAActivityState state = activityStateContainer.get(activityName);

            // Values 1 to 3 (CREATED, STARTED, RESUMED) fail the check; {A: PAUSED, B: RESUMED}
            // gives false, {A: PAUSED, B: STOPPED} gives true.
            if(state.getValue() < NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED.getValue()) {
                isAllActivityPausedOrStopped = false;
                break;
            }
        }
        NPALogger.i("All Activity State is PAUSED or STOPPED : " + isAllActivityPausedOrStopped);

        return isAllActivityPausedOrStopped;
    }

    /**
     * Null for a null or empty name, or for an untracked activity.
     */
    public NPAActivityState getActivityState(String activityName)
    {
        //activity name이 null 또는 빈 값인지 확인 한다.
        if(activityName==null || activityName.isEmpty() == true)
        {
            return null;
        }

        if(activityStateContainer.containsKey(activityName) == false) {
            return null;
        } else {

            return activityStateContainer.get(activityName);
        }
    }

    /**
     * Only states are cleared; stored sizes stay until clearActivityResolutionContainer.
     */
    public void clearStateContainer() {
        activityStateContainer.clear();
    }

    public void clearActivityResolutionContainer() {
        activityResolutionContainer.clear();
    }
}
