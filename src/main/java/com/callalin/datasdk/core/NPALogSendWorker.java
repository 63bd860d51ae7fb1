/*
 * Drains stored logs to the collection server in batches, one pass per run on the sender thread.
 * run checks whether sending is allowed, then sendNxLog loops up to retryLimitCount times: it caps
 * storage, stops when the network is down, can re-run time sync, picks a log key and loads a
 * batch. It then splits the batch through NPALogVerify, deletes the rejected logs, posts the rest
 * as NDJSON and deletes them once the post succeeds. When the store is empty the thread parks in
 * waitLogSender until notifyLogSender wakes it. The endpoint pieces and retry delay are static, so
 * every instance shares them, and setDomain and setProtocol change them behind a priority guard.
 */
package com.callalin.datasdk.core;

import android.os.SystemClock;

import com.callalin.datasdk.feature.config.NPATimeSyncWorker;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult;
import com.callalin.datasdk.feature.summary.NPASummaryLogInfo;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.storage.NPALogModel;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NPALogSendWorker implements Runnable{
    /**
     * Elapsed-realtime milliseconds at the start of the latest pass; static, so it is shared by
     * all instances.
     */
    public static long executeTickTime = 0;
    /**
     * Becomes true after the first successful post and then stays true, so the first-success stage
     * is enqueued only once per instance.
     */
    private boolean sendFirstlyOk;
    /**
     * Milliseconds networkFailure sleeps after a failed post; static, so setRetryDelayTime on any
     * instance changes it for all.
     */
    public static int retryDelayTime = 500;
    /**
     * Upper bound on loop iterations per pass; the continue branches used for log-key cleanup also
     * use up iterations.
     */
    private int retryLimitCount = 10;
    /**
     * Maximum number of logs requested per batch; setSendLimitCount keeps it positive.
     */
    private int sendLimitCount = 500;
    /**
     * Snapshot of the current log key taken at the start of each pass; the key cleanup below never
     * deletes this key.
     */
    private long curLogKey = 0;
    /**
     * In offline mode this flips after each successful batch, so batches alternate between the
     * newest logs and the oldest log key.
     */
    private boolean isSentLatestLog;

    public static int PRIORITY_LOW_LEVEL = 1;
    public static int PRIORITY_MIDDLE_LEVEL = 2;
    public static int PRIORITY_HIGH_LEVEL = 3;
    /**
     * Priority of the last accepted setDomain call; starting at 0 lets the first call at any
     * non-negative level through, and equal levels may overwrite.
     */
    public static int priorityLevel = 0;

    public static String logProtocol = "https";
    public static String logSendEndPoint = "client.all.secure";
    public static String logSendHostUri = "public.api.callalin.com/stream-processor-proxy/ap-northeast-1";
    public static String logSendNewEndPoint = "api/v2/nxlogs";
    public static String logSendURLFormat = "%s://%s/%s";

    /**
     * Stored with its unit for callers through the getters; this class does not read them itself.
     */
    private long senderPeriod = 10000;
    private TimeUnit sendTimeType = TimeUnit.MILLISECONDS;
    private boolean activeLogSender;
    /**
     * Monitor that waitLogSender and notifyLogSender use to park and wake the sending thread.
     */
    private Object lock = new Object();

    NPATimeSyncWorker timeSyncWorker;

    NPALogSendWorker(NPATimeSyncWorker worker) {
        timeSyncWorker = worker;
    }

    @Override
    public void run() {
        // Skips the whole pass until log sending is enabled; the log message ties this to the time
        // sync response.
        if (!NPALogInfo.getInstance().isSendLog()) {
            NPALogger.d("TimeSync API response was not completed.");
            return;
        }

        sendNxLog();
    }

    private void sendNxLog() {
        NPALogger.d("LogSenderWorker.run() start.");
        // Uses the monotonic clock, so wall-clock changes do not affect the tick.
        executeTickTime = SystemClock.elapsedRealtime();

        try {
            NPALogInfo logManager = NPALogInfo.getInstance();
            NPAOfflineInfo offlineInfo = NPAOfflineInfo.getInstance();
            NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
            NPALogProcessingResult nxLogProcessingResult = NPALogProcessingResult.getInstance();

            int remainLogCount = 0;
            // Each pass starts with the newest-batch choice in offline mode.
            isSentLatestLog = false;
            curLogKey = logManager.getCurrentLogKey();
            // 0 means no key is chosen yet; resetting it to 0 makes the next iteration ask the
            // repository for the oldest key again.
            long loadedLogKey = 0;

            for (int loopCount = 0; loopCount < retryLimitCount; loopCount++) {     // max 10
                remainLogCount = logRepository.getLogCount();
                NPALogger.d("Get Log count : " + Integer.toString(remainLogCount));

                if (remainLogCount == 0) {
                    NPALogger.d("Remain Log count is 0. Loop break.");
                    break;
                }

                // Trimming is skipped in offline mode, so offline logs may exceed the storage
                // limit.
                if (!offlineInfo.isOfflineModeOn()) {
                    int maximumCount = logRepository.getStorageLimitSize();
                    remainLogCount = remainLogsInMaxSize(logRepository, remainLogCount, maximumCount);
                }

                if (NPASystemInfo.getInstance().isCurrentNetworkUnavailable()) {
                    NPALogger.d("Network OFF state. Loop break.");
                    // Marks the first send attempt as finished even though nothing was posted, so
                    // code waiting on that flag is not held up by a missing network.
                    nxLogProcessingResult.setFirstSendTryCompletedFlag(true);
                    break;
                }

                NPATimeManager timeManager = NPATimeManager.getInstance();
                // The sync runs to completion before any key row is inserted below, so a newly
                // created key row can record the refreshed time difference; the flag is cleared
                // whether or not the sync succeeded.
                if (timeManager.isRetryTimeSync()) {
                    NPALogger.d("Retry TimeSync API.");
                    retryTimeSyncAPI();
                    timeManager.setRetryTimeSync(false);
                }

                if (loadedLogKey == 0) {
                    loadedLogKey = logRepository.getOldestLogKey();
                    if (loadedLogKey == 0) {
                        // Logkey에 대한 테이블이 아직 생성되지 않은 상태로 logkey가 없으므로 log 테이블이 생성되기 이전의 상태
                        loadedLogKey = curLogKey;
                        // log 테이블이 생성되기 이전의 상태이므로 curlogkey를 가진 logkey 테이블을 생성한다.
                        logRepository.insertLogKeyWithInfo(curLogKey, NPATimeManager.getInstance().getTimeDiff(),
                                NPATimeManager.getInstance().isTimeSync(), NPALogInfo.getInstance().getCountryName());
                    }
                }

                List<NPALogModel> logModels;
                NPALogger.d("loaded Logkey : " + loadedLogKey);
                // Example with sendLimitCount 500 and 1200 stored logs while offline: the first
                // batch is the 500 newest, a successful send flips the flag so the next batch
                // comes from the oldest key, and the next success flips it back.
                if (offlineInfo.isOfflineModeOn() && !isSentLatestLog) {
                    if (remainLogCount > sendLimitCount) {
                        logModels = logRepository.getLatestLogInfo(sendLimitCount);
                    } else {
                        logModels = logRepository.getLogInfo(loadedLogKey, sendLimitCount);
                    }
                } else {
                    logModels = logRepository.getLogInfo(loadedLogKey, sendLimitCount);
                }

                // A null list is treated as an empty batch.
                long loadedCount = logModels != null ? logModels.size() : 0;
                nxLogProcessingResult.setRequestedLogCount(loadedCount);
                if (loadedCount == 0) {
                    // Loaded a Log model list count is zero
                    NPALogger.d("Loaded Log Count 0.");

                    // An older drained key is deleted and the search restarts from the oldest key;
                    // if the key is the current one or the delete fails, another key is looked up
                    // instead.
                    if (removeOtherLogKey(logRepository, loadedLogKey, curLogKey)) {
                        // 이전 LogKey를 로드해서 로그 개수가 0인 경우에 로드한 LogKey 삭제
                        loadedLogKey = 0;
                        continue;
                    }

                    // -1 means no key other than the current one exists.
                    loadedLogKey = logRepository.getExistLogKeyExceptFor(curLogKey);
                    if (loadedLogKey != -1) {
                        // Logkey를 아예 삭제한 상태로 현재 logkey를 제외하고 존재하는 logkey를 구한 상태
                        continue;
                    } else {
                        //남아있는 로그가 없는 경우
                        logRepository.removeLogNotExistLogKey();
                    }
                    // Reached only when no other key remains; remainLogCount is still non-zero
                    // here, so the thread does not park in waitLogSender.
                    break;
                } else {
                    // Verification may rewrite log contents, and logs past the size cap land in
                    // neither list, so they stay stored for a later batch.
                    Map<String, List<NPALogModel>> verifyResult = NPALogVerify.getInstance().logVerify(logModels);
                    List<NPALogModel> failedList = verifyResult.get("failedLogModels");
                    // Rejected logs are deleted whether or not the post below succeeds, so they
                    // are never retried.
                    if (failedList.size() > 0) {
                        int removedCount = logRepository.removeLogInfo(failedList, NPASummaryLogInfo.VALUE_SUMMARY_DELETED);
                        NPALogger.d("Verification Failed, Deleted Log Count : " + removedCount);
                    }

                    List<NPALogModel> successList = verifyResult.get("successLogModels");
                    // An empty success list returns false and is handled like a network failure,
                    // ending the pass after the retry delay.
                    boolean sendSuccess = tryNetwork(successList);
                    sendSuccessResult(nxLogProcessingResult, sendSuccess);         //processingResult : execute completed, isFirstSendTryCompleted, sendSuccess..
                    sendFirstlyOk = sendFirstlyStability(sendSuccess, sendFirstlyOk);
                    // On failure the batch stays stored for a later pass.
                    if (networkFailure(sendSuccess))
                        break;          // 전송 결과 Send Fail

                    //Send Success
                    isSentLatestLog = !isSentLatestLog;
                    // Logs are removed only after a successful post, so a failed post never takes
                    // logs out of storage.
                    int deletedCount = logRepository.removeLogInfo(successList, NPASummaryLogInfo.VALUE_SUMMARY_SENT);
                    NPALogger.d("Log Send OK! So Transmitted Logs Delete! Sent Success Count : " + successList.size()
                            + ", Deleted LogCount : " + deletedCount);
                    nxLogProcessingResult.addSentLogCount(successList.size());
                }
            }

            // No More Log Remained? yes = Wait about LogSender
            if (remainLogCount == 0) {
                NPALogger.d("Remain Log count is 0. wait logSender....");
                waitLogSender();
            }
        } catch (Exception e) {
            NPALogger.e("NxLogSendWorker.run(), Error : " + e.toString());
        }

        NPALogger.d("LogSenderWorker.run() completed!");
    }

    /**
     * Trims storage to maximumRecordCount and returns the count assumed to remain. Example: 1200
     * stored with a limit of 1000 removes 200 marked as deleted, adds the actual removed count to
     * the processing result and returns 1000, even if fewer were removed.
     */
    public int remainLogsInMaxSize(NPALogRepository logRepository, int remainLogCount, int maximumRecordCount) {
        if (remainLogCount <= maximumRecordCount) {
            return remainLogCount;
        }

        int removeLogCount = remainLogCount - maximumRecordCount;
        NPALogger.d("LogCount better than Limit Count. Will delete log Count : " + removeLogCount);

        long removeResultCnt = logRepository.removeLogInfo(removeLogCount, NPASummaryLogInfo.VALUE_SUMMARY_DELETED);
        NPALogger.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + maximumRecordCount);
        NPALogProcessingResult.getInstance().addDeletedLogCount(removeResultCnt);

        return maximumRecordCount;
    }

    /**
     * Runs the time sync worker with a single attempt on the cached executor and blocks on get
     * until it finishes; failures and interruptions are only logged.
     */
    public void retryTimeSyncAPI() {
        ExecutorService es = NPAExecutorService.getInstance().getCachedExecutorService();

        try {
            timeSyncWorker.setRetryLimit(1);
            es.submit(timeSyncWorker).get();
        } catch (Exception e) {
            NPALogger.e("retryTimeSyncAPI(), Exception : " + e.getMessage());
        }
    }

    /**
     * Returns true only when loadedLogKey is not the current key and the repository reports it
     * deleted; the current key is never deleted here.
     */
    public boolean removeOtherLogKey(NPALogRepository logRepository, long loadedLogKey, long curLogKey) {
        if (loadedLogKey != curLogKey) {
            boolean resultDelete = logRepository.deleteLogKey(loadedLogKey);
            NPALogger.d("Loaded Log Key is previous Log Key.");

            return resultDelete;
        }

        return false;
    }

    /**
     * Maps each model to its contents, joins them as newline-delimited JSON and posts them to the
     * URL from getDomain; the result is the network layer's success flag.
     */
    public boolean tryNetwork(List<NPALogModel> logModels) {
        if (logModels.isEmpty()) {
            return false;
        }

        NPALogMapper mapper = NPALogMapper.INSTANCE;
        List<Map<String, Object>> logContentsList = mapper.mapToLogContents(logModels);
        String jsonData = NPAConvertUtil.convertJsonToNdjson(logContentsList);

        NPANetwork nxNetwork = NPANetwork.getInstance();
        return nxNetwork.postNxLog(jsonData, getDomain());
    }

    /**
     * Records that at least one send was attempted and stores the result of the latest attempt,
     * overwriting earlier ones.
     */
    public void sendSuccessResult(NPALogProcessingResult nxLogProcessingResult, boolean sendSuccess) {
        if (!nxLogProcessingResult.isFirstSendTryCompletedFlag()) {
            nxLogProcessingResult.setFirstSendTryCompletedFlag(true);
        }
        nxLogProcessingResult.setSendSuccess(sendSuccess);
    }

    // First 로그 전송 안정성 처리
    public boolean sendFirstlyStability(boolean sendSuccess, boolean sendFirstlyOk) {
        if (!sendFirstlyOk && sendSuccess) {
            NPALogger.d("Succeeded to send NXLog for the first time.");
            NXDInternalStageManager.INSTANCE.enqueueInternalStage(2002);

            return true;
        } else {
            return sendFirstlyOk;
        }
    }

    /**
     * On failure it sleeps retryDelayTime milliseconds before returning true, which spaces out
     * retries. An interrupt cuts the sleep short and is swallowed, and Thread.sleep clears the
     * interrupt status when it throws.
     */
    public boolean networkFailure(boolean sendSuccess) {
        if (!sendSuccess) {
            try {
                NPALogger.d("Log not sent. delay sleeping.....time(ms) : " + retryDelayTime);
                Thread.sleep(retryDelayTime);
            } catch (InterruptedException e) {
                NPALogger.e("Interrupt Exception : " + e.getMessage());
            }

            return true;
        }

        return false;
    }

    /**
     * Marks the sender active and wakes every thread parked in waitLogSender on the same lock.
     */
    public void notifyLogSender() {
        NPALogger.i("Notify LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(true);
                lock.notifyAll();
            }
        } catch (Exception e) {
            NPALogger.e("notifyLogSender(), Exception : " + e.getMessage());
            setActiveLogSender(false);
        }
    }

    /**
     * Marks the sender inactive and blocks the calling thread on the lock until notifyLogSender;
     * an interrupt ends the wait and marks the sender active again.
     */
    public void waitLogSender() {
        NPALogger.i("Wait LogSender!");
        try {
            synchronized (lock) {
                setActiveLogSender(false);
                lock.wait();
            }
        } catch (InterruptedException e) {
            NPALogger.e("waitLogSender(), InterruptedException : " + e.getMessage());
            setActiveLogSender(true);
        }
    }

    /**
     * Builds the post URL from the current static fields with US locale formatting, so a later
     * setDomain or setProtocol call affects the next post.
     */
    public static String getDomain() {
        return NPAStringUtil.formatWithUSLocale(logSendURLFormat, logProtocol, logSendHostUri, logSendEndPoint);
    }

    public static boolean setDomain(String uri, int level) {
        String[] splitUri;
        String logProtocol;

        if (NPAEmptyUtil.isNullOrEmpty(uri))
            return false;

        // A level lower than the last accepted one is refused; an equal or higher level replaces
        // it.
        if (priorityLevel > level)
            return false;

        if (uri.contains("://")) {      // Checked Format
            splitUri = uri.split("://");
            // This local shadows the static field; setProtocol assigns the field only after
            // validation.
            logProtocol = splitUri[0];
            uri = splitUri[1];

            // Only http and https pass, so any other scheme rejects the whole call.
            if (!setProtocol(logProtocol))
                return false;
        }

        // Everything from the first "/endpoint" match onward is dropped, including any path after
        // it; if nothing comes before the match, the empty host is rejected below.
        if (uri.contains(logSendEndPoint)) {
            uri = uri.split("/" + logSendEndPoint)[0];
        } else if (uri.contains(logSendNewEndPoint)) {
            uri = uri.split("/" + logSendNewEndPoint)[0];
        }

        if (NPAEmptyUtil.isNullOrEmpty(uri))
            return false;

        priorityLevel = level;
        logSendHostUri = uri;

        return true;
    }

    public static boolean setProtocol(String protocol) {
        if (NPAEmptyUtil.isNullOrEmpty(protocol))
            return false;

        // The comparison is case-sensitive, so "HTTPS" is rejected.
        if (!(protocol.equals("http") || protocol.equals("https")))
            return false;

        logProtocol = protocol;

        return true;
    }

    /**
     * Non-positive limits are ignored, so the batch size stays at least 1.
     */
    public void setSendLimitCount(int limitCount) {
        if (limitCount <= 0)
            return;

        sendLimitCount = limitCount;
    }

    public void setRetryDelayTime(Integer delayTime) {
        // Null leaves the delay unchanged; the value goes to the static field shared by all
        // instances.
        if (delayTime != null) retryDelayTime = delayTime;
    }

    public long getSenderPeriod() {
        return senderPeriod;
    }

    public void setSenderPeriod(long senderPeriod) {
        this.senderPeriod = senderPeriod;
    }

    public TimeUnit getSendTimeType() {
        return sendTimeType;
    }

    public void setSendTimeType(TimeUnit sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    public boolean isActiveLogSender() {
        return activeLogSender;
    }

    public void setActiveLogSender(boolean activeLogSender) {
        this.activeLogSender = activeLogSender;
    }
}
