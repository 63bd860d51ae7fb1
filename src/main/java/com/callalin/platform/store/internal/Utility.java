/*
 * Static helpers for the store module: null-or-empty checks, building a list without nulls, Base64
 * string conversion, JSON parsing that returns null on failure, and mapping of toy error codes to
 * store error codes. It also keeps a generated UUID and a license key in an app-private
 * SharedPreferences file opened through NexonStore's application context. The preference accessors
 * return null, or do nothing, while that context is unavailable.
 */
package com.callalin.platform.store.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class Utility {
    //app uuid 발급을 위한 키
    private static final String APP_SETTINGS_PREFS_STORE = "com.callalin.platform.store.internal.preferences.APP_SETTINGS";
    /**
     * Preference key under which the license string is stored and read.
     */
    private static final String ONESTORE_LICENSE_KEY = "com.callalin.platform.store.internal.ONESTORE_LICENSE";
    /**
     * Preference key for the UUID that getUUID creates the first time it finds none.
     */
    private static final String UUID_KEY = "com.callalin.platform.store.internal.uuid";

    /**
     * 컬렉션의 값이 비어있는 확인
     * @param col Collection
     * @return boolean
     */
    public static <T> boolean isNullOrEmpty(Collection<T> col) {
        return col == null || col.size() == 0;
    }

    /**
     * String 값이 비어있는 확인
     * @param str
     * @return boolean
     */
    public static boolean isNullOrEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    /**
     * String 값이 있는 확인
     * @param str
     * @return boolean
     */
    public static boolean isNotEmpty(final String str) {
        return ! isNullOrEmpty(str);
    }

    /**
     * Copies the arguments into a new ArrayList and skips null elements, so asListNoNulls("a",
     * null, "b") gives ["a","b"]; calling it with no arguments gives an empty list.
     */
    public static <T> List<T> asListNoNulls(T... elements) {
        List<T> result = new ArrayList<T>();
        for (T element : elements) {
            if (element != null) {
                result.add(element);
            }
        }
        return result;
    }

    private static SharedPreferences getPreference() {
        Context ctx = NexonStore.getApplicationContext();
        // Null here makes every caller below return early without reading or writing.
        if (ctx == null) return null;

        return ctx.getSharedPreferences(APP_SETTINGS_PREFS_STORE, Context.MODE_PRIVATE);

    }

    /**
     * 저장된 UUID값을 반환합니다. 저장된 값이 없다면 새 UUID를 발급합니다.
     * app 재설치시 키를 재발급 합니다.
     * @return UUID String
     */
    public static String getUUID() {
        SharedPreferences sharedPrefs = getPreference();

        if (sharedPrefs == null) return null;

        String savedUUID = sharedPrefs.getString(UUID_KEY, null);
        if (savedUUID != null) {
            return savedUUID;
        } else {
            synchronized (Utility.class) {
                String newUUID = UUID.randomUUID().toString();
                // commit writes synchronously, so the new value is already stored when it is
                // returned.
                sharedPrefs.edit().putString(UUID_KEY, newUUID).commit();
                return newUUID;
            }
        }
    }

    /**
     * 원스토어 라이센스 키
     */
    public static String getOneStoreLicenseKey() {
        SharedPreferences prefs = getPreference();

        if (prefs == null) return null;

        return prefs.getString(ONESTORE_LICENSE_KEY, null);
    }

    /**
     * 원스토어 라이센스 업데이트
     * @param value 라이센스 문자열
     */
    public static void setOneStoreLicenseKey(final String value) {
        SharedPreferences sharedPrefs = getPreference();

        if (sharedPrefs == null) return;

        // commit writes synchronously; under SharedPreferences rules, putting a null value removes
        // the key.
        sharedPrefs.edit().putString(ONESTORE_LICENSE_KEY, value).commit();
        return;
    }

    /**
     * Base64로 전달받은 문자열을 디코딩 합니다.
     * @param input base64 문자
     * @return String 값을 리턴 합니다.
     */
    public static String base64DecodeStr(final String input) {
        if (input == null) return null;

        // The input is turned into bytes with the platform default charset. Malformed Base64 makes
        // Base64.decode throw IllegalArgumentException, which this method does not catch.
        byte[] arg = Base64.decode(input.getBytes(), Base64.DEFAULT);
        try {
            return new String(arg, "utf-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only if building the UTF-8 string throws, after the stack trace is printed.
        return null;
    }

    /**
     * Base64로 문자열을 인코딩 합니다.
     * @param input 입력 문자
     * @return Base64로 인코딩된 문자를 반환합니다.
     */
    public static String base64EncodeStr(final String input) {
        if (input == null) return null;

        // NO_WRAP keeps the output on one line with no trailing newline, e.g. "hi" becomes "aGk=",
        // so it can go straight into a request field.
        return Base64.encodeToString(input.getBytes(),
                Base64.NO_WRAP);
    }

    /**
     * Returns null for text that JSONObject cannot parse, after logging the exception at debug
     * level.
     */
    public static JSONObject toJSONObject(String str) {
        JSONObject obj = null;

        try {
            obj = new JSONObject(str);
        }catch (Exception e) {
            ToyLog.d("failed toJsonObject. exception: " + e.toString());
        }

        return obj;
    }

    /**
     * Network unavailable, timeout and connection-lost codes become NetworkError, and the three
     * parse error codes become InternalParseError. Any other code is returned unchanged.
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        if ((toyErrorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.getCode())
                || (toyErrorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode())
                || (toyErrorCode == NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode())) {
            toyErrorCode = Constants.ErrorCode.NetworkError.getValue();
        }else if (toyErrorCode == NXToyErrorCode.PARSE_ERR1.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR2.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR3.getCode()){
            toyErrorCode = Constants.ErrorCode.InternalParseError.getValue();
        }

        return toyErrorCode;
    }
}
