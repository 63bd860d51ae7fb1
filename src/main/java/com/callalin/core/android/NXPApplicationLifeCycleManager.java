/*
 * Collects callbacks that want to know when the Application is created, and calls them in order of
 * registration when onCreateApplication is invoked from within this package. Duplicates, judged by
 * equals, are not added, and a callback can be removed at any time.
 */
package com.callalin.core.android;

import android.app.Application;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

@ExcludeFromDocs
public class NXPApplicationLifeCycleManager {

    public interface ApplicationLifecycleCallbacks {

        void onCreate(Application application);

    }

    /**
     * Singleton
     */
    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    /*
     * application 생성을 전달받는 callback list
     */
    private List<ApplicationLifecycleCallbacks> callbacks = new ArrayList<>();

    private NXPApplicationLifeCycleManager() {
        // Singleton constructor
    }

    public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks applicationLifecycleCallbacks) {
        if (callbacks.contains(applicationLifecycleCallbacks)) {
            return;
        }

        callbacks.add(applicationLifecycleCallbacks);
    }

    public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks applicationLifecycleCallbacks) {
        callbacks.remove(applicationLifecycleCallbacks);
    }

    /**
     * Notifies every registered callback that the application was created.
     * @param application the created application
     */
    void onCreateApplication(Application application) {

        // Iterates over a copy, so a callback that adds or removes callbacks inside onCreate does
        // not break the loop. Such changes apply only to later notifications.
        List<ApplicationLifecycleCallbacks> callbacksCopy = new ArrayList<>(callbacks);
        for (ApplicationLifecycleCallbacks callback : callbacksCopy) {
            ToyLog.dd("onCreateApplication(). Callback class name : " + callback.getClass().getName());
            callback.onCreate(application);
        }
        // Empties only the local copy. The registered list is kept, so a second
        // onCreateApplication call notifies the same callbacks again.
        callbacksCopy.clear();
    }

}
