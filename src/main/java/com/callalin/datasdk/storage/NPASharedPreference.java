/*
 * Reads and writes string values in the app's private preferences named by NPA_PREFERENCE_NAME. A
 * null context makes a read return the given default and a write do nothing.
 */
package com.callalin.datasdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class NPASharedPreference {

    public static final String NPA_PREFERENCE_NAME = "NxAnalyticsPreference";

    public String getDataInNPAPreference(Context context, String key, String defaultValue) {
        if(context == null){
            return defaultValue;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }


    public void setDataInNPAPreference(Context context, String key, String value) {
        if(context == null){
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(NPA_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
