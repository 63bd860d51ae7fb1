/*
 * Forwards the app's foreground and background transitions to the registered
 * NXPProcessLifecycleObservers as onResume and onPause. When neither a Unity nor an Unreal class
 * is present, the signal comes from ProcessLifecycleOwner's ON_START and ON_STOP; otherwise it
 * comes from resume and pause of engine activities via NXPActivityLifecycleCallbackManager. The
 * static block registers with NXPApplicationLifeCycleManager so the singleton, and with it the
 * listener, is created when the application is created. The observer list is shared between
 * registration calls and event dispatch.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.android.NXPEngine;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 게임 엔진에 특화된 프로세스 Lifecycle Callback을 관리한다. (예:ToyApp의 onResume ~ onPause) <br>
 * - 유니티/언리얼 엔진을 사용하지 않은 경우 : ProcessLifecycleOwner <br>
 * - 유니티/언리얼 엔진을 사용하는 경우 : 엔진의 Activity resume/pause <br>
 */
@ExcludeFromDocs
public class NXPProcessLifecycleCallbackManager {


    /**
     * Copy-on-write iteration walks a snapshot, so an observer that adds or removes observers from
     * inside onResume or onPause does not break the loop that is notifying it.
     */
    private final List<NXPProcessLifecycleObserver> gameActivityLifecycleCallbackList = new CopyOnWriteArrayList<>();
    private static NXPProcessLifecycleCallbackManager instance = null;

    static {
        // This runs once, when the class is first initialized (for example, by Class.forName
        // during startup class loading), and defers creation of the instance until the
        // application-created callback fires.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPProcessLifecycleCallbackManager::onApplicationCreated);
    }

    // Static method to initialize when Application is created
    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPProcessLifecycleCallbackManager.onApplicationCreated, application:" + application);
        // The call is made for its side effect: building the instance registers the lifecycle
        // listener.
        getInstance(); // Initialize the instance when Application is created
    }

    public static NXPProcessLifecycleCallbackManager getInstance() {
        if (instance == null) {
            synchronized (NXPProcessLifecycleCallbackManager.class) {
                // Checking again under the lock stops two threads that both saw null from each
                // constructing an instance and registering a listener twice.
                if (instance == null) {
                    instance = new NXPProcessLifecycleCallbackManager();
                }
            }
        }
        return instance;
    }

    private NXPProcessLifecycleCallbackManager() {
        // Instance field initializers run before the constructor body, so unityClass and
        // unrealClass are already set when addLifecycleCallback reads them, even though they are
        // declared further down.
        addLifecycleCallback();
    }

    /**
     * 프로세스 Lifecycle observer를 추가한다.
     *
     * @param observer 추가할 observer
     */
    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        // A duplicate add is ignored (equality is by equals), so each observer receives each event
        // only once.
        if (gameActivityLifecycleCallbackList.contains(observer)) {
            return;
        }

        gameActivityLifecycleCallbackList.add(observer);
    }

    /**
     * 프로세스 Lifecycle observer를 삭제한다.
     *
     * @param observer 삭제할 observer
     */
    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        // Removing an observer that was never added leaves the list unchanged.
        gameActivityLifecycleCallbackList.remove(observer);
    }

    private Map<String, Boolean> unityActivityCheckedMap = new HashMap<>();

    private Class<?> unityClass = NXPEngine.INSTANCE.getUnityClass();

    private Class<?> unrealClass = NXPEngine.INSTANCE.getUnrealClass();

    private void addLifecycleCallback() {
        // Only when both engine classes are absent does the process-wide lifecycle drive the
        // events; if either engine class is present, only activity callbacks are used.
        if ((unityClass == null) && (unrealClass == null)) {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // Only ON_START and ON_STOP are forwarded; every other event, including
                    // ON_RESUME and ON_PAUSE, is ignored.
                    if (event.equals(Lifecycle.Event.ON_START)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    } else if (event.equals(Lifecycle.Event.ON_STOP)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }
                }
            });
        } else {
            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    // Activities that belong to neither engine, such as other screens shown on top
                    // of the game, do not notify observers, so pausing the engine activity is what
                    // signals background.
                    if (NXPEngine.INSTANCE.isUnityActivity(activity) || NXPEngine.INSTANCE.isUnrealActivity(activity)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onResume();
                        }
                    }
                    super.onActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    if (NXPEngine.INSTANCE.isUnityActivity(activity) || NXPEngine.INSTANCE.isUnrealActivity(activity)) {
                        for (NXPProcessLifecycleObserver observer : gameActivityLifecycleCallbackList) {
                            observer.onPause();
                        }
                    }

                    super.onActivityPaused(activity);
                }
            });
        }
    }
}
