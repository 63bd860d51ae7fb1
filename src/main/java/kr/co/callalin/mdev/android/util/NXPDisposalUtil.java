/*
 * Wipes the application's stored state. clearAllPreferences clears a fixed list of named
 * SharedPreferences files plus any extra names recorded under a string-set key in the default
 * preferences. resetApplication does this through the application manager's context and then
 * reruns the manager's onCreate with the current Application.
 */
package kr.co.callalin.mdev.android.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.callalin.core.android.NXPApplicationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 폐기처리 관련 유틸리티.
 */
public class NXPDisposalUtil {

    /**
     * nxp preference 이름
     */
    public static final String APP_PREF_NAME = "toy_pref";
    /**
     * iap preference 이름
     */
    public static final String STORE_PREF_NAME = "com.callalin.platform.store.internal.preferences.APP_SETTINGS";
    /**
     * 넥슨닷컴 특정 값 preference 이름
     */
    public static final String NEXON_COM_PREF_NAME = "nxinfo";
    /**
     * 소셜 plugin preference 이름
     */
    public static final String AUTH_PLUGIN_PRE_NAME = "NPSNSPref";
    /**
     * 푸시 플러그인 preference 이름
     */
    public static final String PUSH_PREF_NAME = "NotificationData";
    /**
     * 푸시 플러그인 preference 이름
     */
    public static final String PUSH_CLASS_PREF_NAME = "RECV_CLASS_NAME";
    /**
     * 푸시 플러그인 preference 이름
     */
    public static final String PUSH_GCM_PREF_NAME = "NPAccountGCMPref";
    /**
     * 프로모션 preference 이름
     */
    public static final String PROMOTION_PREF_NAME = "promotion_pref";

    /**
     * apple sign-in plugin preference 이름
     */
    public static final String APPLE_SIGNIN_PREF_NAME = "nxpAppleSignInOAuthPreference";

    /**
     * 암호화된 세션 정보 preference 이름
     */
    public static final String ENCRYPTED_SESSION_PREF_NAME = "encryptedSessionPref";

    /**
     * 인앱 유저 정보 preference 이름
     */
    public static final String IN_APP_ACCOUNT_PREF_NAME = "encryptedInAppAccountInfoPref";


    /**
     * 모든 preference 값을 초기화한다.
     *
     * @param context - context
     */
    public static void clearAllPreferences(Context context) {

        // Wrapped in an ArrayList because the list from Arrays.asList is fixed-size and the addAll
        // below would throw.
        List<String> preferenceNames = new ArrayList<>(Arrays.asList(
          APP_PREF_NAME, NEXON_COM_PREF_NAME, AUTH_PLUGIN_PRE_NAME, PUSH_PREF_NAME, PUSH_CLASS_PREF_NAME,
          PUSH_GCM_PREF_NAME, PROMOTION_PREF_NAME, STORE_PREF_NAME, APPLE_SIGNIN_PREF_NAME, ENCRYPTED_SESSION_PREF_NAME, IN_APP_ACCOUNT_PREF_NAME
          ));

        SharedPreferences commonPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String addPrefNamesSetName = "NXPCommonPrefKeySetName";
        // Reads extra preference-file names recorded under this key. The result is null when
        // nothing has been recorded.
        Set<String> additionalPrefNamesSet = commonPrefs.getStringSet(addPrefNamesSetName, null);

        if (additionalPrefNamesSet != null && !additionalPrefNamesSet.isEmpty()) {
            preferenceNames.addAll(additionalPrefNamesSet);
            SharedPreferences.Editor editor = commonPrefs.edit();
            // Only the registry key is removed from the default preferences; that file itself is
            // not in the list and is not cleared.
            editor.remove(addPrefNamesSetName).apply();
        }

        // A name that appears both in the fixed list and in the registry is simply cleared twice.
        clearPreferences(context, preferenceNames);
    }

    /**
     * 제공된 이름의 preference 값들을 초기화한다.
     *
     * @param context - context
     */
    public static void clearPreferences(Context context, List<String> names) {
        for (String name : names) {
            // getSharedPreferences opens the named file, or creates an empty one, so listing an
            // unused name does no harm.
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            // apply() clears the in-memory values at once and writes to disk asynchronously.
            prefs.edit().clear().apply();
        }
    }

    /**
     * 어플리케이션을 폐기처리한다.
     */
    public static boolean resetApplication() {
        NXPApplicationManager manager = NXPApplicationManager.getInstance();
        Context context = manager.getApplicationContext();
        if (context == null) {
            // Falls back to the manager's base context when no application context is set.
            context = manager.getBaseContext();
        }

        if (context == null) {
            // Returns false only when both contexts are null, in which case nothing has been
            // cleared.
            return false;
        }

        clearAllPreferences(context);

        Application app = manager.getApplication();
        if (app != null) {
            // Reinitialises the manager after the wipe. If there is no Application, this step is
            // skipped but the method still returns true.
            manager.onCreate(app);
        }

        return true;
    }
}
