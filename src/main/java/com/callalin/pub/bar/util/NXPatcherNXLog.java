/*
 * Builds log records about local pushes and about download start, failure and completion, and
 * delivers them by reflection to the external class named by NPACCOUNT_CLASS_NAME, so nothing here
 * links to that class at compile time. Four of the public methods fill a HashMap, turn it into a
 * JSONObject and hand the JSON text and a type constant to sendNXLog. sendNXLog fetches the
 * account singleton and calls its two-string method. sendDownloadCompleteEventKeys instead passes
 * the raw map to a tracking method. All timestamps come from one static formatter that is set to
 * UTC on each call, and speeds are rounded to two decimals before they are stored.
 */
package com.callalin.pub.bar.util;

import android.text.TextUtils;

import com.callalin.pub.bar.NXLog;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NXPatcherNXLog {
    /**
     * These class and method names are resolved at runtime through NXReflection; if the class is
     * not on the classpath, every lookup returns null and the send methods deliver nothing.
     */
    private final String NPACCOUNT_CLASS_NAME = "kr.co.callalin.npaccount.NPAccount";
    private final String GET_INSTANCE_METHOD_NAME = "getInstance";
    private final String SEND_NXLOG_METHOD_NAME = "sendNXLog";
    private final String TRACKING_EVENT_KEYS_METHOD_NAME = "trackingEvent";

    /**
     * Type strings passed as the first argument of sendNXLog; each of the four JSON-sending
     * methods uses exactly one of them.
     */
    private final String TYPE_TOY_PUSH_LOG = "TOY_PushLog";
    // 다운로드 시작
    private final String TYPE_TOY_DOWNLOAD_START = "TOY_DownloadStart";
    // 다운로드 실패
    private final String TYPE_TOY_DOWNLOAD_FAILED = "TOY_DownloadFailed";
    // 다운로드 완료
    private final String TYPE_TOY_DOWNLOAD_COMPLETE = "TOY_DownloadComplete";

    /**
     * Static and shared by every call; the pattern quotes T and Z as literal text, so the trailing
     * Z matches the real zone only because convertTimeToFormatString sets UTC before each format.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    private NXPatcherNXLog() {
    }

    /**
     * The instance is created on the first call through class initialization of LazyHolder, which
     * the JVM runs once even with concurrent callers.
     */
    public static NXPatcherNXLog getInstance() {
        return NXPatcherNXLog.LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final NXPatcherNXLog INSTANCE = new NXPatcherNXLog();
    }

    /**
     * Calls the account class's static getInstance with no arguments, since getMethod treats null
     * parameterTypes as an empty list; returns null if the class or method is missing or the call
     * throws.
     */
    private Object getNPAccountInstance() {
        return NXReflection.invokeStaticMethod(NPACCOUNT_CLASS_NAME, GET_INSTANCE_METHOD_NAME, null);
    }

    private void sendNXLog(String type, String data) {
        // A null or empty type or data drops the record before any debug logging or reflection.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(data)) {
            return;
        }

        NXLog.d(String.format("NXLog Type = %s\nData = %s", type, data));
        // If getNPAccountInstance returned null, invokeInstanceMethod returns early, so a missing
        // account class skips delivery silently after the debug line.
        NXReflection.invokeInstanceMethod(getNPAccountInstance(), NPACCOUNT_CLASS_NAME, SEND_NXLOG_METHOD_NAME, new Class[]{String.class, String.class}, type, data);
    }

    public void sendLocalPushNXLog(String title, String message) {
        // The four fixed flag entries are always sent; subject and body are added only when
        // non-empty, so a call with both empty still sends a record holding just the flags.
        Map<String, Object> pushDataMap = new HashMap<>();
        pushDataMap.put("pushlogtype", "0");
        pushDataMap.put("ostype", "1");
        pushDataMap.put("localpushflag", "1"); // Local Push 일때 1
        pushDataMap.put("pushsourcetype", "nxpatcher");

        if (!TextUtils.isEmpty(title)) {
            pushDataMap.put("subject", title); //Push 메세지 타이틀
        }

        if (!TextUtils.isEmpty(message)) {
            pushDataMap.put("body", message); //Push 메세지
        }

        JSONObject jsonObject = new JSONObject(pushDataMap);

        sendNXLog(TYPE_TOY_PUSH_LOG, jsonObject.toString());
    }

    public void sendDownloadStartNXLog(long downLoadDataSize, int downLoadFileCount, long freeSpace, Set<String> downloadGroupKeySet){
        Map<String, Object> logDataMap = new HashMap<>();
        // Records the wall-clock time at the moment of the call, formatted in UTC.
        logDataMap.put("downloadstarttime", convertTimeToFormatString(System.currentTimeMillis()));
        logDataMap.put("downloadsize", downLoadDataSize);
        logDataMap.put("downloadcount", downLoadFileCount);
        logDataMap.put("freespace", freeSpace);
        logDataMap.put("downloadgroup", downloadGroupKeySet);

        JSONObject jsonObject = new JSONObject(logDataMap);

        NXLog.d("sendDownloadStartNXLog\n" + jsonObject.toString());
        sendNXLog(TYPE_TOY_DOWNLOAD_START, jsonObject.toString());
    }

    public void sendDownloadFailedNXLog(int errorCode, double downLoadSpeedSec) {
        Map<String, Object> logDataMap = new HashMap<>();
        logDataMap.put("time", convertTimeToFormatString(System.currentTimeMillis()));
        logDataMap.put("errorcode", errorCode);
        // Speed is stored rounded, e.g. 12.3456 is stored as 12.35.
        logDataMap.put("downloadspeed", roundDouble(downLoadSpeedSec));

        JSONObject jsonObject = new JSONObject(logDataMap);
        sendNXLog(TYPE_TOY_DOWNLOAD_FAILED, jsonObject.toString());
    }

    // EventKeys : downloadfinishtime, errorcode, downloadspeed
    public void sendDownloadCompleteEventKeys(int errorCode, double downLoadSpeedSec) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("downloadfinishtime", convertTimeToFormatString(System.currentTimeMillis()));
        eventParams.put("errorcode", errorCode);
        eventParams.put("downloadspeed", roundDouble(downLoadSpeedSec));

        // This JSON form feeds only the debug line; the tracking call below receives the original
        // map.
        JSONObject logData = new JSONObject(eventParams);

        String eventTitle = "DownloadComplete";
        NXLog.d(String.format("EventKeys eventTitle = %s\nparameters = %s", eventTitle, logData.toString()));
        // Unlike the other senders, this bypasses sendNXLog, so it has no empty check, and it
        // targets a (String, Map) method rather than the two-string one.
        NXReflection.invokeInstanceMethod(getNPAccountInstance(), NPACCOUNT_CLASS_NAME, TRACKING_EVENT_KEYS_METHOD_NAME, new Class[]{String.class, Map.class}, eventTitle, eventParams);
    }

    public void sendDownloadCompletePushNXLog(){
        Map<String, Object> logDataMap = new HashMap<>();
        logDataMap.put("pushsendingtime", convertTimeToFormatString(System.currentTimeMillis()));

        JSONObject jsonObject = new JSONObject(logDataMap);
        sendNXLog(TYPE_TOY_DOWNLOAD_COMPLETE, jsonObject.toString());
    }

    // UTC 기준 yyyy-MM-ddTHH:mm:ssZ 형식으로 변환
    private String convertTimeToFormatString(long timeMillis) {

        try {
            // The zone is set on every call because the formatter is static; passing a long works
            // because DateFormat.format(Object) treats a Number as epoch milliseconds.
            dateFormat.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
            return dateFormat.format(timeMillis);

        } catch (IllegalArgumentException e) {
            NXLog.e("Error");
        }

        // Reached only when formatting throws IllegalArgumentException; callers then put null into
        // their maps as the time value.
        return null;
    }

    // 소수점 2째 자리로 반올림한다
    private double roundDouble(double value) {

        try {
            // Locale.US keeps a dot as the decimal separator so parseDouble can read the text
            // back, e.g. 7.891 formats to "7.89" and parses to 7.89.
            return Double.parseDouble(String.format(Locale.US, "%.2f", value));
        } catch (Exception e) {
        }

        // Any formatting or parsing failure yields 0 instead of propagating.
        return 0;
    }
}
