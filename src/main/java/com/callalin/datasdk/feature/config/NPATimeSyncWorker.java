/*
 * Runnable that tries to fetch the server time several times per run, then updates shared state in
 * NPATimeManager and NPALogInfo. The callback receives the body and the measured round trip of the
 * successful try; parsing and offset arithmetic are left to it. Only the first run, or a run after
 * setFirstStart(true), also records an internal stage describing the attempt.
 */
package com.callalin.datasdk.feature.config;

import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.feature.config.callback.NPATimeSyncCallback;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.network.NPAResponse;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the log server for its time, up to retryLimit tries, and hands the answer with the round
 * trip to the callback. Sending is enabled once a run is over, synced or not; a run that did not
 * sync leaves the log sender to retry it.
 */
public class NPATimeSyncWorker implements Runnable {
    public static final String TIME_SYNC_END_POINT = "timesync";
    private static final int DEFAULT_RETRY_LIMIT = 3;

    private final NPATimeSyncCallback callback;
    private int retryLimit = DEFAULT_RETRY_LIMIT;
    /**
     * Cleared after the first run, so the stage is enqueued only once per worker unless
     * setFirstStart resets it.
     */
    private boolean firstStart = true;

    public NPATimeSyncWorker(NPATimeSyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        NPATimeManager timeManager = NPATimeManager.getInstance();
        String url = getTimeSyncUrl();
        NPAResponse response = null;
        boolean synced = false;
        int tryCount = 0;
        // Taken once before the loop, so elapsedTime covers every try. For example, three failed
        // tries of 400 ms each give about 1,200.
        long requestStartTime = timeManager.getCurrentTimestamp();
        long elapsedTime = 0;

        // With retryLimit at 0 or below, no request is made, response stays null and no stage is
        // recorded.
        while (tryCount < retryLimit) {
            tryCount++;
            long sendTime = timeManager.getCurrentTimestamp();
            response = NPANetwork.getInstance().getLogInfo(url);
            long receiveTime = timeManager.getCurrentTimestamp();
            elapsedTime = receiveTime - requestStartTime;

            if (response != null && response.getStatusCode() == 200 && !NPAEmptyUtil.isNullOrEmpty(response.getBody())) {
                // The round trip is measured per try, unlike elapsedTime: a sync on a second try
                // after 400 + 300 ms passes 300 here.
                callback.setUpTimeSyncInfo(response.getBody(), receiveTime - sendTime);
                synced = true;
                break;
            }
            NPALogger.e("Time sync request failed. tryCount : " + tryCount + ", response : " + response);
            // Ends the retries early when the network is unavailable, so a run while offline makes
            // only one try.
            if (NPASystemInfo.getInstance().isCurrentNetworkUnavailable()) {
                break;
            }
        }

        // Written on every run, so a successful run clears a flag left by an earlier failure.
        timeManager.setRetryTimeSync(!synced);
        NPALogInfo.getInstance().setSendLog(true);

        if (firstStart) {
            firstStart = false;
            enqueueTimeSyncStage(response, tryCount, requestStartTime, elapsedTime);
        }
    }

    private void enqueueTimeSyncStage(NPAResponse response, int count, long requestStartTime, long elapsedTime) {
        // No stage is recorded when the last try returned null from the network layer.
        if (response == null) {
            return;
        }
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("requestCount", count);
        valueMap.put("requestTime", NPAConvertUtil.convertToTimeString(requestStartTime));
        // Converts milliseconds to seconds with three decimals in US locale, so 1234 becomes
        // "1.234".
        valueMap.put("elapsedTime", NPAStringUtil.formatWithUSLocale("%.3f", elapsedTime / 1000.0));
        // The error fields come from the last try only; status codes from earlier tries are not
        // kept.
        if (response.getStatusCode() != 200) {
            valueMap.put("errorCode", response.getStatusCode());
            valueMap.put("error", response.getBody());
        }
        NXDInternalStageManager.INSTANCE.enqueueInternalStage(2000, valueMap);
    }

    /**
     * On the log server: the host and protocol NPALogSendWorker sends to.
     */
    private static String getTimeSyncUrl() {
        return NPAStringUtil.formatWithUSLocale(NPALogSendWorker.logSendURLFormat, NPALogSendWorker.logProtocol,
                NPALogSendWorker.logSendHostUri, TIME_SYNC_END_POINT + "?serviceid=" + NPALogInfo.getInstance().getServiceId());
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
