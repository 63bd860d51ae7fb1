/*
 * Keeps one shared application Context; getContext returns null until setContext has been called.
 */
package com.callalin.datasdk.core;

import android.content.Context;

public class NPAContextManager {

    private Context mContext;

    public static NPAContextManager getInstance() {
        return NPAContextManager.Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final NPAContextManager INSTANCE = new NPAContextManager();
    }

    public void setContext(Context mContext) {
        // Stores the application context rather than the caller's, so a passed Activity isn't
        // held; a null argument throws NullPointerException.
        this.mContext = mContext.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
