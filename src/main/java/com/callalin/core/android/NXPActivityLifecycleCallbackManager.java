/*
 * Fans out Android activity lifecycle events from one platform registration to any number of
 * observers. When this class is first initialized, its static block subscribes to the
 * application-created hook of NXPApplicationLifeCycleManager. That hook later passes the created
 * Application to registerToApplication. From then on, each platform event is logged and forwarded,
 * in order of addition, to every observer added through addActivityLifecycleCallbacks. Observers
 * can be added or removed at any time, even before the Application exists.
 */
package com.callalin.core.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ExcludeFromDocs
public class NXPActivityLifecycleCallbackManager {

    /**
     * Singleton class 생성
     */
    private static NXPActivityLifecycleCallbackManager instance;

    /**
     * This is the single platform-facing callback. It is non-null once registered, and that is
     * what stops registerToApplication from registering a second time.
     */
    private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;

    /**
     * This is a copy-on-write list, so each dispatch loop walks a snapshot. An observer that adds
     * or removes observers while being notified does not disturb the current loop, and the change
     * takes effect from the next event.
     */
    private final List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new CopyOnWriteArrayList<>();

    static {
        // This runs once, when the class is first initialized. The class must therefore be loaded
        // before the application-created notification is sent, or onApplicationCreated is never
        // reached.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPActivityLifecycleCallbackManager::onApplicationCreated);
    }

    private static void onApplicationCreated(Application application) {
        ToyLog.dd("NXPActivityLifecycleCallbackManager.onApplicationCreated, application:" + application);
        // Register activity lifecycle callbacks
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(application);
    }

    private NXPActivityLifecycleCallbackManager() {}

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static NXPActivityLifecycleCallbackManager getInstance() {

        if (null == instance) {
            synchronized (NXPActivityLifecycleCallbackManager.class) {
                if (null == instance) {
                    instance =  new NXPActivityLifecycleCallbackManager();
                }
            }
        }

        return instance;
    }

    /**
     * Only the first call with a non-null Application registers anything. A null argument returns
     * without setting the guard field. Every later call only logs, even one passing a different
     * Application.
     */
    public void registerToApplication(Application application) {
        if (application == null) {
            ToyLog.d("In registerToApplication, application param is null.");
            return;
        }

        if (lifeCycleCallbacks == null) {
            lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivityCreated(). activity:" + activity);
                    // Notifies each observer in the order it was added. Every lifecycle method
                    // below follows the same pattern and passes the Bundle through unchanged where
                    // the platform supplies one.
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityCreated(activity, bundle);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ToyLog.dd("onActivityStarted(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ToyLog.dd("onActivityResumed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityResumed(activity);
                    }

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ToyLog.dd("onActivityPaused(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ToyLog.dd("onActivityStopped(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityStopped(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    ToyLog.dd("onActivitySaveInstanceState(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivitySaveInstanceState(activity, bundle);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ToyLog.dd("onActivityDestroyed(). activity:" + activity);
                    for(Application.ActivityLifecycleCallbacks obs : activityLifecycleObserverList) {
                        obs.onActivityDestroyed(activity);
                    }
                }
            };

            ToyLog.dd("Register ActivityLifeCycle to application.");
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
        } else {
            ToyLog.dd("lifecycleCallback is already added.");
        }
    }

    public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Duplicates are detected by equals, so adding the same observer twice still delivers each
        // event to it only once.
        if(activityLifecycleObserverList.contains(callback)) {
            ToyLog.dd("Already exist. callback:" + callback);
            return;
        }

        activityLifecycleObserverList.add(callback);
    }

    /**
     * Removing an observer that was never added leaves the list unchanged.
     */
    public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        activityLifecycleObserverList.remove(callback);
    }
}
