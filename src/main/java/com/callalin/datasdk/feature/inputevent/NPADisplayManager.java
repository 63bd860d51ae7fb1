/*
 * Manages the screen hooks for analytics: it registers activity lifecycle callbacks and a display
 * listener on the given main-thread handler, and wraps an activity's window callback so touch
 * events can be intercepted. It also keeps one layout-change listener per activity name in a map,
 * and starts or stops the periodic log scheduler when the game screen is entered or left. The
 * touch-related methods return early when touch collection in NPADisplayEventInfo is off. The
 * layout-listener methods and the enter/leave methods also return early while the NPAStateManager
 * state is below 2, which the code logs as not initialized. The enterScreen flag pairs enter and
 * leave calls, so a repeated call of the same kind is ignored.
 */
package com.callalin.datasdk.feature.inputevent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.core.NPAStateManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.feature.inputevent.callback.NPAActivityLifecycleCallback;
import com.callalin.datasdk.feature.inputevent.callback.NPADisplayListener;
import com.callalin.datasdk.feature.inputevent.callback.NPALayoutChangeListener;
import com.callalin.datasdk.feature.inputevent.callback.NXDWindowCallback;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPADisplayManager {

    /**
     * Singleton instance, created lazily on the first getInstance call.
     */
    private static NPADisplayManager INSTANCE;
    // Display 상태 변환 감지 리스너 및 Container
    private NPADisplayListener displayListener;
    /**
     * Keyed by activity name. It keeps the exact listener instance added to that activity's decor
     * view, so releaseOnLayoutChangeListener can remove that same object later.
     */
    private Map<String, NPALayoutChangeListener> activityContainerOfRegisteredLayoutCallback = new HashMap<String, NPALayoutChangeListener>();

    /**
     * True from an accepted enterGameScreen until the next accepted leaveGameScreen. Each method
     * checks it so the scheduler is not started or stopped twice in a row.
     */
    private boolean enterScreen = false;

    private NPADisplayManager() {}

    public static NPADisplayManager getInstance()
    {
        if (INSTANCE == null) {
            INSTANCE = new NPADisplayManager();
        }

        return INSTANCE;
    }

    /**
     * Each call registers a new lifecycle callback object and replaces the stored display
     * listener, so this is meant to run once per application.
     */
    public void registerScreenEvents(Application application, Context context, Handler mainThreadHandler) {
        // Activity 의 생명 주기 Callback 등록
        application.registerActivityLifecycleCallbacks(new NPAActivityLifecycleCallback());
        // Display 설정 변경 감지를 위한 이벤트 핸들러 등록
        NPADisplayManager.getInstance().registerDisplayEvent(context, mainThreadHandler);

        NPALogger.i("Register Activity lifecycle callback & Display Listener!");
    }

    /**
     * Display 설정 변경 감지를 위한 이벤트 핸들러 등록.
     *
     * @param context
     */
    public void registerDisplayEvent(Context context, Handler mainThreadHandler) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Overwrites the field, so unregisterDisplayEvent can only remove the listener created by
        // the most recent call.
        displayListener = new NPADisplayListener();
        displayManager.registerDisplayListener(displayListener, mainThreadHandler);
        NPALogger.i("Register DisplayListener!");
    }

    /**
     *  이벤트 핸들러 등록 종료
     */
    public void unregisterDisplayEvent(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Uses the stored field; if registerDisplayEvent never ran, this passes null.
        displayManager.unregisterDisplayListener(displayListener);
        NPALogger.i("Unregister DisplayListener!");
    }

    /**
     *  Window Callback Interceptor 설정. - Touch Motion Event Interception 작업을 위함
     *
     */
    public void setWindowCallback(Activity activity) {
        NPALogger.i("Set NxWindow Callback!");

        // When skipped, the window keeps its own callback, and no touch events from this activity
        // reach collection.
        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in setWindowCallback");
            return;
        }

        Window.Callback originalWindowCallback;
        Window window =  activity.getWindow();

        // The existing callback is handed to the NXDWindowCallback wrapper, and the wrapper
        // replaces it on the window.
        originalWindowCallback = window.getCallback();        // 기존 Window Callback 을 감싸서 등록
        window.setCallback(new NXDWindowCallback(originalWindowCallback));
    }

    /**
     *        Activity 이름 단위로 Layout Change Listener 를 등록한다.
     *        이미 등록된 Activity 인 경우 등록하지 않는다.
     *
     */
    public void addOnLayoutChangeListener(String activityName, View decorView, WindowManager windowManager) {
        boolean isSuccess;

        int currentState = NPAStateManager.getInstance().getCurrentState();
        if (currentState < 2) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if (activityName == null || activityName.isEmpty()) {
            return;
        }

        // Despite its name, isSuccess is true when the activity name is already registered. True
        // means a duplicate, not a successful add.
        isSuccess = activityContainerOfRegisteredLayoutCallback.containsKey(activityName);
        NPALogger.d("Add LayoutChangeListener. Add success? " + isSuccess + ", activity Name : " + activityName);

        if (isSuccess) {
            NPALogger.w("Activity has already been added in Layout Changer Container. Activity name : " + activityName);
            return;
        }

        // The listener is stored in the map before it is attached, so a later release for this
        // name can find it.
        NPALayoutChangeListener layoutChangeListener = new NPALayoutChangeListener(windowManager, activityName);
        activityContainerOfRegisteredLayoutCallback.put(activityName, layoutChangeListener);
        decorView.addOnLayoutChangeListener(layoutChangeListener);
        NPALogger.i("Add Layout Change Listener!");
    }

    public void releaseOnLayoutChangeListener(String activityName, View decorView) {
        NPALayoutChangeListener layoutChangeListener;

        int currentState = NPAStateManager.getInstance().getCurrentState();
        if (currentState < 2) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        if (activityName == null || activityName.isEmpty()) {
            return;
        }

        // Removal only happens for a registered name. The decorView passed in must be the view the
        // listener was added to, because removal detaches it only from that view.
        if (activityContainerOfRegisteredLayoutCallback.containsKey(activityName)) {
            layoutChangeListener = activityContainerOfRegisteredLayoutCallback.remove(activityName);
            decorView.removeOnLayoutChangeListener(layoutChangeListener);
            NPALogger.d("Release LayoutChangeListener. activity Name : " + activityName);
        }
    }

    /**
     * 게임 화면 진입 처리. 최초 진입 시 내부 Stage 를 등록하고 스케줄러를 시작한다.
     *
     */
    public void enterGameScreen() {
        // Stays true unless NPALogInfo shows the game screen was already entered in an earlier
        // cycle.
        boolean isFirstStartScheduler = true;

        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.i("Current State level is " + NPAStateManager.getInstance().getCurrentState());
            return;
        }

        if (enterScreen) {
            NPALogger.i("Already enter Game Screen and NXA SDK has already been requested to Start!");
            return;
        }

        NPALogger.i("invoke enterGameScreen()");

        enterScreen = true;

        // 최초 진입 시에만 EnterGameScreen 플래그 설정 및 내부 Stage 등록
        NPARequestLog requestLog = new NPARequestLog();
        // Example: on the first enter the flag is unset, so it is set, internal stage 3000 is
        // enqueued, and the scheduler starts with firstStartScheduler true. After a leave and a
        // re-enter the flag is already set, so no stage is enqueued and the value is false.
        if (!NPALogInfo.getInstance().isEnterGameScreen()) {
            NPALogger.i("set EnterGameScreen flag!");
            NPALogInfo.getInstance().setEnterGameScreen(true);
            NXDInternalStageManager.INSTANCE.enqueueInternalStage(3000);
        } else {
            isFirstStartScheduler = false;
        }

        // Print System Uptime - Enter Game Screen
        long upTimeInMillis = SystemClock.elapsedRealtime();
        // elapsedRealtime counts time since boot, including deep sleep. The value is recorded as
        // the foreground enter uptime, paired with the leave uptime set in leaveGameScreen.
        NPATimeManager.getInstance().setForegroundEnterUpTime(upTimeInMillis);
        NPALogger.i("Enter game Screen(Fore ground enter Uptime), Set foreground Enter Uptime : " + upTimeInMillis);

        requestLog.setFirstStartScheduler(isFirstStartScheduler);
        NPAMsgHandlerThread.getInstance().startSchedulerAtPeriod(requestLog);
    }

    /**
     * 게임 화면 이탈 대응. 스케줄러를 중지한다.
     *
     */
    public void leaveGameScreen() {
        if (NPAStateManager.getInstance().getCurrentState() < 2) {
            NPALogger.i("Current State level is " + NPAStateManager.getInstance().getCurrentState());
            return;
        }

        // Guards against stopping a scheduler that was never started by enterGameScreen, or that
        // was already stopped.
        if (!enterScreen) {
            NPALogger.i("Already leave Game Screen and NXA SDK has already been requested to stop!");
            return;
        }

        NPALogger.i("Come out Game Screen");

        enterScreen = false;

        // Print System Uptime - leave Game Screen
        long upTimeInMillis = SystemClock.elapsedRealtime();
        NPATimeManager.getInstance().setForegroundLeaveUpTime(upTimeInMillis);
        NPALogger.i("Fore ground Leave Uptime : " + upTimeInMillis);

        // Only the scheduler is stopped. Layout and display listeners stay registered.
        NPAMsgHandlerThread.getInstance().stopScheduler();
    }
}
