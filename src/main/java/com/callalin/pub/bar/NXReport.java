/*
 * Builds JSON telemetry reports about patcher SDK activity and sends them one at a time on a
 * background thread. Each report method starts from createBasicReportBody, tags a log_type,
 * usually adds a function object with name, type and timestamp, then calls sendReport with a set
 * of ReportInformation flags. sendReport refreshes device and network status and, in the network
 * callback, attaches the chosen info snapshots, stores the body through NXFileManager under a
 * millisecond ID kept in reportIDQueue, and wakes ReportScheduler. The scheduler POSTs the
 * earliest queued report every SEND_REPORT_INTERVAL milliseconds until a poll yields nothing to
 * send. Download fields are shared by reportDownloadStart, saveDownloadSizeReal,
 * reportDownloadSpeed and reportDownloadResult, which expect reportDownloadStart to run first.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.callalin.pub.bar.util.NXPatcherNXLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance; every report method builds its body on the caller's
 * thread, while sending happens on the scheduler's own thread.
 */
class NXReport {

    /**
     * Info snapshots built by init; they stay null until then, and sendReport calls init again
     * whenever any of the three is still null.
     */
    private NXDeviceInfo  _deviceInfo  = null;
    private NXNetworkInfo _networkInfo = null;
    private NXBuildInfo   _buildInfo   = null;

    /**
     * Weak reference to the application context, replaced by each report method that takes a
     * Context; reportDownloadSpeed, reportError and reportEveErrorResult reuse whatever was stored
     * last.
     */
    private WeakReference<Context> _contextRef = null;

    /**
     * IDs of reports persisted through NXFileManager; IDs are System.currentTimeMillis values, so
     * poll on this priority queue returns the smallest, which is the earliest saved report.
     */
    private Queue<Long> reportIDQueue = new PriorityQueue<>();

    /**
     * Read from NXPatcher in init and stamped on each body by createBasicReportBody; a body built
     * before init carries null here.
     */
    private String marketGameId;
    private String sdkVersion;
    /**
     * Download timing state: the start instant set by reportDownloadStart, the byte count set by
     * saveDownloadSizeReal, and the last sample point reportDownloadSpeed uses to measure speed
     * over the interval since its previous call.
     */
    private long _downloadStartTime = 0;
    private long _downloadedByteReal = 0;
    private long _prevReportedTime = 0;
    private long _prevReportedSize = 0;

    private final String NXReportKeyDevice       = "device";
    private final String NXReportKeyNetwork      = "network";
    private final String NXReportKeyBuild        = "build";
    private final String NXReportKeyFunction     = "function";
    private final String NXReportKeySDK          = "sdk";
    private final String NXReportKeyError        = "error";
    private final String NXReportKeyTypeCall     = "call";
    private final String NXReportKeyTypeResult   = "result";
    private final String NXReportKeyTypeProgress = "progress";
    private final String NXReportKeyInit         = "init";
    private final String NXReportKeyCheckBuild            = "check_build";
    private final String NXReportKeyCheckResource         = "check_resource";
    private final String NXReportKeyStartDownload         = "start_download";
    private final String NXReportKeyCheckPatchVersion     = "check_patch_version";
    private final String NXReportKeyValidateResource      = "validate_resource";
    private final String NXReportKeyWiFiNotification      = "wifi_notification";
    private final String NXReportKeyDownloadInfo          = "download_info";
    private final String NXReportKeyTimeStamp             = "time_stamp";
    private final String NXReportKeyStartTime             = "start_time";
    private final String NXReportKeyEndTime               = "end_time";
    private final String NXReportKeySendLocalPush         = "send_local_push";
    private final String NXReportKeyIsBackground          = "is_background";
    private final String NXReportKeyLogType               = "log_type";
    private final String NXReportLogTypeCategoryLog       = "log";
    private final String NXReportLogTypeCategoryError     = "error";
    private final String NXReportLogTypeCategoryDownloadSpeed     = "download-speed";

    /**
     * Threshold checked by saveReportDataToQueue before each insert.
     */
    private final int MAX_REPORT_ID_QUEUE_SIZE = 50;
    /**
     * Delay in milliseconds between consecutive POSTs made by the scheduler.
     */
    private final int SEND_REPORT_INTERVAL = 1000;

    /**
     * Message codes handled by ReportScheduler.handleMessage.
     */
    private final int MESSAGE_SCHEDULER_START = 0x6EA0;
    private final int MESSAGE_SCHEDULER_STOP = 0x6EA1;
    private final int MESSAGE_SCHEDULER_REPEAT = 0x6EA2;

    /**
     * Random ID made once per instance; as the instance is a singleton, all reports from the
     * process carry the same session_id.
     */
    private String sessionId = UUID.randomUUID().toString();

    /**
     * Created lazily by getReportSendScheduler on its own HandlerThread, so network sends run off
     * the caller's thread.
     */
    private Handler _reportSendScheduler;

    private String REPORT_API_URL = "https://telemetry.example";

    /**
     * Flags telling setInformationToReportBody which snapshots to attach; the call-type reports
     * pass DEVICE_INFO and BUILD_INFO, and most result reports add NETWORK_INFO.
     */
    private enum ReportInformation {
        DEVICE_INFO,
        NETWORK_INFO,
        BUILD_INFO
    }

    /**
     * Private so the LazyHolder instance is the only one.
     */
    private NXReport() {}

    /**
     * The first call starts a named HandlerThread and binds a ReportScheduler to its looper; later
     * calls reuse that handler.
     */
    private Handler getReportSendScheduler() {
        if (_reportSendScheduler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.report");
            handlerThread.start();
            _reportSendScheduler = new ReportScheduler(handlerThread.getLooper());
        }
        return _reportSendScheduler;
    }

    /**
     * Returns the one instance held by LazyHolder.
     */
    static NXReport getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Stores the context, enables network capabilities in NXSystemInfo, reads app id and SDK
     * version from NXPatcher, then builds the three snapshots; NXPatcher's config must already be
     * available when this runs.
     */
    void init(Context context) {
        setContextRef(context);

        NXSystemInfo.setNetCapabilitiesEnabled(context);

        marketGameId = NXPatcher.getConfig().getAppId();
        sdkVersion = NXPatcher.getSdkVersion();

        _deviceInfo = new NXDeviceInfo(getContext());
        _networkInfo = new NXNetworkInfo(getContext());
        _buildInfo = new NXBuildInfo(getContext());
    }

    /**
     * True only when all three snapshots exist; sendReport uses it to decide whether to re-run
     * init.
     */
    private boolean checkInitializeComplete() {
        return _deviceInfo != null && _networkInfo != null && _buildInfo != null;
    }

    /**
     * Call-type reports share this shape: basic body, the "log" category, and a function object of
     * type "call"; they attach no SDK config.
     */
    void reportInit(Context context) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyInit, NXReportKeyTypeCall);

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * isFinished is sent as is_success; the error is optional, and this result also attaches the
     * full configuration under "sdk".
     */
    void reportInitResult(Context context, boolean isFinished, NXPatcher.Error error) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyInit, NXReportKeyTypeResult);

        try {
            function.put("is_success", isFinished);
            if (error != null) {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject configJson = createConfigJson();

        try {
            reportJson.put(NXReportKeyFunction, function);
            reportJson.put(NXReportKeySDK, configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    void reportCheckBuild(Context context) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckBuild, NXReportKeyTypeCall);

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * build_status is written only for a non-null buildStatus, and build_version only alongside it
     * when version is non-empty.
     */
    void reportCheckBuildResult(Context context, NXPatcher.BuildStatus buildStatus, NXPatcher.Error error, String version) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckBuild, NXReportKeyTypeResult);
        try {
            if (buildStatus != null) {
                function.put("build_status", buildStatus.getStatus().toString());
                if(!version.isEmpty()) {
                    function.put("build_version", version);
                }
            }
            if (error != null) {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * need_verify is always written; the group array only when groupNameArray is non-null.
     */
    void reportCheckResource(Context context, boolean isDeepVerify, String[] groupNameArray) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckResource, NXReportKeyTypeCall);
        try {
            function.put("need_verify", isDeepVerify);
            if (groupNameArray != null) {
                function.put("group", new JSONArray(Arrays.asList(groupNameArray)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Each of patch_status, download_info and error is added only when its argument is non-null,
     * so a result may carry just name, type and timestamp.
     */
    void reportCheckResourceResult(Context context, NXPatcher.PatchStatus patchStatus, NXPatcher.DownloadInformation downloadInformation, NXPatcher.Error error) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckResource, NXReportKeyTypeResult);
        try {
            if (patchStatus != null) {
                function.put("patch_status", patchStatus.getStatus().toString());
            }
            if (downloadInformation != null) {
                function.put("download_info", createDownloadInfoJson(downloadInformation));
            }
            if (error != null) {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }


    /**
     * The function object is placed in the body before group is added; JSONObject keeps the
     * reference, so the group still appears in the sent report.
     */
    void reportCheckPatchVersion(Context context, String[] groupNameList) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckPatchVersion, NXReportKeyTypeCall);

        try {
            reportJson.put(NXReportKeyFunction, function);

            if (groupNameList != null) {
                function.put("group", new JSONArray(Arrays.asList(groupNameList)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * patch_version is written even when an error is present.
     */
    void reportCheckPatchVersionResult(Context context, NXPatcher.PatchStatus patchStatus, int patchVersion, NXPatcher.Error error) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyCheckPatchVersion, NXReportKeyTypeResult);
        try {
            function.put("patch_version", patchVersion);
            if (patchStatus != null) {
                function.put("patch_status", patchStatus.getStatus().toString());
            }
            if (error != null) {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    void reportValidateResource(Context context) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyValidateResource, NXReportKeyTypeCall);

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Only the optional error distinguishes this result from a bare function entry.
     */
    void reportValidateResourceResult(Context context, NXPatcher.Error error) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyValidateResource, NXReportKeyTypeResult);
        if ( error != null) {
            try {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Starting a download resets the speed baseline to the start instant and zero bytes, so the
     * first speed sample measures from the start.
     */
    void reportDownloadStart(Context context) {
        setContextRef(context);

        _downloadStartTime = System.currentTimeMillis();
        _prevReportedTime = _downloadStartTime;
        _prevReportedSize = 0L;

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyStartDownload, NXReportKeyTypeCall);
        try {
            // Replaces the timestamp set by createFunctionJson with _downloadStartTime, so the
            // reported start equals the baseline later used for durations.
            function.remove(NXReportKeyTimeStamp);
            function.put(NXReportKeyTimeStamp, _downloadStartTime);
            reportJson.put(NXReportKeyFunction, function);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Only refreshes the stored context; no report is built.
     */
    void reportFileDownloaded(Context context) {
        setContextRef(context);
    }

    /**
     * Sends the result report, then logs a failure or completion event through NXPatcherNXLog;
     * downloaded_byte is whatever saveDownloadSizeReal last stored.
     */
    void reportDownloadResult(Context context, int patchVersion, JSONArray statesJsonList, NXPatcher.Error error) {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyStartDownload, NXReportKeyTypeResult);
        try {
            function.put("downloaded_byte", _downloadedByteReal );
            function.put("patch_version", patchVersion);
            if (error != null) {
                JSONObject errorJson = createErrorJson(error.getCode(), error.getMessage());
                function.put("error", errorJson);
            }

            // The states list goes at the top level of the body, not inside the function object.
            if (statesJsonList != null) {
                reportJson.put("states", statesJsonList);
            }

            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);

        // The rate is bytes per millisecond: 6,000,000 bytes over 3,000 ms gives 2000.0; zero
        // elapsed time leaves 0.0.
        long downloadTime = System.currentTimeMillis() - _downloadStartTime;
        double sizePerSecond = 0.0;
        if( downloadTime != 0) {
            sizePerSecond = (double) _downloadedByteReal / (double) downloadTime;
        }

        // A null error or error code 0 both take the completion branch.
        if(error != null && error.getCode() != 0) {
            NXPatcherNXLog.getInstance().sendDownloadFailedNXLog(error.getCode(), sizePerSecond);
        } else {
            NXPatcherNXLog.getInstance().sendDownloadCompleteEventKeys(0, sizePerSecond);
        }
    }

    /**
     * Sends one download-speed sample covering the time since the previous sample or since
     * reportDownloadStart.
     */
    void reportDownloadSpeed(boolean isFinal) {
        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryDownloadSpeed);

        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - _prevReportedTime;
        long diffSize = _downloadedByteReal - _prevReportedSize;

        // The baseline moves before the positive-speed check, so bytes from a skipped sample are
        // not counted in the next one.
        _prevReportedTime = currentTime;
        _prevReportedSize = _downloadedByteReal;

        // Speed is bytes per second: 500,000 new bytes over 2,000 ms gives 250,000; zero elapsed
        // time or no new bytes gives 0 and nothing is sent.
        float downloadSpeed = 0.0f;
        if (diffTime / 1000.0f > 0) {
            downloadSpeed = (float)(diffSize) / (diffTime / 1000.0f);
        }

        if (downloadSpeed > 0f) {
            try {
                reportJson.put(NXReportKeyTimeStamp, currentTime);
                reportJson.put("download_speed", downloadSpeed);

                // Country and market are copied to the top level, since this report omits
                // DEVICE_INFO below.
                if (_deviceInfo != null) {
                    reportJson.put("country", _deviceInfo.getCountry());
                    reportJson.put("market_code", _deviceInfo.getMarket());
                }

                // A final sample also reports total duration since the start and the total bytes.
                if (isFinal) {
                    reportJson.put("download_duration", currentTime - _downloadStartTime);
                    reportJson.put("download_size", _downloadedByteReal);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Build and network snapshots only; device details come from the two fields added
            // above.
            Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
            sendReport(reportJson, reportInfoSet);
        }
    }

    void reportWiFiNotification(Context context) {

        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyWiFiNotification, NXReportKeyTypeCall);

        try {
            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Records whether a local push was sent and whether the app was in the background; this result
     * attaches no network info.
     */
    void reportWiFiNotificationResult(Context context, boolean sendLocalPush, boolean isBackground)
    {
        setContextRef(context);

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryLog);

        JSONObject function = createFunctionJson(NXReportKeyWiFiNotification, NXReportKeyTypeResult);

        try {
            function.put(NXReportKeySendLocalPush, sendLocalPush);
            function.put(NXReportKeyIsBackground, isBackground);

            reportJson.put(NXReportKeyFunction, function);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Error-category report; it is dropped when the message is empty, the stack trace is optional,
     * and the configuration goes under "sdk".
     */
    void reportError(String message, String stackTrace) {
        JSONObject reportJson = createBasicReportBody();
        JSONObject configJson = createConfigJson();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryError);

        JSONObject function = createFunctionJson(NXReportKeyError, NXReportKeyTypeResult);
        JSONObject errorJson = createErrorBody(message, stackTrace);
        if (errorJson == null) {
            return;
        }
        try {
            function.put(NXReportKeyError, errorJson);
            reportJson.put(NXReportKeyFunction, function);
            reportJson.put(NXReportKeySDK, configJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }

    /**
     * Collects paths of files in the EVE resource group whose state is DownloadFail; returns
     * without reporting for a null or empty map or when no such file exists.
     */
    public void reportEveErrorResult(Map<String, NXPatcher.File> fileList, int patchVersion) {
        if( fileList == null || fileList.size() == 0 )
            return;

        List<String> eveErrorList = new ArrayList<>();
        for(NXPatcher.File fileInfo : fileList.values()) {
            if( fileInfo.getGroupName().equals(NXPatcher.EVE_RESOURCE_GROUP_NAME)) {

                if( fileInfo.getFileState() == NXPatcherFile.FileState.DownloadFail) {
                    eveErrorList.add(fileInfo.getPath());
                }
            }
        }

        if( eveErrorList.size() == 0 )
            return;

        JSONObject reportJson = createBasicReportBody();
        setLogTypeToBody(reportJson, NXReportLogTypeCategoryError);
        JSONObject function = createFunctionJson("eve_error", NXReportKeyTypeResult);

        JSONArray errorJsonArray = new JSONArray();
        for(String path: eveErrorList) {
            errorJsonArray.put(path);
        }
        try {
            function.put("patch_version", patchVersion);
            // The path list is stored as the array's JSON text, a string value, not a nested
            // array.
            function.put("files", errorJsonArray.toString());
            reportJson.put(NXReportKeyFunction, function);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Set<ReportInformation> reportInfoSet = EnumSet.of(ReportInformation.DEVICE_INFO, ReportInformation.BUILD_INFO, ReportInformation.NETWORK_INFO);
        sendReport(reportJson, reportInfoSet);
    }


    /**
     * Stores the running byte total that the speed and result reports read.
     */
    void saveDownloadSizeReal(long downloadSize) {
        _downloadedByteReal = downloadSize;
    }

    /**
     * Returns silently, losing the report, when no context is held. The body is completed and
     * queued only inside the onResult callback, so nothing is sent until setCurrentNetworkStatus
     * calls back.
     */
    private void sendReport(final JSONObject reportJson, final Set<ReportInformation> reportInfoSet) {
        if (getContext() == null) {
            return;
        }

        if (!checkInitializeComplete()) {
            init(getContext());
        }

        // Device status is refreshed synchronously before the network check so the snapshot
        // reflects the current state.
        _deviceInfo.setCurrentDeviceStatus(getContext());

        _networkInfo.setCurrentNetworkStatus(getContext(), new ICheckIPAddressHandler() {
            @Override
            public void onResult() {
                setInformationToReportBody(reportJson, reportInfoSet);

                saveReportDataToQueue(getContext(), reportJson);

                activateSendReportScheduler();
            }
        });

    }


    /**
     * Synchronized with getReportDataInQueue so saving and polling do not interleave on
     * reportIDQueue.
     */
    private synchronized void saveReportDataToQueue(Context context, JSONObject reportJson) {
        long reportID = System.currentTimeMillis();
        try {
            // Drop one queued report and its stored data once the queue is full
            if (reportIDQueue.size() > MAX_REPORT_ID_QUEUE_SIZE) {
                // The dropped entry is the largest ID, the most recently saved one; since the
                // check runs before each insert, the queue holds at most 51 IDs.
                long droppedReportID = Collections.max(reportIDQueue);
                reportIDQueue.remove(droppedReportID);
                NXFileManager.popReportDataByReportID(context, droppedReportID);
            }
            reportIDQueue.offer(reportID);
            // The queue holds only IDs; the body itself is stored by NXFileManager under the same
            // ID.
            NXFileManager.saveReportJsonWithReportID(context, reportID, reportJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls the earliest ID and pops its stored body; null when the queue is empty or on any
     * exception.
     */
    private synchronized JSONObject getReportDataInQueue() {
        if (reportIDQueue != null) {
            try {
                Long reportID = reportIDQueue.poll();
                return null != reportID ? NXFileManager.popReportDataByReportID(_contextRef.get(), reportID) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when a body carrying log_type was posted; false ends the scheduler loop, including
     * when a polled ID yields no body while others remain.
     */
    private boolean sendReportInQueue() {
        JSONObject reportData = getReportDataInQueue();

        // Download speed reports also carry the CDN address
        if (reportData != null && reportData.has("download_speed")) {
            setCdnInformationToBody(reportData);
        }

        if (reportData != null && reportData.has(NXReportKeyLogType)) {
            NXNetwork.sendRequest(getContext(), NXNetwork.Methods.POST, REPORT_API_URL, reportData, null);
            return true;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: the START handler ignores the message when a send loop is already
     * running.
     */
    private void activateSendReportScheduler() {
        NXLog.d("activateSendReportScheduler");
        getReportSendScheduler().sendEmptyMessage(MESSAGE_SCHEDULER_START);
    }

    private void stopSendReportScheduler() {
        getReportSendScheduler().sendEmptyMessage(MESSAGE_SCHEDULER_STOP);
    }

    /**
     * The active flag is read and written in handleMessage and the constructor; messages are
     * handled one at a time on the looper thread.
     */
    private class ReportScheduler extends Handler {
        private boolean isSchedulerActivate;

        boolean isSchedulerActivate() {
            return this.isSchedulerActivate;
        }

        void inactivateScheduler() {
            this.isSchedulerActivate = false;
        }

        void activateScheduler() {
            this.isSchedulerActivate = true;
        }

        ReportScheduler(Looper looper) {
            super(looper);
            inactivateScheduler();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // START begins a REPEAT chain only when none is active, so repeated activations do
                // not multiply the send rate.
                case MESSAGE_SCHEDULER_START:
                    if (!isSchedulerActivate()) {
                        activateScheduler();
                        sendEmptyMessage(MESSAGE_SCHEDULER_REPEAT);
                    }
                    break;
                // STOP clears the flag and cancels the pending REPEAT, ending the loop.
                case MESSAGE_SCHEDULER_STOP:
                    if (isSchedulerActivate()) {
                        inactivateScheduler();
                        removeMessages(MESSAGE_SCHEDULER_REPEAT);
                    }
                    break;
                // Each REPEAT sends one report and schedules the next after SEND_REPORT_INTERVAL;
                // on false the flag clears so the next START restarts the loop.
                case MESSAGE_SCHEDULER_REPEAT:
                    if (sendReportInQueue()) {
                        sendEmptyMessageDelayed(MESSAGE_SCHEDULER_REPEAT, SEND_REPORT_INTERVAL);
                    }
                    else {
                        inactivateScheduler();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fields common to every report; marketGameId and sdkVersion are null until init has run.
     */
    private JSONObject createBasicReportBody() {
        JSONObject reportJson = new JSONObject();
        try {
            reportJson.put("session_id", sessionId);
            reportJson.put("market_game_id", marketGameId);
            reportJson.put("sdk_ver", sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportJson;
    }



    /**
     * Null when no context was ever stored or the referent has been collected.
     */
    private Context getContext() {
        return _contextRef != null && _contextRef.get() != null ? _contextRef.get() : null;
    }

    /**
     * Only the application context is stored; a null argument keeps the previous reference.
     */
    private void setContextRef(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            _contextRef = new WeakReference<>(appContext);
        }
    }

    /**
     * Each section is added only when its flag is set and the matching snapshot exists.
     */
    private void setInformationToReportBody(JSONObject reportJson, Set<ReportInformation> reportInfoSet) {
        if (reportInfoSet.contains(ReportInformation.DEVICE_INFO) && _deviceInfo != null) {
            setDeviceInfoToBody(reportJson);
        }
        if (reportInfoSet.contains(ReportInformation.BUILD_INFO) && _buildInfo != null) {
            setBuildInfoToBody(reportJson);
        }
        if (reportInfoSet.contains(ReportInformation.NETWORK_INFO) && _networkInfo != null) {

            setNetworkInfoToBody(reportJson);
        }
    }

    private void setDeviceInfoToBody(JSONObject reportJson) {
        try {
            reportJson.put(NXReportKeyDevice, _deviceInfo.toJsonObject());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNetworkInfoToBody(JSONObject reportJson) {

        try {
            reportJson.put(NXReportKeyNetwork, _networkInfo.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBuildInfoToBody(JSONObject reportJson) {
        try {
            reportJson.put(NXReportKeyBuild, _buildInfo.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at send time, so cdn_url and cdn_ip reflect the base URL when the report leaves the
     * queue; each is written only when non-empty.
     */
    private void setCdnInformationToBody(JSONObject reportJson) {
        String patchUrl = NXPatcher.getPatchFileBaseUrl();
        String ipAddress = NXNetwork.convertIp(patchUrl);
        try {
            if (!TextUtils.isEmpty(patchUrl)) {
                reportJson.put("cdn_url", patchUrl);
            }

            if (!TextUtils.isEmpty(ipAddress)) {
                reportJson.put("cdn_ip", ipAddress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, category "download-speed" yields "nxpatcher.sdk.android-download-speed";
     * sendReportInQueue posts only bodies with this key.
     */
    private void setLogTypeToBody(JSONObject reportJson, String category) {
        String logType = "nxpatcher.sdk.android-" + category;
        try {
            if (!TextUtils.isEmpty(logType)) {
                reportJson.put(NXReportKeyLogType, logType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is the build time of the function object, in epoch milliseconds.
     */
    private JSONObject createFunctionJson(String functionName, String type) {
        JSONObject functionJson = new JSONObject();
        try {
            functionJson.put("name", functionName);
            functionJson.put("type", type);
            functionJson.put(NXReportKeyTimeStamp, System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return functionJson;
    }

    /**
     * Returns null for an empty message, which makes reportError skip the report; stack_trace is
     * added only when non-empty.
     */
    private JSONObject createErrorBody(String errorMessage, String stackTrace) {
        if (TextUtils.isEmpty(errorMessage)) {
            return null;
        }
        JSONObject errorJson = createErrorJson(0, errorMessage);
        if (TextUtils.isEmpty(stackTrace)) {
            return errorJson;
        }
        try {
            errorJson.put("stack_trace", stackTrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorJson;
    }

    /**
     * Snapshot of NXPatcher's current configuration, sent with the init result and error reports.
     */
    private JSONObject createConfigJson() {
        JSONObject configJson = new JSONObject();
        NXPatcher.Config config = NXPatcher.getConfig();
        try {
            configJson.put("auto_move_to_market", config.getAutoMoveToMarket());
            configJson.put("app_id", config.getAppId());
            configJson.put("allows_cellular", config.getAllowCellular());
            configJson.put("concurrent_download", config.getConcurrentNumber());
            configJson.put("download_completed_message", config.getDownloadCompletedMessage());
            configJson.put("download_continue_message", config.getDownloadCompletedMessage());
            configJson.put("download_progress_message", config.getDownloadProgressMessage());
            configJson.put("error_download_fail", config.getDownloadFailedMessage());
            configJson.put("debug_mode", config.isDebugMode());
            configJson.put("language", config.getLanguage());
            configJson.put("texture_encoding_type", config.getTextureFormat());
            configJson.put("quality_level", config.getQualityLevel());
            configJson.put("streaming_assets_path", config.getStreamingAssetsPath());
            configJson.put("storage_rate", config.getStorageRate());
            configJson.put("use_new_api", config.getUseNewApi());
            configJson.put("google_url", config.getMarketUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configJson;
    }

    /**
     * Code 0 is omitted, so errors built by createErrorBody carry only message.
     */
    private JSONObject createErrorJson(int errorCode, String errorMessage) {
        JSONObject errorJson = new JSONObject();
        try {
            if(errorCode != 0)
                errorJson.put("code", errorCode);
            errorJson.put("message", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorJson;
    }

    /**
     * current_patch_version is added only when the download group map is non-null.
     */
    private JSONObject createDownloadInfoJson(NXPatcher.DownloadInformation downloadInfo) {
        JSONObject downloadInfoJson = new JSONObject();

        try {
            downloadInfoJson.put("total_download_size", createDownloadSizeJson(downloadInfo.getTotalDownloadSize()));
            downloadInfoJson.put("current_download_size", createDownloadSizeJson(downloadInfo.getCurrentDownloadSize()));
            if (downloadInfo.getDownloadGroup() != null) {
                downloadInfoJson.put("current_patch_version", createPatchVersionJson(downloadInfo.getDownloadGroup()));
            }
            downloadInfoJson.put("target_patch_version", downloadInfo.getTargetPatchVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadInfoJson;
    }

    private JSONObject createDownloadSizeJson(NXPatcherDownloadSize size) {
        JSONObject downloadJson = new JSONObject();
        try {
            downloadJson.put("total_byte", size.getTotalByte());
            downloadJson.put("total_file_count", size.getTotalFileCount());
            downloadJson.put("downloaded_byte", size.getDownloadedByte());
            downloadJson.put("downloaded_file_count", size.getDownloadedFileCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadJson;
    }

    /**
     * Each map entry becomes a single-key object: {"base": 3, "dlc": 1} becomes
     * [{"base":3},{"dlc":1}], in the map's key iteration order.
     */
    private JSONArray createPatchVersionJson(Map<String, Integer> patchVersionMap) {
        JSONArray patchVersionJson = new JSONArray();
        try {
            for (String key : patchVersionMap.keySet()) {
                JSONObject patchVersion = new JSONObject();
                patchVersion.put(key, patchVersionMap.get(key));
                patchVersionJson.put(patchVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return patchVersionJson;
    }



    /**
     * sendReport passes one to setCurrentNetworkStatus; its onResult finishes, queues and
     * schedules the pending report.
     */
    public interface ICheckIPAddressHandler {
        void onResult();
    }

    /**
     * The instance is created on first getInstance call, under the JVM's class-initialization
     * locking.
     */
    private static class LazyHolder {
        static final NXReport INSTANCE = new NXReport();
    }
}
