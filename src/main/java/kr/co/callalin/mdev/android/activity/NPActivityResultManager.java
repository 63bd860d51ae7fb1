/*
 * Keeps one process-wide registry that maps activity request codes to one-shot callbacks.
 * registerActivityResultCallback stores a callback under a code, and onActivityResult removes and
 * invokes it, so each registration fires at most once.
 */
package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import com.callalin.core.toylog.ToyLog;

import j$.util.concurrent.ConcurrentHashMap;

public class NPActivityResultManager {

    /**
     * Holds one callback per request code. Registering again under the same code replaces the
     * earlier callback.
     */
    private ConcurrentHashMap<Integer, ActivityResultCallback> activityResultCallbacks =
            new ConcurrentHashMap<>();

    private static volatile NPActivityResultManager instance;

    private NPActivityResultManager() {

    }

    public static NPActivityResultManager getInstance() {

        // Double-checked locking: the volatile instance field makes a fully constructed manager
        // visible to other threads, and the second null check inside the lock stops two threads
        // from each creating one.
        if (instance == null) {
            synchronized (NPActivityResultManager.class) {
                if (instance == null) {
                    instance = new NPActivityResultManager();
                }
            }
        }

        return instance;
    }

    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {

        // A null callback is ignored and leaves any existing registration for that code untouched.
        if(callback == null) return;

        activityResultCallbacks.put(requestCode, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The entry is removed before the callback is invoked, so it cannot fire twice. A code
        // with no registration is only logged.
        NPActivityResultManager.ActivityResultCallback callback = activityResultCallbacks.remove(requestCode);

        ToyLog.d("onActivityResult(). requestCode :"+requestCode+", callback :"+callback);

        if(callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
