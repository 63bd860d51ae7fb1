/*
 * Bootstraps log collection and then routes every log through one synchronized enqueue path.
 * initialize creates the scheduler, loads the advertising and app-set identifiers, time sync and
 * geo-IP country, and only then builds and enqueues the init log. enqueueCoreLog records summary
 * counts, builds the log, trims offline storage if needed, inserts it into the repository, wakes
 * the sender and reports the outcome through the log's callback. The remaining methods edit the
 * shared common fields in NPALogInfo, manage periodic info-user data, and start, stop or
 * reschedule the scheduler. Most of them need initialize to have run first, because scheduler and
 * logInfo stay null until then.
 */
package com.callalin.datasdk.core;

import android.content.Context;

import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.infouser.NPAInfoUser;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.feature.summary.NPASummaryLogInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.log.NPAInitializeLog;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.network.NPAResponse;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.NPASharedPreference;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;
import com.callalin.datasdk.util.NXDErrorUtil;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The type Npa log manager.
 */
public class NPALogManager {
    /**
     * Null until initialize runs; the enqueue, notify and scheduling methods check for null, but
     * the load methods assume it is set.
     */
    private NPAScheduler scheduler;
    /**
     * Cached NPALogInfo singleton, assigned in initialize; the load methods and startScheduler
     * read it through this field.
     */
    private NPALogInfo logInfo;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's
     * class-initialization locking makes that creation thread-safe.
     */
    private static class Singleton {
        private static final NPALogManager INSTANCE = new NPALogManager();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static NPALogManager getInstance(){
        return NPALogManager.Singleton.INSTANCE;
    }

    public void customInitialize(NPAInitializeLog npaLog){
        // Read before initialize enqueues anything, so it counts only logs already in storage when
        // this call starts.
        int logCount =  NPALogRepositoryImpl.getInstance().getLogCount();
        NPALogProcessingResult.getInstance().setPreviousLogCount(logCount);

        Map<String,Object> configInfo = npaLog.getCustomConfig();
        //config parameter 각각의 세팅이 필요하다면 여기에서 진행.
        if(configInfo != null) {
            // Config keys are read from the caller's map and applied before initialize, so the
            // init log is built with the test case id and offline flag already set.
            long setTestCaseId = NPAConvertUtil.convertToLong(configInfo.get("testcaseid"));
            NPALogInfo.getInstance().setTestcaseid(setTestCaseId);
            boolean isOfflineMode = NPAConvertUtil.convertToBoolean(configInfo.get("offlineMode"));
            NPAOfflineInfo.getInstance().setOfflineModeOn(isOfflineMode);
            // Offline mode raises the storage limit to 52428800 (50 × 1024 × 1024) before any log
            // is inserted.
            if(isOfflineMode) NPALogRepositoryImpl.getInstance().setStorageLimitSize(52428800); // offline 시 저장 한도 확장
        }

        initialize(npaLog);
        // Must follow initialize, because the scheduler is only created there; calling it earlier
        // on a first run would dereference null.
        if(configInfo != null) scheduler.setupConfigInfo(configInfo);
    }

    /**
     * Initialize.
     *
     * @param npaLog the npa log
     */
    public void initialize(NPAInitializeLog npaLog){
        NPALogger.d("NPALogManager init!");
        // Each call replaces the scheduler with a new instance; every later enqueue and schedule
        // goes through this one.
        scheduler = new NPAScheduler();
        logInfo = NPALogInfo.getInstance();

        // Identifier, time and country loads run one after another and block, so their results are
        // in place before createLogBody runs below.
        logInfo.loadResourceUserIdentifier();
        loadADID();
        loadAppSet();
        loadTimeSync();
        String countryCodeFromIpQuery = loadCountryName();
        // May receive null when the geo-IP lookup failed or threw.
        npaLog.setGeoIpSyncInfo(countryCodeFromIpQuery);

        npaLog.createLogBody();
        boolean enqueueSuccess = enqueueCoreLog(npaLog);

        NPALogger.d("initialize enqueue success : "+enqueueSuccess);
        // If the init log was not enqueued (for example, the state is not ready), the 1004 stage
        // and the posting of stored exception logs are skipped.
        if( !enqueueSuccess ) return;

        NXDInternalStageManager.INSTANCE.enqueueInternalStage(1004);
        NXDExceptionManager.INSTANCE.postExceptionLogs();
        NPALogger.i("Initialize Completed!");
    }

    /**
     * Load adid.
     */
    public void loadADID(){
        // At most two attempts: the first always runs, the second only while the id is still
        // "NotLoaded". Example: attempt 1 throws, so taskException is set; attempt 2 succeeds and
        // breaks; tryCount is 2 and the earlier failure message is still reported.
        int repeatCount = 2;
        int tryCount = 0;
        Throwable taskException = null;
        for(int i = 1; i <= repeatCount; i ++){
            if( i == 1 || logInfo.getAdid().equals("NotLoaded") ) {
                tryCount += 1;
                try {
                    scheduler.submitADID().get();
                    if(!logInfo.getAdid().equals("NotLoaded")) break;
                } catch (ExecutionException e){
                    taskException = e.getCause();
                    // Unwraps the task's own exception so the reported message is the real
                    // failure, not the ExecutionException wrapper.
                    taskException = (taskException != null) ? taskException : e;
                } catch(Exception e){
                    taskException = e;
                }
            }
        }
        // Either stores the fresh id or, if loading failed, restores the last cached value into
        // logInfo.
        saveFileAsLoadData("adid", logInfo.getAdid());

        String msg = (taskException != null) ? taskException.getMessage() : null;
        NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(2003, tryCount, msg);
    }

    /**
     * Load app set.
     */
    public void loadAppSet(){
        // Same two-attempt pattern as loadADID; the result is cached under the "idfv" key and
        // reported as stage 2004.
        int repeatCount = 2;
        int tryCount = 0;
        Throwable taskException = null;

        for(int i = 1; i <= repeatCount; i ++){
            if( i == 1 || logInfo.getAppSetId().equals("NotLoaded") ) {
                tryCount += 1;
                try {
                    scheduler.submitAppSetID().get();
                    if(!logInfo.getAppSetId().equals("NotLoaded")) break;

                } catch (ExecutionException e){
                    taskException = e.getCause();
                    taskException = (taskException != null) ? taskException : e;
                } catch(Exception e){
                    taskException = e;
                }
            }
        }
        saveFileAsLoadData("idfv", logInfo.getAppSetId());

        String msg = (taskException != null) ? taskException.getMessage() : null;
        NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(2004, tryCount, msg);
    }

    /**
     * On "NotLoaded", reads the previous value from preferences (default "NotLoaded") and puts it
     * back into logInfo; only "adid" and "idfv" are mapped back. Any other value overwrites the
     * stored one.
     */
    private void saveFileAsLoadData(String key, String value){
        NPALogger.i("NXLog setSharedPreferences, "+key + " = "+ value);
        Context context = NPAContextManager.getInstance().getContext();
        NPASharedPreference preference = new NPASharedPreference();

        if(value.equals("NotLoaded")){
            String findValueOnCache = preference.getDataInNPAPreference(context,key,"NotLoaded");
            switch (key){
                case "adid" : logInfo.setAdid(findValueOnCache); break;
                case "idfv" : logInfo.setAppSetId(findValueOnCache); break;
            }
            return;
        }
        preference.setDataInNPAPreference(context,key, value);
    }

    /**
     * Load time sync.
     */
    public void loadTimeSync(){
        try{
            // The returned task is not awaited, so only failures thrown while submitting are
            // caught here.
            scheduler.submitTimeSync();

        } catch (Exception e){
            NPALogger.e("loadTimeSync(), " + e.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
    }

    /**
     * Load country name string.
     *
     * @return the string
     */
    public String loadCountryName(){
        try{
            NPATimeManager timeManager = NPATimeManager.getInstance();
            // Up to three blocking requests. elapsedTime is measured from before the first
            // request, so it accumulates across retries. Example: two failures, then a 200 after
            // 900 ms total, logs requestCount 3 with elapsed "0.900".
            int repeatCount = 3;
            long requestStartTime = timeManager.getCurrentTimestamp();

            for(int i = 1; i <= repeatCount; i++) {
                NPAResponse response = (NPAResponse) scheduler.submitCountryName().get();
                long requestEndTime = timeManager.getCurrentTimestamp();
                long elapsedTime = (requestEndTime - requestStartTime); // mills

                if (response == null || response.getStatusCode() != 200) {
                    // When the network is unavailable, retries stop at once and the attempt is
                    // logged with its current count.
                    if (NPAOfflineInfo.getInstance().isCurrentNetworkUnavailable()) {
                        enqueueGeoIpLog(response, (i), requestStartTime, elapsedTime);
                        break;
                    }
                    // Intermediate failures are retried silently; only the last one is logged.
                    if (i != repeatCount) continue;

                    // 마지막 request가 fail일 때 log enqueue
                    NPALogger.e("loadCountryName(), Request failed. tryCount :" + i);
                    enqueueGeoIpLog(response, i, requestStartTime, elapsedTime);
                    break;
                }

                // Returns the raw response body; initialize hands it to setGeoIpSyncInfo.
                String body = response.getBody();
                enqueueGeoIpLog(response, (i), requestStartTime, elapsedTime);

                return body;
            }

        } catch (Exception e){
            NPALogger.e("loadCountryName(), " + e.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        return null;
    }

    private void enqueueGeoIpLog(NPAResponse response, int count, long requestStartTime, long elapsedTime){
        // A null response produces no stage log, so a lookup that returns null is recorded only by
        // the error line.
        if(response == null){
            NPALogger.e("enqueueGeoIpLog(), Response is null.");
            return;
        }
        String requestTime = NPAConvertUtil.convertToTimeString(requestStartTime);
        // Milliseconds become seconds with three decimals, e.g. 1234 ms → "1.234".
        String elapsedTimeStr = NPAStringUtil.formatWithUSLocale("%.3f", elapsedTime / 1000.0);


        Map<String,Object> valueMap = new HashMap<>();
        valueMap.put("requestCount", count);
        valueMap.put("requestTime", requestTime);
        valueMap.put("elapsedTime", elapsedTimeStr);

        // Error code and body are added only for non-200 responses; successes carry just the count
        // and timing.
        if(response.getStatusCode() != 200){
            valueMap.put("errorCode", response.getStatusCode());
            valueMap.put("error", response.getBody());
        }

        NXDInternalStageManager.INSTANCE.enqueueInternalStage(2001, valueMap);
    }

    /**
     * Enqueue log.
     *
     * @param nxpLog   the nxp log
     */
    public void enqueueLog(NXPLog nxpLog){
        // Builds the body only if it is empty, so a prebuilt body is kept. The enqueue result is
        // not returned; the outcome reaches the caller through the log's callback.
        if( nxpLog.getLogBody().isEmpty() ) nxpLog.createLogBody();
        NPALogProcessingResult.getInstance().addEnqueueLogCount();
        enqueueCoreLog(nxpLog);
    }

    /**
     * NPA Inner(util API) 로그 enqueue.
     *
     * @param nxpLog the nxp log
     */
    public void enqueueInnerLog(NXPLog nxpLog){
        // Skips enqueueCoreLog entirely when not ready, so no callback fires. A sensor log leaves
        // the NPASensorInfo queue only after a successful insert, so failed ones stay queued.
        if(  (NPAStateManager.getInstance().isReadyState())
                && enqueueCoreLog(nxpLog)
                && nxpLog.getLogType().equals("NXLog_DeviceSensor")){

            NPASensorInfo.getInstance().removeEventQueue(nxpLog);
        }
    }

    /**
     * Enqueue core log boolean.
     *
     * @param nxpLog the nxp log
     * @return the boolean
     */
    public synchronized boolean enqueueCoreLog(NXPLog nxpLog){
        // Synchronized so that the checks, offline trimming and insert for one log never
        // interleave with another's. The total input count rises even for logs rejected below.
        NPALogProcessingResult.getInstance().addTotalInputLogCount();
        if(!NPAStateManager.getInstance().isReadyState()){
            NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), NXDErrorUtil.NXLOG_NOT_INITIALIZE);
            return false;
        }
        if(scheduler == null){
            NPALogger.e("EnqueueCoreLog(), Scheduler is Null!");
            NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), NXDErrorUtil.NXLOG_NOT_INITIALIZE);
            return false;
        }

        // This branch is also taken by summary-only logs (summaryType 1) after their count is
        // stored. The callback gets the log's own error code, or UNKNOWN_ERROR if that is SUCCESS.
        if(!checkAndInsertSummaryType(nxpLog)){
            NPALogger.e("Summary Type Save Fail!");
            NXDErrorUtil error = (nxpLog.getToyErrorCode() != NXDErrorUtil.SUCCESS) ? nxpLog.getToyErrorCode() : NXDErrorUtil.UNKNOWN_ERROR;
            NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), error);
            return false;
        }

        // Fetched from the singleton here to supply the current log key used for the insert.
        NPALogInfo logInfo = NPALogInfo.getInstance();
        if(!nxpLog.createLog()) {
            NPALogger.e("log creation Fail! type : "+nxpLog.toString());
            NXDErrorUtil error = (nxpLog.getToyErrorCode() != NXDErrorUtil.SUCCESS) ? nxpLog.getToyErrorCode() : NXDErrorUtil.UNKNOWN_ERROR;
            NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), error);
            return false;
        }

        NPALogRepository dataSource = NPALogRepositoryImpl.getInstance();
        // offline 모드에서 storage 한도를 넘으면 기존 로그 일부를 삭제한 뒤 적재한다.
        NPAOfflineInfo offlineInfo = NPAOfflineInfo.getInstance();

        if(offlineInfo.isOfflineModeOn() && offlineInfo.isOverMaxStorage()){
            // Frees space before the insert by removing stored logs; the returned number is added
            // to the deleted-log count.
            int removeCount = dataSource.removeLogInfo(1, NPASummaryLogInfo.VALUE_SUMMARY_DELETED);
            NPALogProcessingResult.getInstance().addDeletedLogCount(removeCount);
        }

        boolean resultInsert = dataSource.insertLog(logInfo.getCurrentLogKey(), nxpLog);

        // A successful insert wakes the sender at once; a failed insert is still counted in the
        // summary table as one log of its type.
        if(resultInsert){
            notifyLogSender();
        } else {
            addSummaryInfo(nxpLog.getLogType(), 1);
        }

        // Each path through this method fires the callback exactly once.
        NXDErrorUtil error = resultInsert ? NXDErrorUtil.SUCCESS : NXDErrorUtil.NXLOG_DB_ENQUEUE_FAILED;
        NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), error);
        return resultInsert;
    }

    /**
     * LogManager에서 주기적으로 infoUser 관련 정보를 전달하도록 하는 메서드
     * @param nxpLog NPAInfoUserLog
     */
    public void startPeriodicInfoUser(NPAInfoUserLog nxpLog){
        // Non-empty strings are parsed into a collection; empty strings and non-string values pass
        // through unchanged.
        String key = nxpLog.getInfoUserKey();
        Object value = nxpLog.getInfoUserValue();

        // value가 String 타입 일 때 컬렉션으로 변환한다.
        // * 다른 타입은 전달 받은 type 그대로 사용
        if(value instanceof String) {
            String strVal = ((String) value);

            // String일 때 비어있는 문자열 ""은 그대로 전달
            if(!strVal.isEmpty()) {
                value = NPAConvertUtil.parseToMultiCollection(strVal);
                NPALogger.i("assign Value Key : " + key + ", Value : " + value);
            }
        }

        // 이미 스케줄러에 의해 infoUserMap 이 전달 된 경우
        if(NPAInfoUser.getInstance().isScheduledInfoUserFlag()){
            NPAInfoUser.getInstance().putInfoUserData(key, value);
        } else{
            // infouser cycle 외부 call로 infoUser 요청 한 경우
            Map<String, Object> setInfoUserMap = new ConcurrentHashMap<>();
            setInfoUserMap.put(key, value);
            NPAInfoUser.getInstance().setPeriodicInfoUserData(setInfoUserMap);
            NPAInfoUser.getInstance().setScheduledInfoUserFlag(true); // 외부콜로 인한 infoUser 전달 완료로 flag를 세팅

            // start InfoUser Logworker
            if(scheduler != null) scheduler.startInfoUser(scheduler.getInfoUserLogWorker().getInfoUserStart());
        }
        // Always reports SUCCESS, even when scheduler is null and no worker is started.
        NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * 등록 된 주기적 infoUser 데이터 삭제.
     *
     * @param nxpLog the nxp log
     */
    public void removePeriodicInfoUser(NXPLog nxpLog){
        // Because the flag stays set, the next startPeriodicInfoUser merges into the cleared data
        // instead of starting the worker again.
        NPAInfoUser.getInstance().clearPeriodicInfoUser();
        NXDCallbackManager.INSTANCE.callbackHandler(nxpLog.getCallback(), NXDErrorUtil.SUCCESS);
        // 전송 취소 시 infoUserFlag 는 초기화하지 않는다.
    }

    /**
     * Put common body key.
     *
     * @param npaLog the npa log
     */
    public void setExtraBodyCommonInfo(NPARequestLog npaLog){
        String key = npaLog.getKey();
        // The cast throws ClassCastException for a non-String value. A null or empty value removes
        // the key rather than storing it.
        String value = (String) npaLog.getValue();


        if(key == null || key.isEmpty()){
            NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // The getter may return null, so a new map is created and always written back through
        // setCommonBodyInfo.
        Map<String, Object> set = NPALogInfo.getInstance().getCommonBodyInfo();
        if(set == null){
            set = new HashMap<>();
        }

        if(value == null || value.isEmpty()){
            if(set.containsKey(key)){
                NPALogger.i("Common Body Key : " + key + ", Remove!");
                set.remove(key);
            }
        } else{
            set.put(key, value);
            NPALogger.i("Set Common Body Key : " + key + ", Value : " + value);
        }

        NPALogInfo.getInstance().setCommonBodyInfo(set);
        NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * Set Extra Common Field.
     *
     * @param npaLog the npa log
     */
    public void setExtraCommonField(NPARequestLog npaLog){
        String key = npaLog.getKey();
        String value = (String) npaLog.getValue();

        if(key == null || key.isEmpty()){
            NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Unlike setExtraBodyCommonInfo, an empty value is rejected here; keys are removed only
        // through removeExtraCommonField.
        if(value == null || value.isEmpty()){
            NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO);
            return;
        }

        Map<String, Object> set = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        if(set == null) set = new ConcurrentHashMap<>();
        set.put(key, value);
        NPALogger.i("Set Extra Common Field Key : " + key + ", Value : " + value);

        NPALogInfo.getInstance().setExtraCommonFieldInfo(set);
        NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * Remove Extra Common Field.
     *
     * @param npaLog the npa log
     */
    public void removeExtraCommonField(NPARequestLog npaLog){
        String key = npaLog.getKey();

        if(key == null || key.isEmpty()){
            NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE);
            return;
        }

        // Removal edits the map returned by the getter and writes nothing back. A missing key or
        // empty map still reports SUCCESS.
        Map<String, Object> set = NPALogInfo.getInstance().getExtraCommonFieldInfo();
        if(set == null || set.isEmpty()){
            NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.SUCCESS);
            return;
        }

        set.remove(key);
        NPALogger.i("Remove Extra Common Field Key : " + key);

        NXDCallbackManager.INSTANCE.callbackHandler(npaLog.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * 전송 된 로그 type count 저장 및 summary type 저장.
     *
     * @param type  String type
     * @param count int count
     */
    public boolean addSummaryInfo(String type, int count){
        // Returns false before initialization, which makes checkAndInsertSummaryType and so
        // enqueueCoreLog fail.
        if(!NPAStateManager.getInstance().isReadyState()) return false;
        return NPALogRepositoryImpl.getInstance().insertSummaryInfo(type, count);
    }


    /**
     * Restart log sender.
     *
     * @param timerLog the timer log
     */
    public void restartLogSender(NPARequestLog timerLog){
        if(scheduler == null) return;
        // The current sender is cancelled first; if conf is null, it stays cancelled and nothing
        // is rescheduled.
        scheduler.cancelLogSender();

        Map<String, Object> conf = timerLog.getRequestData();
        if(conf == null) return;
        // Casting Object to long requires a boxed Long; an Integer value throws ClassCastException
        // and a missing key throws NullPointerException.
        long period = (long) conf.get("external_period");
        TimeUnit timeUnit = (TimeUnit)conf.get("external_timeunit");

        long timePeriod = scheduler.changePeriodToMillisTimeUnit(period, timeUnit);

        TimeUnit millisTimeUnit = TimeUnit.MILLISECONDS;
        int randomDelay = 1;
        scheduler.setPeriod(timePeriod,millisTimeUnit, randomDelay);

        // The first send waits one full period, because the initial delay equals the period.
        scheduler.scheduleLogSender(timePeriod, timePeriod, millisTimeUnit);
        NPALogger.i("restartLogSender(), LogSender scheduling, TimeUnit : "+ millisTimeUnit + ", Period : "+timePeriod);
    }

    /**
     * check summary type and if log is summary type, add summary count.
     *
     * @param nxpLog the nxp log
     * @return boolean if success true, fail false
     */
    public boolean checkAndInsertSummaryType(NXPLog nxpLog){

        String type = nxpLog.getLogType();
        int summaryType = nxpLog.getSummaryType();

        // The summary count passed is the summaryType itself. Example: summaryType 1 stores a
        // count of 1 and returns false, so no log is built; any other value stores that number and
        // returns true.
        if(!addSummaryInfo(type, summaryType)){
            return false;
        }

        // summaryTypeOnly면 type수만큼 저장만하고 로그 생성은 안함.
        return (summaryType != 1);
    }

    /**
     * Start scheduler.
     *
     * @param timerLog the timer log
     */
    public void startScheduler(NPARequestLog timerLog){
        if(scheduler == null) return;
        // State 4 is set before the lookup, so enqueue calls made during it see the ready state as
        // reported by NPAStateManager.
        NPAStateManager.getInstance().setCurrentState(4);

        try {
            // On first entry with no country name, the geo-IP request is retried and blocks this
            // call. The flag is set only if the request does not throw.
            if(!logInfo.isFirstEnterGameScreen() && NPAEmptyUtil.isNullOrEmpty(logInfo.getCountryName())){
                scheduler.submitCountryName().get();

                logInfo.setFirstEnterGameScreen(true);
            }
        } catch (Exception e){
            NPALogger.e("startScheduler(), submitCountryName : "+e);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }

        long lastCreatedTime = timerLog.getCreateUpTime();
        boolean isFirst = timerLog.isFirstStartScheduler();

        // The creation time and first-start flag come from the request log and are passed straight
        // to the scheduler.
        scheduler.startAllScheduler(isFirst, lastCreatedTime);
        NPALogger.i("Started All Scheduler!!");
    }

    /**
     * Stop scheduler.
     *
     * @param state the target state
     */
    public void stopScheduler(int state){
        // Only states up to 3 are accepted; 4 is the value startScheduler uses.
        if(state > 3){
            NPALogger.e("stopScheduler(), State setting error. you must set stop and shutdown state.");
            return;
        }
        // [STATUS] shutdown & stop 일 경우
        NPAStateManager.getInstance().setCurrentState(state);

        NPALogger.d("stopScheduler(), scheduler is null : "+NPAEmptyUtil.isNull(scheduler));
        if(scheduler != null){
            // The state is changed before cancelling, so new enqueues are refused even when
            // scheduler is null.
            scheduler.cancelAll();
        }
    }

    public void notifyLogSender(){
        if(scheduler != null){
            // Null-safe wake-up of the send worker, called after each successful insert.
            scheduler.getLogSendWorker().notifyLogSender();
        }
    }
}
