/*
 * Central scheduler for the SDK's background work. The constructor takes three shared executors
 * from NPAExecutorService, builds one instance of each worker and starts the configuration worker
 * at once; that worker keeps running until cancelConfiguration is called. startAllScheduler
 * cancels the periodic log workers, may submit a time sync, and reschedules each enabled worker
 * with a start delay based on when it last ran. Server replies come back through the callback
 * fields into the parseAndSet methods. Those methods update NPALogInfo, NPATimeManager,
 * NPAStateManager and the log repository, and reschedule a worker when its period changes. Each
 * schedule method stores its Future so the matching cancel method can stop it.
 */
package com.callalin.datasdk.core;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.tasks.Tasks;
import com.callalin.datasdk.feature.config.NPAConfigVo;
import com.callalin.datasdk.feature.config.NPAConfigurationWorker;
import com.callalin.datasdk.feature.config.NPACountryNameVo;
import com.callalin.datasdk.feature.config.NPACountryNameWorker;
import com.callalin.datasdk.feature.config.NPATimeSyncVo;
import com.callalin.datasdk.feature.config.NPATimeSyncWorker;
import com.callalin.datasdk.feature.config.callback.NPAConfigurationSetupCallback;
import com.callalin.datasdk.feature.config.callback.NPACountryNameCallback;
import com.callalin.datasdk.feature.config.callback.NPATimeSyncCallback;
import com.callalin.datasdk.feature.infouser.NPAInfoUser;
import com.callalin.datasdk.feature.infouser.NPAInfoUserLogWorker;
import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo;
import com.callalin.datasdk.feature.inputevent.NPAUserEventWorker;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorLogWorker;
import com.callalin.datasdk.feature.sensorevent.callback.NPASensorLogCallback;
import com.callalin.datasdk.feature.summary.NPALogSummaryWorker;
import com.callalin.datasdk.feature.systemsnapshot.NPASnapshotWorker;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.NPASharedPreference;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NPAScheduler {

    //executors
    public ExecutorService cachedExecutorService;
    /**
     * In this class the log executor runs only the log sender. additionalExecutorService carries
     * the other periodic workers and the country name lookup. cachedExecutorService runs the
     * one-shot ADID, app set ID and time sync tasks.
     */
    public ScheduledExecutorService logExecutorService;
    public ScheduledExecutorService additionalExecutorService;
    /**
     * Holds the SystemClock.elapsedRealtime value from the last forced start. It stays 0 until
     * startAllScheduler runs with isForce true, and it is used in place of a worker's tick time
     * when that worker has never run.
     */
    private long schedulerFirstStartUpTime;
    /**
     * Worker type codes for setPeriod. TIMESYNC has no case there, so passing it returns false.
     */
    public static final int LOGSENDER = 1;
    public static final int SNAPSHOT = 2;
    public static final int CONFIGURATION = 3;
    public static final int TIMESYNC = 4;


    //futures
    private Future sensorFuture;
    private Future userEventFuture;
    /**
     * Each schedule Future is null while its worker is not scheduled. The cancel methods set it
     * back to null after cancelling, so a second cancel returns false.
     */
    private Future snapshotFuture;
    private Future infoUserFuture;
    private Future senderFuture;
    private Future logSendFuture;
    private Future summaryFuture;
    private Future configFuture;
    private Future timeSyncFuture;
    private Future countryNameFuture;
    /**
     * logSendLock covers scheduleLogSender and cancelLogSender, so logSendFuture and the worker's
     * active flag change together. sensorLock guards sensorFuture in cancelSensorLog, which the
     * sensor worker can also reach through its callback.
     */
    private final Object sensorLock = new Object();
    private final Object logSendLock = new Object();

    //workers
    private NPALogSendWorker logSendWorker;
    /**
     * The constructor creates one instance of each worker, and every reschedule reuses it. Periods
     * and settings stored on a worker therefore survive a cancel and restart.
     */
    private NPAConfigurationWorker configurationWorker;
    private NPACountryNameWorker countryNameWorker;
    private NPASnapshotWorker snapshotWorker;
    private NPALogSummaryWorker logSummaryWorker;
    private NPAUserEventWorker userEventWorker;
    private NPAInfoUserLogWorker infoUserLogWorker;
    private NPASensorLogWorker sensorLogWorker;
    private NPATimeSyncWorker timeSyncWorker;


    /**
     * The callback fields are instance initialisers, which run before this body, so the workers
     * receive non-null callbacks. timeSyncWorker is built first because the log sender takes it as
     * a parameter. The configuration worker is scheduled with no initial delay, and cancelAll
     * never stops it.
     */
    public NPAScheduler() {
        NPAExecutorService executorServiceFactory = NPAExecutorService.getInstance();
        logExecutorService = executorServiceFactory.getSendLogExecutorService();
        additionalExecutorService = executorServiceFactory.getAdditionalExecutorService();
        cachedExecutorService = executorServiceFactory.getCachedExecutorService();

        timeSyncWorker = new NPATimeSyncWorker(onTimeSyncReceiver);
        logSendWorker = new NPALogSendWorker(timeSyncWorker);
        countryNameWorker = new NPACountryNameWorker(onCountryNameReceiver);
        snapshotWorker = new NPASnapshotWorker();
        logSummaryWorker = new NPALogSummaryWorker();
        userEventWorker = new NPAUserEventWorker();
        infoUserLogWorker = new NPAInfoUserLogWorker();
        sensorLogWorker = new NPASensorLogWorker(onSensorLogReceiver);
        configurationWorker = new NPAConfigurationWorker(onConfigReceiver);
        scheduleConfiguration(0, configurationWorker.getConfigPeriod(), configurationWorker.getConfigTimeType());
    }


    /**
     * Submits one time sync run. The reply reaches parseAndSetWithTimeSyncInfo through
     * onTimeSyncReceiver.
     */
    public Future submitTimeSync(){
        return timeSyncFuture = cachedExecutorService.submit(timeSyncWorker);
    }

    /**
     * Runs one country name lookup on the additional executor. The result arrives through
     * onCountryNameReceiver.
     */
    public Future submitCountryName() {
        return countryNameFuture = additionalExecutorService.submit(countryNameWorker);
    }

    /**
     * Fetches the advertising ID on a pooled thread, and a null ID leaves the stored ADID
     * unchanged. Every failure is rethrown wrapped in RuntimeException, so a caller sees it only
     * as an ExecutionException from Future.get.
     */
    public Future submitADID() {
        return cachedExecutorService.submit(() -> {
            try {
                AdvertisingIdClient.Info adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(NPAContextManager.getInstance().getContext());
                if (adInfo.getId() != null) {
                    NPALogInfo.getInstance().setAdid(adInfo.getId());
                }

            } catch (GooglePlayServicesNotAvailableException ignoredException) {
                // Records the NotSupported marker before the failure propagates.
                NPALogInfo.getInstance().setAdid("NotSupported");
                throw new RuntimeException(ignoredException);
            } catch (IOException e) {
                String errorMessage = e.getMessage();
                // An IOException whose message says Play services are not available gets the same
                // NotSupported marker. Other I/O errors leave the ADID untouched.
                if (!NPAEmptyUtil.isNullOrEmpty(errorMessage) && errorMessage.contains("Google Play services not available")) {
                    NPALogInfo.getInstance().setAdid("NotSupported");
                }
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    public Future submitAppSetID(){
        return cachedExecutorService.submit(()->{
            try{
                // Tasks.await blocks this pool thread for at most 15000 ms. A timeout or task
                // failure ends up wrapped in the RuntimeException below.
                AppSetIdInfo appSetIdInfo =
                        Tasks.await(AppSet.getClient(NPAContextManager.getInstance().getContext()).getAppSetIdInfo(), 15000L, TimeUnit.MILLISECONDS);
                NPALogInfo.getInstance().setAppSetId(appSetIdInfo.getId());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Restarts the periodic workers. With isForce, snapshot, sensor and user event run at once,
     * summary and log sender wait one full period, and info user waits getInfoUserStart. Otherwise
     * each delay comes from calculateInitTimeInUnit and the worker's last tick, so a resume never
     * runs a worker sooner than one period after its previous run.
     */
    public void startAllScheduler(boolean isForce, long now) {
        // Cancelling first means rescheduling never leaves two Futures running the same worker.
        // The configuration schedule is not touched.
        cancelAll(); // All schedules Stop
        if (isForce) {
            // A forced start resets the base time that calculateSchedulingInitTime uses for
            // workers that have never ticked.
            schedulerFirstStartUpTime = SystemClock.elapsedRealtime();
        }

        try {
            // 60L * 60000L is 3,600,000 ms, one hour. A time sync is sent only after at least that
            // long in the background, and it is limited to one attempt.
            boolean justExecute = NPATimeManager.getInstance().getBackgroundStayTime() >= (60L * 60000L);
            if (justExecute) {
                timeSyncWorker.setRetryLimit(1);
                timeSyncWorker.setFirstStart(isForce);
                submitTimeSync();
            }
            NPALogger.i("Completed Time Sync!");
        } catch (Exception e) {
            NPALogger.e("StartAll : " + e.getMessage());
        }

        // parseAndSetWithTimeSyncInfo sets state -1 when the server flag is false, and then no
        // worker is restarted. The sync submitted above runs on another thread, so this check
        // still sees the state left by an earlier sync.
        if (NPAStateManager.getInstance().getCurrentState() == -1) {
            NPALogger.w("Nexon analytics Shutdown! current state" + NPAStateManager.getInstance().getCurrentStateToString());
            return;
        }

        if(NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            // Example: with a 5-minute snapshot period and a last tick 90,000 ms ago, the wait is
            // 210,000 ms, which rounds up to a delay of 4 minutes.
            long initWaitingTime = calculateInitTimeInUnit(now, NPASnapshotWorker.executeTickTime, snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
            scheduleSnapshot(isForce ? 0 : initWaitingTime, snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
        }

        NPASensorInfo sensorInstance = NPASensorInfo.getInstance();
        // Sensor logging needs both the collection switch and an available sensor.
        if (sensorInstance.isSensorCollectionOn() && sensorInstance.isSensorAvailable()) {
            long initWaitingTime = calculateInitTimeInUnit(now, NPASensorLogWorker.executeTickTime, sensorLogWorker.getSensorPeriod(), sensorLogWorker.getSensorTimeType());
            scheduleSensorLog(isForce ? 0 : initWaitingTime, sensorLogWorker.getSensorPeriod(), sensorLogWorker.getSensorTimeType());
        }

        // The summary is scheduled without any feature switch. A forced start delays it by one
        // full period rather than running it immediately.
        long initWaitingTime = calculateInitTimeInUnit(now, NPALogSummaryWorker.executeTickTime, logSummaryWorker.getSummaryPeriod(), logSummaryWorker.getSummaryTimeType());
        scheduleSummaryLog(isForce ? logSummaryWorker.getSummaryPeriod() : initWaitingTime, logSummaryWorker.getSummaryPeriod(), logSummaryWorker.getSummaryTimeType());

        if(NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            long userEventInitWaitingTime = calculateInitTimeInUnit(now, NPAUserEventWorker.executeTickTime, userEventWorker.getUserEventPeriod(), userEventWorker.getUserEventTimeType());
            scheduleUserEventLog(isForce ? 0 : userEventInitWaitingTime, userEventWorker.getUserEventPeriod(), userEventWorker.getUserEventTimeType());
        }

        // When forced, info user waits getInfoUserStart, passed through startInfoUser in the info
        // user worker's own time unit.
        if(NPAInfoUser.getInstance().isScheduledInfoUserFlag()) {
            long infoUserInitWaitingTime = calculateInitTimeInUnit(now, NPAInfoUserLogWorker.executeTickTime, infoUserLogWorker.getInfoUserPeriod(), infoUserLogWorker.getInfoUserTimeType());
            startInfoUser(isForce ? infoUserLogWorker.getInfoUserStart() : infoUserInitWaitingTime);
        }

        // Like the summary, the log sender is always scheduled, and it is scheduled last.
        long logSendInitWaitingTime = calculateInitTimeInUnit(now, NPALogSendWorker.executeTickTime, logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());
        scheduleLogSender(isForce ? logSendWorker.getSenderPeriod() : logSendInitWaitingTime, logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());

        NPALogger.d("Workers Started!");
    }

    /**
     * The argument is used as the initial delay, in the info user worker's time unit.
     */
    public void startInfoUser(long now){
        scheduleInfoUserLog(now, infoUserLogWorker.getInfoUserPeriod(), infoUserLogWorker.getInfoUserTimeType());
    }


    /**
     * These callbacks are handed to the workers in the constructor. Each forwards the server's
     * JSON to the matching parseAndSet method and only logs whether it succeeded.
     */
    private NPACountryNameCallback onCountryNameReceiver = new NPACountryNameCallback() {
        @Override
        public void setupCountryNameInfo(String jsonString) {
            NPALogger.d("Has set up Country Name Info? " + parseAndSetWithCountryNameInfo(jsonString));
        }
    };

    private NPATimeSyncCallback onTimeSyncReceiver = new NPATimeSyncCallback() {
        @Override
        public void setUpTimeSyncInfo(String jsonString, long timeDiff) {
            NPALogger.d("Has Set Up TimeSync Info? " + parseAndSetWithTimeSyncInfo(jsonString, timeDiff));
        }
    };


    private NPAConfigurationSetupCallback onConfigReceiver = new NPAConfigurationSetupCallback() {
        @Override
        public void setupConfigurationInfo(String jsonString) {
            NPALogger.d("Has set up Config Info? " + parseAndSetWithConfigInfo(jsonString));
        }
    };


    /**
     * Lets the sensor worker stop its own schedule through cancelSensorLog. That method takes
     * sensorLock, since the scheduler may be cancelling at the same time.
     */
    private NPASensorLogCallback onSensorLogReceiver = new NPASensorLogCallback() {
        @Override
        public boolean cancel() {
            return cancelSensorLog();
        }
    };


    /**
     * Parses the country JSON with Gson, and a parse error or null result returns false with
     * nothing changed. A non-empty country code is written both to NPALogInfo and to the
     * repository row of the current log key.
     */
    public boolean parseAndSetWithCountryNameInfo(String jsonString) {
        NPACountryNameVo countryNameDTO;
        try {
            countryNameDTO = NPAConvertUtil.gson.fromJson(jsonString, NPACountryNameVo.class);
        } catch (Exception e) {
            NPALogger.e("Country Name Info parse Error : " + e.toString());
            return false;
        }

        if (NPAEmptyUtil.isNull(countryNameDTO)) {
            NPALogger.e("CountryName DTO is " + countryNameDTO);
            return false;
        }

        NPALogInfo logInfo = NPALogInfo.getInstance();

        String currentCountryCode = countryNameDTO.getCountryCode();
        if (!NPAEmptyUtil.isNullOrEmpty(currentCountryCode)) {
            logInfo.setCountryName(currentCountryCode);
            NPALogRepositoryImpl.getInstance().updateCountryName(currentCountryCode, logInfo.getCurrentLogKey());
        }

        // For log key 1 the code is also saved in shared preferences as installcountryname. The
        // empty check above does not cover this write, so it stores the code exactly as received.
        if (logInfo.getCurrentLogKey() == 1) {
            Context context = NPAContextManager.getInstance().getContext();
            NPASharedPreference preference = new NPASharedPreference();
            preference.setDataInNPAPreference(context, "installcountryname", countryNameDTO.getCountryCode());
        }
        return true;
    }


    /**
     * Turns the server time into a clock offset. sendTimediff is the request round trip, and half
     * of it is added to account for the reply's travel time. Parsing failure or an empty
     * syncedTime returns false with time and state unchanged. An IP address that is present is
     * still stored in that case.
     */
    public boolean parseAndSetWithTimeSyncInfo(String jsonString, long sendTimediff) {
        NPATimeSyncVo TimeSyncDTO;

        try {
            TimeSyncDTO = NPAConvertUtil.gson.fromJson(jsonString, NPATimeSyncVo.class);
        } catch (Exception e) {
            NPALogger.e("TimeSync Info Parse Error : " + e.toString());
            return false;
        }

        if (TimeSyncDTO == null) {
            NPALogger.e("TimeSync DTO is " + TimeSyncDTO);
            return false;
        }

        boolean nxLogFlag = TimeSyncDTO.isNxlogFlag();
        String syncedTime = TimeSyncDTO.getSyncedTime();
        String ipAddress = TimeSyncDTO.getIpAddress();

        NPALogger.i("NxLog Flag Value : " + nxLogFlag);
        NPALogger.i("Synced Time Value : " + syncedTime);
        NPALogger.i("Ip Address Value : " + ipAddress);

        if (!NPAEmptyUtil.isNullOrEmpty(ipAddress)) {
            NPALogInfo.getInstance().setClientIPAddress(ipAddress);
        }

        if (!NPAEmptyUtil.isNullOrEmpty(syncedTime)) {
            long SyncTime = NPAConvertUtil.convertToUnixTime(syncedTime);
            NPALogger.d("Sync Time before add offset : " + SyncTime);

            // Example: syncedTime converts to 1,000,000 ms and the round trip was 200 ms, so the
            // offset is 100 and SyncTime becomes 1,000,100. With a local timestamp of 999,000, the
            // stored difference is 1,100 ms.
            long halfTripTime = sendTimediff / 2;
            SyncTime += halfTripTime;
            NPALogger.i("Sync Time after add offset : " + SyncTime + " ms, offset : " + halfTripTime);

            // TimeDiff is positive when the local clock is behind the server.
            long TimeDiff = SyncTime - NPATimeManager.getInstance().getCurrentTimestamp();
            NPATimeManager.getInstance().setTimeDiff(TimeDiff);
            NPALogger.d("Current Sync Time : " + SyncTime + ", and Time Diff : " + TimeDiff);
            NPATimeManager.getInstance().setTimeSync(true);

            NPALogRepository logRepositoryImpl = NPALogRepositoryImpl.getInstance();
            logRepositoryImpl.updateTimeDiffAndTimeSync(TimeDiff, true, NPALogInfo.getInstance().getCurrentLogKey());

            // The server flag decides whether collection continues. True moves to state 4; false
            // moves to -1, which makes startAllScheduler return without scheduling.
            NPAStateManager.getInstance().setCurrentState(nxLogFlag ? 4 : -1);

            return true;
        }
        return false;
    }


    /**
     * Applies a configuration reply. A parse error or null DTO returns false. Otherwise it returns
     * true even when sections are missing, because each of the three sections is handled only if
     * present.
     */
    public boolean parseAndSetWithConfigInfo(String jsonString) {
        NPAConfigVo configDTO;
        try {
            configDTO = NPAConvertUtil.gson.fromJson(jsonString, NPAConfigVo.class);
        } catch (Exception e) {
            NPALogger.e("Config Info parse Error : " + e.toString());
            return false;
        }

        if(configDTO == null){
            NPALogger.e("Config DTO is " + configDTO);
            return false;
        }

        NPAConfigVo.ConfigServerVo configSever = configDTO.getConfigSever();
        if (configSever != null) {
            String configServerProtocol = configSever.getProtocol();
            String[] configServerAddressList = configSever.getAddressList();
            String configServerAddress = null;

            // A null or empty address list is caught and logged, the address stays null, and that
            // null is still passed to setDomain below.
            try{
                configServerAddress = configServerAddressList[0];
            }catch (ArrayIndexOutOfBoundsException | NullPointerException e){
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }
            NPALogger.d("Config Server protocol : " + configServerProtocol);
            NPALogger.d("Config Server address : " + configServerAddress);

            // Only the configuration server's values are applied to a worker here. The log server
            // values below are only logged.
            configurationWorker.setProtocol(configServerProtocol);
            configurationWorker.setDomain(configServerAddress);
        }


        NPAConfigVo.LogServerVo logServer = configDTO.getLogServer();
        if (logServer != null) {
            String logServerProtocol = logServer.getProtocol();
            String[] logServerAddressList = logServer.getAddressList();
            String logServerAddress = null;

            try{
                logServerAddress = logServerAddressList[0];
            }catch (ArrayIndexOutOfBoundsException | NullPointerException e){
                NPALogger.e("logServer AddressList Error : " + e.toString());
            }

            NPALogger.d("Log Server protocol : " + logServerProtocol);
            NPALogger.d("Log Server address : " + logServerAddress);
        }

        NPAConfigVo.EnvironmentVo environment = configDTO.getEnvironment();
        if (environment != null) {
            int mobileStorage = environment.getStorageCapacity();
            int chunkCount = environment.getChunkCount();
            String superPackPeriod = environment.getLogPeriod();
            String reloadPeriod = environment.getReloadPeriod();
            String snapShotPeriod = environment.getSnapshotPeriod();

            NPALogger.d("Environment, mobile storage capacity : " + mobileStorage);
            NPALogger.d("Environment, mobile chunk count : " + chunkCount);
            NPALogger.d("Environment, mobile log send Period : " + superPackPeriod);
            NPALogger.d("Environment, reload Period : " + reloadPeriod);
            NPALogger.d("Environment, snapshot : " + snapShotPeriod);

            // Storage capacity is passed on as received. setupConfigInfo, by contrast, multiplies
            // it by 1024 in offline mode.
            NPALogRepositoryImpl.getInstance().setStorageLimitSize(mobileStorage);

            // setPeriod returns true only when the parsed period differs, so an unchanged period
            // keeps the current schedule. A changed reload period restarts configuration with the
            // new period as its first delay, so the next fetch is a full period away.
            if(setPeriod(reloadPeriod, CONFIGURATION)) {
                cancelConfiguration();
                scheduleConfiguration(configurationWorker.getConfigPeriod(), configurationWorker.getConfigPeriod(), configurationWorker.getConfigTimeType());
            }

            // The chunk count is applied as received on every reply.
            logSendWorker.setSendLimitCount(chunkCount);

            if (setPeriod(superPackPeriod, LOGSENDER)) {
                cancelLogSender();
                scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());
            }

            // The snapshot period is compared and stored only while snapshot collection is on, so
            // a period sent while it is off is dropped.
            if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
                if (setPeriod(snapShotPeriod, SNAPSHOT)) {
                    cancelSnapshot();
                    scheduleSnapshot(snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotPeriod(), snapshotWorker.getSnapshotTimeType());
                }
            }
        }
        return true;
    }

    /**
     * Applies settings from a caller-supplied map. Missing keys come back from get as null and are
     * passed to the NPAConvertUtil converters as null.
     */
    public void setupConfigInfo(Map<String, Object> customConfig){
        if(customConfig == null){
            NPALogger.e("URL Scheme value is Null!");
            return;
        }

        NPALogger.i("Set Custom Initialize Config Info : " + customConfig);

        String logServerDomain = (String) customConfig.get("logServerDomain");
        String logServerProtocol = (String) customConfig.get("logServerProtocol");
        Integer sendRetryDelayTime = NPAConvertUtil.convertToInt(customConfig.get("sendRetryDelayTime"));
        int chunkCount = NPAConvertUtil.convertToInt(customConfig.get("chunkCount"));
        int storageCapacity = NPAConvertUtil.convertToInt(customConfig.get("storageCapacity"));
        long sendPeriod = NPAConvertUtil.convertToLong(customConfig.get("sendPeriod"));

        NPALogSendWorker.setProtocol(logServerProtocol);
        NPALogSendWorker.setDomain(logServerDomain, NPALogSendWorker.PRIORITY_HIGH_LEVEL);

        logSendWorker.setRetryDelayTime(sendRetryDelayTime);
        logSendWorker.setSendLimitCount(chunkCount);

        // A capacity of 0 or below keeps the current limit. In offline mode the value is
        // multiplied by 1024, so 10 becomes 10240; otherwise it is used as is.
        if(storageCapacity > 0) {
            NPALogRepository logRepositoryImpl = NPALogRepositoryImpl.getInstance();
            if(NPAOfflineInfo.getInstance().isOfflineModeOn()) {
                int inputStorageCapacity = storageCapacity * 1024;
                logRepositoryImpl.setStorageLimitSize(inputStorageCapacity);
            }
            else{
                logRepositoryImpl.setStorageLimitSize(storageCapacity);
            }
        }

        // unit : s
        long convertLongTypeSendPeriod = sendPeriod * 1000L;
        // unit : ms
        if((convertLongTypeSendPeriod > 0) && setPeriod(convertLongTypeSendPeriod, TimeUnit.MILLISECONDS, LOGSENDER)) {
            // sendPeriod arrives in seconds, so 30 becomes 30,000 ms. A non-positive value or an
            // unchanged period skips the restart, and the new schedule waits one full period
            // before the first send.
            cancelLogSender();
            scheduleLogSender(logSendWorker.getSenderPeriod(), logSendWorker.getSenderPeriod(), logSendWorker.getSendTimeType());
        }
        NPALogger.i("Completed URLScheme Value Setting!");
    }


    /**
     * Holding logSendLock stops a concurrent cancelLogSender from clearing the Future between
     * setting the active flag and storing the new Future. This method does not cancel an existing
     * schedule, and the shown callers cancel first.
     */
    public Future scheduleLogSender(long initDelay, long period, TimeUnit unit) {
        synchronized (logSendLock) {
            logSendWorker.setActiveLogSender(true);
            NPALogger.i("Log Sender scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
            // scheduleWithFixedDelay measures the period from the end of one run to the start of
            // the next. An exception thrown by a run suppresses all later runs.
            logSendFuture = logExecutorService.scheduleWithFixedDelay(logSendWorker, initDelay, period, unit);
            return logSendFuture;
        }
    }

    /**
     * Calling this or any schedule method below again without the matching cancel first leaves the
     * earlier schedule running with no stored Future to stop it.
     */
    public Future scheduleInfoUserLog(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("InfoUserLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        infoUserFuture = additionalExecutorService.scheduleWithFixedDelay(infoUserLogWorker, initDelay, period, unit);
        return infoUserFuture;
    }

    public Future scheduleSnapshot(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("Snapshot scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        snapshotFuture = additionalExecutorService.scheduleWithFixedDelay(snapshotWorker, initDelay, period, unit);
        return snapshotFuture;
    }

    public Future scheduleConfiguration(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("Configuration scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        configFuture = additionalExecutorService.scheduleWithFixedDelay(configurationWorker, initDelay, period, unit);
        return configFuture;
    }

    public Future scheduleSummaryLog(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("SummaryLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        summaryFuture = additionalExecutorService.scheduleWithFixedDelay(logSummaryWorker, initDelay, period, unit);
        return summaryFuture;
    }

    public Future scheduleUserEventLog(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("UserEventLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        userEventFuture = additionalExecutorService.scheduleWithFixedDelay(userEventWorker, initDelay, period, unit);
        return userEventFuture;
    }

    public Future scheduleSensorLog(long initDelay, long period, TimeUnit unit) {
        NPALogger.i("SensorLog scheduling. initDelay : " + initDelay + ", period : " + period + ", TimeUnit : " + unit);
        sensorFuture = additionalExecutorService.scheduleWithFixedDelay(sensorLogWorker, initDelay, period, unit);
        return sensorFuture;
    }

    /**
     * Stops the six periodic log workers. Configuration, time sync and country name are left
     * alone, so the configuration fetch keeps running across restarts.
     */
    public void cancelAll() {
        NPALogger.d("start - workers cancel");
        cancelSummaryLog();
        cancelSnapshot();
        cancelLogSender();
        cancelUserEventLog();
        cancelInfoUserLog();
        cancelSensorLog();
        NPALogger.d("finish - workers cancel");
    }


    /**
     * cancel(false) lets a run in progress finish. The worker is then notified and marked inactive
     * under the same lock, so a scheduleLogSender call cannot interleave and leave the new
     * schedule marked inactive.
     */
    public boolean cancelLogSender() {
        synchronized (logSendLock) {
            if (logSendFuture == null) {
                return false;
            }
            NPALogger.d("Cancel Log Sender.");
            boolean result = logSendFuture.cancel(false);
            logSendFuture = null;

            if (logSendWorker != null) {
                logSendWorker.notifyLogSender();
                logSendWorker.setActiveLogSender(false);
            }
            return result;
        }
    }

    /**
     * As in the other cancel methods, cancel(false) lets a running pass finish, and clearing the
     * field makes a repeat call return false.
     */
    public boolean cancelSnapshot() {
        if (snapshotFuture == null) {
            return false;
        }
        NPALogger.d("Cancel System Snapshot.");
        boolean result = snapshotFuture.cancel(false);
        snapshotFuture = null;
        return result;
    }
    public boolean cancelConfiguration() {
        if (configFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Configuration.");
        boolean result = configFuture.cancel(false);
        configFuture = null;
        return result;
    }

    public boolean cancelSummaryLog() {
        if (summaryFuture == null) {
            return false;
        }
        NPALogger.d("Cancel SummaryLog.");
        boolean result = summaryFuture.cancel(false);
        summaryFuture = null;
        return result;
    }

    public boolean cancelUserEventLog() {
        if (userEventFuture == null) {
            return false;
        }
        NPALogger.d("Cancel User Event Log.");
        boolean result = userEventFuture.cancel(false);
        userEventFuture = null;
        return result;
    }

    public boolean cancelInfoUserLog() {
        if (infoUserFuture == null) {
            return false;
        }
        NPALogger.d("Cancel Info User.");
        boolean result = infoUserFuture.cancel(false);
        infoUserFuture = null;
        return result;
    }

    /**
     * Both the sensor worker, through onSensorLogReceiver, and the scheduler can call this. Under
     * the lock, whichever caller comes second finds null and returns false.
     */
    public boolean cancelSensorLog() {
        synchronized (sensorLock) {
            if (sensorFuture == null) {
                return false;
            }
            NPALogger.d("Cancel SensorLog.");
            boolean result = sensorFuture.cancel(false);
            sensorFuture = null;
            return result;
        }
    }

    /**
     * The cases fall through, so each unit picks up the factors below it. HOURS gives 60 * 60 *
     * 1000 = 3,600,000, MINUTES 60,000 and SECONDS 1,000. Any other unit, such as DAYS or
     * MICROSECONDS, returns 0.
     */
    public long changePeriodToMillisTimeUnit(long input, TimeUnit type){
        long multiply = 1L;
        switch(type){
            case HOURS:
                multiply *= 60;
            case MINUTES:
                multiply *= 60;
            case SECONDS:
                multiply *= 1000;
            case MILLISECONDS:
                return input * multiply;
            default:
                return 0L;
        }
    }

    /**
     * Splits a period such as 30s into its leading digits and a suffix. The suffix must be empty,
     * ms, s, m or h. Anything else, such as "10 m" with an inner space or "1.5h", logs an error
     * and returns false.
     */
    public boolean setPeriod(String period, int type) {
        String numberString = "";
        String dateTimeString = "";
        int numberInt;
        String typeString;
        TimeUnit timeUnit;

        if(NPAEmptyUtil.isNullOrEmpty(period))
            return false;

        // 양쪽 공백 없애기
        period = period.trim();

        // 숫자 부분 형식 검사
        for (int i = 0; i < period.length(); i++) {
            // Digits are collected up to the first non-digit, and everything from there on becomes
            // the unit suffix. A value with no suffix is taken as milliseconds.
            char ch = period.charAt(i);
            if ('0' <= ch && ch <= '9')
                numberString += ch;
            else {
                dateTimeString = period.substring(i, period.length());
                break;
            }
        }

        numberInt = Integer.valueOf(numberString);
        typeString = dateTimeString;

        switch (typeString) {
            case "":
            case "ms":
                timeUnit = TimeUnit.MILLISECONDS;
                break;
            case "s":
                timeUnit = TimeUnit.SECONDS;
                break;
            case "m":
                timeUnit = TimeUnit.MINUTES;
                break;
            case "h":
                timeUnit = TimeUnit.HOURS;
                break;
            default:
                NPALogger.e("Type is not correct!");
                return false;
        }

        // The numeric overload's result tells the caller whether the period actually changed.
        boolean result = setPeriod(numberInt, timeUnit, type);
        NPALogger.i("Period set Period!");
        return result;
    }

    /**
     * Stores a new period and unit on the worker chosen by type. It returns false when both match
     * the current values, so callers skip the cancel and reschedule, and also for an unknown type.
     * 60 SECONDS and 1 MINUTES count as different, because values are compared without conversion.
     */
    public boolean setPeriod(long period, TimeUnit timeUnit, int type) {
        switch (type) {
            case LOGSENDER:
                if (period == logSendWorker.getSenderPeriod() && timeUnit == logSendWorker.getSendTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                logSendWorker.setSenderPeriod(period);
                logSendWorker.setSendTimeType(timeUnit);
                break;
            case SNAPSHOT:
                if (period == snapshotWorker.getSnapshotPeriod() && timeUnit == snapshotWorker.getSnapshotTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                snapshotWorker.setSnapshotPeriod(period);
                snapshotWorker.setSnapshotTimeType(timeUnit);
                break;
            case CONFIGURATION:
                if (period == configurationWorker.getConfigPeriod() && timeUnit == configurationWorker.getConfigTimeType()) {
                    NPALogger.d("Same period value!");
                    return false;
                }
                configurationWorker.setConfigPeriod(period);
                configurationWorker.setConfigTimeType(timeUnit);
                break;
            default:
                NPALogger.e("Worker Type not exist!");
                return false;
        }
        return true;
    }

    /**
     * Returns how long to wait so a worker runs one full period after its last tick, or 0 if that
     * point has passed. Example: period 300,000 ms, tick at 1,000,000 and now 1,090,000 give
     * elapsed 90,000 and a wait of 210,000. now, tickTime and period must share one unit.
     */
    public long calculateSchedulingInitTime(long now, long tickTime, long period) {
        long initTime = 0;

        // A tick of 0 means the worker has never run, so the time of the last forced start is used
        // instead. That value comes from SystemClock.elapsedRealtime.
        if(tickTime == 0) {
            tickTime = schedulerFirstStartUpTime;
        }

        long elapsedTime = now - tickTime;
        if (elapsedTime < period) {
            initTime = period - elapsedTime;
        }
        return initTime;
    }

    /**
     * Converts the period to milliseconds, computes the wait, then rounds it up to whole units.
     * Adding one unit minus 1 ms before the truncating convert turns 210,000 ms into 4 minutes and
     * leaves 0 at 0. With MILLISECONDS the added amount is 0.
     */
    private long calculateInitTimeInUnit(long now, long tickTime, long period, TimeUnit unit) {
        long initMillis = calculateSchedulingInitTime(now, tickTime, changePeriodToMillisTimeUnit(period, unit));
        return unit.convert(initMillis + unit.toMillis(1) - 1, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the instance the scheduler runs, so changes made through it affect the scheduled
     * task.
     */
    public NPAInfoUserLogWorker getInfoUserLogWorker() {
        return infoUserLogWorker;
    }

    public NPALogSendWorker getLogSendWorker() {
        return logSendWorker;
    }


}
