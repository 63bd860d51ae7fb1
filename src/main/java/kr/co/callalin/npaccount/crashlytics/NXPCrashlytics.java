/*
 * Wraps Firebase Crashlytics behind a lazily created singleton that decides once whether reporting
 * is on. The constructor needs one of two config flags and, through reflection, needs the
 * Crashlytics class to load and FirebaseApp.getInstance to return an instance; the result holds
 * for the life of the process. Every public method checks that flag and its own inputs, then logs,
 * forwards to FirebaseCrashlytics and returns true, or else returns false and calls nothing.
 * setUserID also remembers whether the last accepted id was forced.
 */
package kr.co.callalin.npaccount.crashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

public class NXPCrashlytics {
    /**
     * Only the Crashlytics class name, the FirebaseApp class name and the getInstance name are
     * used for reflection; the other names appear only in log text.
     */
    private final String CRASHLYTICS_CLASS_NAME = "com.google.firebase.crashlytics.FirebaseCrashlytics";
    private final String FIREBASE_APP_CLASS_NAME = "com.google.firebase.FirebaseApp";
    private final String METHOD_NAME_GET_INSTANCE = "getInstance";
    private final String METHOD_NAME_LOG = "log";
    private final String METHOD_NAME_SET_USER_ID = "setUserId";
    private final String METHOD_NAME_SET_CUSTOM_KEY = "setCustomKey";
    private final String METHOD_NAME_RECORD_EXCEPTION = "recordException";

    public static NXPCrashlytics getInstance() {
        return NXPCrashlytics.LazyHolder.INSTANCE;
    }

    private NXPCrashlytics(){
        // Either flag is enough, but both runtime checks must pass. The && short-circuits, so the
        // reflection runs only when a flag is set.
        isCrashlyticsEnabled = (NXPApplicationConfigManager.getInstance().getCrashlyticsEnabled() || NXPApplicationConfigManager.getInstance().getFirebaseEnabled())
                && isCrashlyticsClassExist() && isFirebaseAppInitialized();
        isUserIDForceSetBefore = false;
    }

    private boolean isFirebaseAppInitialized() {
        try {
            // A null paramTypes means a method with no parameters, so this calls the static
            // FirebaseApp.getInstance(). Any exception, such as the one thrown when no default app
            // exists, becomes false.
            Object methodResultInstance = NXPCrashlyticsReflectionUtil.invokeStaticMethod(FIREBASE_APP_CLASS_NAME, METHOD_NAME_GET_INSTANCE, null);
            if (methodResultInstance != null) {
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    private boolean isCrashlyticsClassExist() {
        try {
            // forName returns null rather than throwing when the class is missing.
            Class clazz = NXPCrashlyticsReflectionUtil.forName(CRASHLYTICS_CLASS_NAME);
            if (clazz != null) {
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    private boolean isCrashlyticsEnabled;
    /**
     * True only while the last accepted id came with forceSet.
     */
    private boolean isUserIDForceSetBefore;

    private static class LazyHolder {
        private static final NXPCrashlytics INSTANCE = new NXPCrashlytics();
    }

    public boolean log(String message) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(message)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_LOG + " with message " + message);
            FirebaseCrashlytics.getInstance().log(message);
            return true;
        }
        return false;
    }

    /**
     * Before any forced call, unforced ids are accepted. After the first forced id, only forced
     * ids pass, because the flag can then only be set true again. For example, ("a", true) then
     * ("b", false) keeps "a".
     */
    public boolean setUserID(String identifier, boolean forceSet) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(identifier) && (forceSet || !isUserIDForceSetBefore)) {
            isUserIDForceSetBefore = forceSet;

            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_USER_ID + " with identifier " + identifier);
            FirebaseCrashlytics.getInstance().setUserId(identifier);
            return true;
        }
        return false;
    }

    /**
     * Only the enabled flag is checked; the throwable is passed on as given.
     */
    public boolean recordException(Throwable throwable) {
        if(isCrashlyticsEnabled) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_RECORD_EXCEPTION + " with throwable " + throwable.getMessage());
            FirebaseCrashlytics.getInstance().recordException(throwable);
            return true;
        }
        return false;
    }

    /**
     * The string overload needs both key and value to be non-empty, while the number and boolean
     * overloads check only the key.
     */
    public boolean setCustomKey(String key, String value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key) && NXStringUtil.isNotEmpty(value)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

    /**
     * Each typed overload forwards to the matching FirebaseCrashlytics overload, so the value
     * keeps its type.
     */
    public boolean setCustomKey(String key, long value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

    public boolean setCustomKey(String key, int value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

    public boolean setCustomKey(String key, float value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

    public boolean setCustomKey(String key, double value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

    public boolean setCustomKey(String key, boolean value) {
        if(isCrashlyticsEnabled && NXStringUtil.isNotEmpty(key)) {
            ToyLog.d("method will call: " + CRASHLYTICS_CLASS_NAME + METHOD_NAME_SET_CUSTOM_KEY + " with key " + key + " with value " + value);
            FirebaseCrashlytics.getInstance().setCustomKey(key, value);
            return true;
        }
        return false;
    }

}
