/*
 * Sets up the analytics SDK's shared state once and then builds log and request objects from
 * caller input. initialize checks its arguments and runs two steps in a fixed order:
 * initNecessaryInfo stores the application context and service id, reads the manifest switches,
 * and starts the network, log repository, screen events and exception handler. initLogInfo then
 * reads that stored context to fill version, region domain and system info, and creates the
 * session log key. The validating get*Log builders never throw on bad input: they still return an
 * object, with result code 2 and SUCCESS when the input passes and result code 1 plus a specific
 * NXDErrorUtil value when it fails.
 */
package com.callalin.datasdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.inputevent.NPADisplayManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.log.NPADevLog;
import com.callalin.datasdk.log.NPAFunnelLog;
import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.log.NPAInitializeLog;
import com.callalin.datasdk.log.NPAOnlyOnceLog;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.log.NPAStabilityLog;
import com.callalin.datasdk.log.NPASystemSnapshotLog;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.log.NXPNXLogType;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.storage.NPADatabase;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NXDErrorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NXDAnalyticsManager {

    /**
     * Uses the holder-class idiom: INSTANCE is created when Singleton is first loaded, on the
     * first call here, and JVM class initialization makes every caller get that one object.
     */
    public static NXDAnalyticsManager getInstance() {
        return NXDAnalyticsManager.Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final NXDAnalyticsManager INSTANCE = new NXDAnalyticsManager();
    }

    /**
     * Returns false without touching any state when clientInfo, its service id or the application
     * is missing; otherwise the result only says whether a session log key could be created.
     */
    public boolean initialize(Application application, NXDGameClientInfo clientInfo) {
        if ((clientInfo == null) || (NPAEmptyUtil.isNullOrEmpty(clientInfo.getServiceId())) || (application == null)) {
            NPALogger.w("Parameter is Empty! You have to fill in Parameter(Context, NxGameClientInfo)!");
            return false;
        }
        // Must run before initLogInfo, which reads back the context and uses the repository that
        // this step sets up.
        initNecessaryInfo(application, clientInfo);
        return initLogInfo(clientInfo);
    }

    private void initNecessaryInfo(Application application, NXDGameClientInfo clientInfo) {
        // Keeps the application context rather than the passed Application; every later step
        // fetches it again from NPAContextManager.
        NPAContextManager.getInstance().setContext(application.getApplicationContext());
        NPALogInfo.getInstance().setServiceId(clientInfo.getServiceId());
        // The manifest switches are set here, before the feature managers below start, so those
        // flags already hold their values when the later steps run.
        setMetaDataValue(NPAContextManager.getInstance().getContext());
        NPANetwork.getInstance().initialize();
        // initLogInfo later calls NPALogRepositoryImpl.getInstance().createLogKey(), which depends
        // on this initialization having happened.
        NPALogRepositoryImpl.initialize(NPADatabase.getInstance(NPAContextManager.getInstance().getContext()));
        NPADisplayManager.getInstance().registerScreenEvents(application, NPAContextManager.getInstance().getContext(),
                NXDAnalytics.INSTANCE.getMsgHandlerThread().getMsgHandler());
        NPADisplayEventInfo.getInstance().loadOrientation(NPAContextManager.getInstance().getContext());
        // Registers for the thread that called initialize, not for every thread.
        NXDExceptionManager.INSTANCE.registerUncaughtExceptionHandler(Thread.currentThread());
        // Stage 1000 is queued at the end of this setup; initLogInfo queues 1001 later, so the
        // pair marks the two phases.
        NXDInternalStageManager.INSTANCE.enqueueInternalStage(1000);
    }

    private boolean initLogInfo(NXDGameClientInfo clientInfo) {
        // Works on a new NXDGameClientInfo built from the caller's object instead of the passed
        // reference.
        clientInfo = new NXDGameClientInfo(clientInfo);

        Context context = NPAContextManager.getInstance().getContext();

        NPALogInfo logInfo = NPALogInfo.getInstance();
        logInfo.setToyVersion(clientInfo.getToyVersion());

        String regionDomain = clientInfo.getRegionDomain();
        NPALogger.d("Set Region Domain : " + regionDomain);

        // An empty or null region domain leaves the log server as it was; otherwise the send
        // worker gets the value read back from logInfo at high priority.
        if(!NPAEmptyUtil.isNullOrEmpty(regionDomain)) {
            logInfo.setLogServer(regionDomain);
            NPALogSendWorker.setDomain(logInfo.getLogServer(), NPALogSendWorker.PRIORITY_HIGH_LEVEL);
        }

        NPASystemInfo systemInfo = NPASystemInfo.getInstance();
        // The locale is set before initialize(context) so system info is built with it.
        systemInfo.setAppLocale(clientInfo.getAppLocale());
        systemInfo.initialize(context);

        logInfo.initialize(context, clientInfo.info());
        logInfo.loadSystemInfo();

        NXDInternalStageManager.INSTANCE.enqueueInternalStage(1001);
        long initLogKey = NPALogRepositoryImpl.getInstance().createLogKey();
        // A key of -1 means the repository could not create one; initialize then returns false,
        // but everything set in initNecessaryInfo stays in place.
        if (initLogKey == -1) {
            return false;
        }
        NPALogger.i("create init log key (sessionId value) : " + initLogKey);
        logInfo.setCurrentLogKey(initLogKey);
        return true;
    }

    public NPAInitializeLog getInitializeLog() {
        return new NPAInitializeLog();
    }

    /**
     * Only -9999 is rejected (result 1, stage-code error); any other code gives result 2 and
     * SUCCESS. The comment is stored either way, and the true flag passed to the constructor sets
     * this apart from getErrorLog, which passes false.
     */
    public NPAStabilityLog getStageLog(int stageCode, String message) {
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        int resultCode = 2;
        if (stageCode == -9999) {
            NPALogger.e("You not use this stage code!");
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE;
            resultCode = 1;
        }
        NPAStabilityLog stabilityLog = new NPAStabilityLog(resultCode, true);
        stabilityLog.setStageCode(stageCode);
        stabilityLog.setComment(message);
        stabilityLog.setToyErrorCode(errorUtil);
        return stabilityLog;
    }

    public NPAStabilityLog getErrorLog(int errorCode, String message) {
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        int resultCode = 2;
        // An error code of -9999 is rejected the same way as in getStageLog, with the same error
        // value.
        if (errorCode == -9999) {
            NPALogger.e("You not use this error code!");
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE;
            resultCode = 1;
        }
        NPAStabilityLog stabilityLog = new NPAStabilityLog(resultCode, false);
        stabilityLog.setErrorCode(errorCode);
        stabilityLog.setComment(message);
        stabilityLog.setToyErrorCode(errorUtil);
        return stabilityLog;
    }

    /**
     * Checks run in order: empty type, reserved type, empty body, JSON parse, and the first
     * failure decides the error. For example, type "Stability" matches the reserved list
     * case-insensitively, giving result 1, the custom-type error and null body data.
     */
    public NXPLog getCustomLog(String customType, String customBody) {
        int resultCode;
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        Map<String, Object> bodyData = null;
        if (NPAEmptyUtil.isNullOrEmpty(customType)) {
            NPALogger.e("Log Type is null or empty!");
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            // Only the empty-type case replaces the type, so the log still carries a non-null
            // type.
            customType = "null_type";
            resultCode = 1;
        } else if (isReservedType(customType)){
            NPALogger.e("Log Type already exits");
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE;
            resultCode = 1;
        } else if (NPAEmptyUtil.isNullOrEmpty(customBody)) {
            NPALogger.e("Log Body is null or Empty! You have to fill in body");
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO;
            resultCode = 1;
        } else {
            bodyData = NPAConvertUtil.fromJson(customBody);
            if (NPAEmptyUtil.isNull(bodyData)) {
                //convert error
                errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
                resultCode = 1;
            } else {
                resultCode = 2;
            }
        }

        // bodyData is non-null only when every check passed and the JSON parsed to a map.
        NXPLog customLog = new NXPLog(true, customType, resultCode, bodyData);
        customLog.setToyErrorCode(errorUtil);
        return customLog;
    }

    /**
     * Compares case-insensitively against the eight fixed names and the two taken from
     * NXPNXLogType, so custom logs cannot reuse the SDK's own types.
     */
    private boolean isReservedType(String customType) {
        return (customType.equalsIgnoreCase("initialize") || customType.equalsIgnoreCase("stability")
                || customType.equalsIgnoreCase("Mobile_Funnel") || customType.equalsIgnoreCase("NXLog_DevLog")
                || customType.equalsIgnoreCase("NXLog_SdkSummary") || customType.equalsIgnoreCase("Info_User")
                || customType.equalsIgnoreCase("NXLog_DeviceSensor") || customType.equalsIgnoreCase("NXLog_InputEventSequenceM")
                || customType.equalsIgnoreCase(NXPNXLogType.Exception.getLogType()) || customType.equalsIgnoreCase(NXPNXLogType.InternalStage.getLogType()));
    }

    /**
     * Same checks as getCustomLog except that no reserved-type check is made; the result code is
     * kept in logType.
     */
    public NPAOnlyOnceLog getOnlyOnceLog(String onceLogType, String onceLogBody) {
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        int logType;
        Map<String, Object> bodyInfo = null;
        if (NPAEmptyUtil.isNullOrEmpty(onceLogType)) {
            NPALogger.e("Log type is null or empty! You have to fill in log type!");
            logType = 1;
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE;
            onceLogType = "null_type";
        } else if (NPAEmptyUtil.isNullOrEmpty(onceLogBody)) {
            NPALogger.e("Log Body is null or empty! You have to fill in body");
            logType = 1;
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO;
        } else {
            bodyInfo = NPAConvertUtil.fromJson(onceLogBody);
            if (NPAEmptyUtil.isNull(bodyInfo)) {
                //convert error
                logType = 1;
                errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            } else {
                logType = 2;
            }
        }

        // A type of "login" becomes "OncePerKeyLog_login". The "null_type" placeholder stays
        // unprefixed, and so does a caller type that is literally "null_type".
        if(!onceLogType.equals("null_type")){
            onceLogType = "OncePerKeyLog_" + onceLogType;   //OncePerKeyLog_ prefix: Distinguish once log Type(custom)
        }
        NPAOnlyOnceLog onceLog = new NPAOnlyOnceLog(onceLogType, logType, bodyInfo);
        onceLog.setToyErrorCode(errorUtil);
        return onceLog;
    }

    public NPAFunnelLog getFunnelLog(String funnelName, String funnelInfo) {   //funnelInfo : json string
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        int resultCode;
        Map<String, Object> info = null;
        // With an empty name the JSON is not parsed and info stays null.
        if (NPAEmptyUtil.isNullOrEmpty(funnelName)) {
            NPALogger.e("Funnel Name is empty! You have to fill in funnel name!");
            resultCode = 1;
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE;
        } else {
            info = NPAConvertUtil.fromJson(funnelInfo);
            // A null funnelInfo is allowed: fromJson's result is null, but isNull(funnelInfo) is
            // true, so the result is 2 with null info. Only a non-null string that fails to parse
            // gives result 1.
            if ((!NPAEmptyUtil.isNull(funnelInfo)) && NPAEmptyUtil.isNull(info)) {  //convert error
                resultCode = 1;
                errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP;
            } else {
                resultCode = 2;
            }
        }
        NPAFunnelLog funnelLog = new NPAFunnelLog(resultCode);
        funnelLog.setFunnelName(funnelName);
        funnelLog.setFunnelInfo(info);
        funnelLog.setToyErrorCode(errorUtil);
        return funnelLog;
    }

    public NPASystemSnapshotLog getSystemSnapshotLog(Object snapshotInfo) {
        NPASystemSnapshotLog snapshotLog = new NPASystemSnapshotLog();
        snapshotLog.setExtras(snapshotInfo);
        return snapshotLog;
    }

    public NPADevLog getDevLog(int level, String message) {
        int resultCode = 2;
        NXDErrorUtil errorUtil = NXDErrorUtil.SUCCESS;
        int sdkLevel = NPALogInfo.getInstance().getDevLogLevel();
        // The level check comes before the message check. With SDK level 2 and call level 1,
        // sdkLevel > level, so the result is 1 whatever the message. A level at or above OFF, or
        // an SDK set to OFF, is also rejected.
        if ((sdkLevel > level) || (sdkLevel == NXDAnalytics.DevLogLevel.OFF.getValue()) || (level >=NXDAnalytics.DevLogLevel.OFF.getValue())) {
            NPALogger.w("Your Dev log Level is lower than SDK Dev Log level or is OFF!");
            resultCode = 1;
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG;
        } else if (NPAEmptyUtil.isNullOrEmpty(message)) {
            NPALogger.e("Your message is empty!");
            resultCode = 1;
            errorUtil = NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_MESSAGE;
        }
        // Level and message are stored even when the log is rejected.
        NPADevLog devLog = new NPADevLog(resultCode);
        devLog.setLevel(level);
        devLog.setMessage(message);
        devLog.setToyErrorCode(errorUtil);
        return devLog;
    }

    public NPAInfoUserLog getInfoUserLog(String key, Object value) {
        NPAInfoUserLog infoUserLog = new NPAInfoUserLog();
        infoUserLog.setInfoUserKey(key);
        infoUserLog.setInfoUserValue(value);
        return infoUserLog;
    }

    /**
     * Plain builder with no validation; the two-argument getExtraCommonInfo builds the same
     * object.
     */
    public NPARequestLog getExtraBodyInfo(String extraKey, String extraValue) {
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(extraKey);
        requestLog.setValue(extraValue);
        return requestLog;
    }

    public NPARequestLog getExtraCommonInfo(String extraKey) {
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(extraKey);
        return requestLog;
    }

    public NPARequestLog getExtraCommonInfo(String extraKey, String extraValue) {
        NPARequestLog requestLog = new NPARequestLog();
        requestLog.setKey(extraKey);
        requestLog.setValue(extraValue);
        return requestLog;
    }

    /**
     * Returns null when period is 0 or negative or timeUnit is null, so callers must check for
     * null. The period is stored boxed as a Long next to the TimeUnit object.
     */
    public NPARequestLog getLogSendInfo(long period, TimeUnit timeUnit) {
        NPARequestLog requestLog = null;    // initialize by null
        if ((period > 0) && (timeUnit != null)) {
            Map<String, Object> timeInfo = new HashMap<>();
            timeInfo.put("external_period", period);
            timeInfo.put("external_timeunit", timeUnit);
            requestLog = new NPARequestLog();
            requestLog.setRequestData(timeInfo);
        } else {
            NPALogger.e("period value Error! or TimeUnit null value!");
        }
        return requestLog;
    }

    public String getFieldValue(String key) {
        if (NPAEmptyUtil.isNullOrEmpty(key)) {
            NPALogger.e("Key Null or Empty");
            return null;
        }

        // These keys are compared case-sensitively, unlike isReservedType, so "Type" passes this
        // check.
        if((key.equals("sequenceno"))||(key.equals("typeseqno"))
                ||(key.equals("createdate"))
                ||(key.equals("type"))){
            NPALogger.e("You could not use these key(sequenceno, typeseqno, createdate, type). Your key : " + key);
            return null;
        }

        // Builds a fresh log header and adds "timesync", so key "timesync" returns "true" or
        // "false".
        NXPLog logInfo = new NXPLog();
        logInfo.createLogHeader();
        Map<String, Object> logInfoMap = logInfo.getLogHeader();
        logInfoMap.put("timesync", NPATimeManager.getInstance().isTimeSync());
        if (logInfoMap.containsKey(key)) {
            Object infoValue = logInfoMap.get(key);
            if (infoValue != null) {
                // Concatenating with "" turns any value into its string form; missing keys and
                // null values both return null.
                return infoValue + "";
            }
        }
        return null;
    }

    /**
     * Every switch defaults to on except offline mode, which defaults to off.
     */
    private void setMetaDataValue(Context context) {
        //Default value of SystemSnapshot Meta-Data : ON
        //Default value of DeviceSensor Meta-Data : ON
        //Default value of TouchEvent Meta-Data : ON
        try {
            // When the manifest has no meta-data, appInfo.metaData is null and the first
            // getBoolean throws NullPointerException, which the catch below handles.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundleMetaData = appInfo.metaData;

            boolean isSystemInfoOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsSystemSnapshotOn", true);
            NPALogger.i("SystemSnapshot META DATA Setting ON : " + isSystemInfoOn);
            NPASystemInfo.getInstance().setSystemSnapshotOn(isSystemInfoOn);

            boolean isTouchEventOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsTouchEventOn", true);
            NPALogger.i("Touch Event META DATA Setting ON : " + isTouchEventOn);
            NPADisplayEventInfo.getInstance().setTouchEventOn(isTouchEventOn);

            boolean isSensorEventOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsDeviceSensorOn", true);
            NPALogger.i("Sensor Event META DATA Setting ON : " + isSensorEventOn);
            NPASensorInfo.getInstance().setSensorCollectionOn(isSensorEventOn);

            boolean isInternalStageOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsInternalStageOn", true);
            NPALogger.i("Internal Stage META DATA Setting ON : " + isInternalStageOn);
            NXDInternalStageManager.INSTANCE.setInternalStageOn(isInternalStageOn);

            boolean isUncaughtExceptionOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsUncaughtExceptionOn", true);
            NPALogger.i("Uncaught Exception META DATA Setting ON : " + isUncaughtExceptionOn);
            NXDExceptionManager.INSTANCE.setUncaughtExceptionOn(isUncaughtExceptionOn);

            boolean isOfflineModeOn = bundleMetaData.getBoolean("com.callalin.platform.AnalyticsOfflineModeOn", false);   //default : OFF
            NPALogger.i("Offline Mode State META DATA Setting ON : " + isOfflineModeOn);
            NPAOfflineInfo.getInstance().setOfflineModeOn(isOfflineModeOn);

        } catch (PackageManager.NameNotFoundException nameException) {
            NPALogger.e("NameNotFoundException in MetaData Setting : " + nameException.toString());
        } catch (NullPointerException nullException) {
            NPALogger.e("NullPointerException in MetaData Setting : " + nullException.toString());
            // Resets all six flags to their defaults, so a failure partway through also overwrites
            // any flags that were already read.
            NPASystemInfo.getInstance().setSystemSnapshotOn(true);
            NPADisplayEventInfo.getInstance().setTouchEventOn(true);
            NPASensorInfo.getInstance().setSensorCollectionOn(true);
            NXDInternalStageManager.INSTANCE.setInternalStageOn(true);
            NXDExceptionManager.INSTANCE.setUncaughtExceptionOn(true);
            NPAOfflineInfo.getInstance().setOfflineModeOn(false);
        }
    }
}
