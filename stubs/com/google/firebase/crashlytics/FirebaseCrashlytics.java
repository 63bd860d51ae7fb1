/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): the
 * members the SDK's NXPCrashlytics calls. Like Crashlytics it belongs to the default FirebaseApp
 * (getInstance fails while none is initialized) and keeps what the next crash report would carry:
 * the log lines, the user id, the custom keys and the recorded non-fatal exceptions. Nothing is
 * sent anywhere.
 */
package com.google.firebase.crashlytics;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseApp instanceApp;
    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    /** The instance of the default FirebaseApp; throws IllegalStateException when there is none. */
    public static FirebaseCrashlytics getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (FirebaseCrashlytics.class) {
            if (instanceApp != app) {
                instanceApp = app;
                instance = new FirebaseCrashlytics();
            }
            return instance;
        }
    }

    public synchronized void log(String message) {
        logs.add(message);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            exceptions.add(throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(String key, double value) {
        setCustomKey(key, Double.toString(value));
    }

    public void setCustomKey(String key, float value) {
        setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, Long.toString(value));
    }

    /** What the next report would carry (the stand-in's read-back). */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized String userId() {
        return userId;
    }

    public synchronized Map<String, String> customKeys() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(customKeys));
    }

    public synchronized List<Throwable> exceptions() {
        return new ArrayList<>(exceptions);
    }
}
