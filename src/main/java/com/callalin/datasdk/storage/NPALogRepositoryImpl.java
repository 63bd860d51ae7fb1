/*
 * Implements the log repository on top of NPADatabase, pairing each log row with a log file on
 * disk. Writes go file first, then delivery, then the log row. Reads fetch rows, then load and
 * enrich each file's map. Removals record summary rows, queue file deletes, then delete the rows.
 * Most database failures stop the scheduler with -1, write the exception through
 * NXDExceptionManager and fall back to 0, null or false instead of throwing. A process-wide
 * instance is set by initialize and read through getInstance.
 */
package com.callalin.datasdk.storage;

import com.callalin.datasdk.core.NPAExecutorService;
import com.callalin.datasdk.core.NPALogFileInteractor;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.delivery.NXDDeliveryManager;
import com.callalin.datasdk.exception.NXDDatabaseException;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.summary.NPASummaryLogInfo;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NPAFileManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.List;
import java.util.Map;

public class NPALogRepositoryImpl implements NPALogRepository {
    private NPADatabase database;
    /**
     * Stays null until initialize runs, so getInstance returns null before that.
     */
    private static NPALogRepository INSTANCE;
    private static final int STORAGE_LIMIT_SIZE_ONLINE_MODE = 1000;
    /**
     * 50 * 1024 * 1024 = 52,428,800, used when offline mode is on at construction.
     */
    private static final int STORAGE_LIMIT_SIZE_OFFLINE_MODE = 50 * 1024 * 1024;
    /**
     * Starts at the online limit; the constructor may raise it, and setStorageLimitSize replaces
     * it at any time, while this class only stores and returns the value.
     */
    private int storageLimitSize = STORAGE_LIMIT_SIZE_ONLINE_MODE;

    public NPALogRepositoryImpl(NPADatabase database) {
        this.database = database;
        // Offline mode is read once here; turning it on or off later does not change the limit
        // unless setStorageLimitSize is called.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            storageLimitSize = STORAGE_LIMIT_SIZE_OFFLINE_MODE;
        }
    }

    public static NPALogRepository getInstance() {
        return INSTANCE;
    }

    public static void initialize(NPADatabase database) {
        // Only the first call creates the instance; later calls, whatever database they pass,
        // leave the existing one in place.
        if (INSTANCE == null) {
            synchronized (NPALogRepositoryImpl.class) {
                INSTANCE = new NPALogRepositoryImpl(database);
            }
        }
    }

    // Escapes single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Null is returned as null rather than escaped. For example, it's becomes it''s, which
        // SQLite reads back as it's.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public long createLogKey() {
        long createdLogKey = 0L;
        try{
            // Inserting only time_diff = 0 lets AUTOINCREMENT assign a fresh log_key, with
            // time_sync at its default 0 and country_name NULL; the new key is then read back
            // through getLatestLogKey.
            String query = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_TIME_DIFF, 0L);
            database.executeSqlQuery(query);
            createdLogKey = database.getLatestLogKey();
        }catch (NXDDatabaseException nxdDe) {
            // -1 marks failure; on this path the exception is written but the scheduler is not
            // stopped.
            createdLogKey = -1L;
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return createdLogKey;
    }

    @Override
    public void vacuumDatabase() {
        try{
            database.vacuumDatabase();
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }
    }

    @Override
    public long getOldestLogKey() {
        // A failure also yields 0, the same as the starting value.
        long oldestLogKey = 0L;
        try{
            oldestLogKey = database.getOldestLogKey();
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return oldestLogKey;
    }

    @Override
    public long getExistLogKeyExceptFor(long excludedKey){
        long existLogKeyExceptFor = 0L;
        try{
            existLogKeyExceptFor = database.getExistLogKeyExceptFor(excludedKey);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return existLogKeyExceptFor;
    }

    @Override
    public int getLogCount() {
        // A failure reports a count of 0.
        int count = 0;
        try{
            count = database.getLogCount();
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return count;
    }

    @Override
    public boolean insertLog(long currentLogKey, NXPLog nxpLog) {
        long currentTime = nxpLog.getCreateLogTime();
        long sequenceNo = nxpLog.getSequenceNo();
        String sessionId = nxpLog.getSessionId();
        // The name is built from the sequence number, session id and creation time; it is passed
        // on to database.insertLog, and getLogModels later reads files by the name each model
        // carries.
        String logFileName = NPAFileManager.getInstance().createNxLogFileName(sequenceNo, sessionId, currentTime);

        // The file is written synchronously on the input disk executor before anything else, so a
        // failed write keeps the log from being delivered or recorded.
        if(NPALogFileInteractor.INSTANCE.writeLogFileInSync(NPAExecutorService.getInstance().getInputDiskIoExecutorService(), logFileName, nxpLog)) {
            // A key of 0 or less, such as the -1 from a failed createLogKey, or a null or empty
            // log type skips delivery and the row insert, and the method returns false.
            if(currentLogKey > 0 && nxpLog.getLogType() != null && !nxpLog.getLogType().isEmpty()) {
                long timeDiff = NPATimeManager.getInstance().getTimeDiff();
                boolean timeSync = NPATimeManager.getInstance().isTimeSync();
                String countryName = NPALogInfo.getInstance().getCountryName();
                // Delivery happens before the row insert, so a log can be delivered even when the
                // insert that follows returns false.
                NXDDeliveryManager.INSTANCE.deliveryNXLog(currentTime, nxpLog, timeSync, timeDiff, countryName);

                // isExternalLog supplies the row's flag, and the result is whatever the database
                // insert reports.
                return database.insertLog(logFileName, currentLogKey, currentTime, nxpLog.getLogType(), nxpLog.isExternalLog(), timeDiff, timeSync, countryName);
            }
        }else {
            NPALogger.e("enqueue core log fail! Database insert isn't");
        }


        return false;
    }

    @Override
    public boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName){
        // Starts true and only becomes false when the database throws.
        boolean isInsertSucceeded = true;
        try{
            database.insertLogKeyWithInfo(logKey, timeDiff, timeSync, countryName);
        }catch (NXDDatabaseException nxdDe) {
            isInsertSucceeded = false;
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return isInsertSucceeded;
    }

    @Override
    public void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long currentLogKey){
        try{
            // The boolean is stored as 1 or 0 because time_sync is an INTEGER column; the
            // arguments follow the template order: diff, sync, key.
            String updateQueryWithLogKey = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_TIME_DIFF_AND_TIME_SYNC,
                    timeDiff, ((timeSync) ? 1 : 0), currentLogKey);
            database.executeSqlQuery(updateQueryWithLogKey);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }
    }

    @Override
    public void updateCountryName(String countryName, long currentLogKey){
        try{
            // Escaped because the template places the country name inside single quotes.
            String updateQueryWithCountryName = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_COUNTRY_NAME,
                    escapeSqlLiteral(countryName), currentLogKey);
            database.executeSqlQuery(updateQueryWithCountryName);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }
    }

    @Override
    public List<NPALogModel> getLatestLogInfo(int limit) {
        List<NPALogModel> logModels = null;
        try{
            logModels = database.getLatestLogInfo(limit);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        // Files are loaded only for rows that were fetched; on failure logModels is null, so null
        // is returned.
        return getLogModels(logModels);
    }

    @Override
    public List<NPALogModel> getLogInfo(long currentLogKey, int limit) {
        List<NPALogModel> logModels = null;
        try{
            logModels = database.getLogInfo(currentLogKey, limit);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return getLogModels(logModels);
    }

    /**
     * Loads each model's file on the output disk executor, adds the row's time sync, time and
     * country to that map, and stores the map in the model. The list is changed in place and
     * returned. A model whose file could not be read gets null contents, and null input gives null
     * output.
     */
    private List<NPALogModel> getLogModels(List<NPALogModel> logModels) {
        if(logModels != null) {
            for(NPALogModel logModel : logModels){
                Map<String, Object> logMap = NPALogFileInteractor.INSTANCE.readLogFileInSync(NPAExecutorService.getInstance().getOutputDiskIoExecutorService(), logModel.getLogFileName());
                if(logMap != null) {
                    NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(logMap, logModel.isTimeSync(), logModel.getCurrentTime());
                    NPALogMapper.INSTANCE.mapToCountryName(logMap, logModel.getCountryName());
                }
                logModel.setLogContents(logMap);
            }
        }

        return logModels;
    }

    @Override
    public List<NPALogModel> getLogInfo(int limit) {
        List<NPALogModel> logModels = null;
        try{
            logModels = database.getLogInfo(limit);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        // Does not go through getLogModels, so no log files are read for these rows.
        return logModels;
    }

    @Override
    public boolean deleteLogKey(long logKey) {
        int count = 0;
        try {
            String deleteWhere = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);
            count = database.deleteSqlQuery(NPADatabaseQuery.TABLE_NAME_LOG_COMMON_INFO, deleteWhere);
        }catch (NXDDatabaseException nxdDe){
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
            return false;
        }

        // log_key is the primary key, so a delete removes at most one row; true means exactly one
        // row was removed, and false covers both a missing key and a failure.
        return count == 1;
    }

    @Override
    public int removeLogInfo(List<NPALogModel> items, int summaryType) {
        // Null items remove nothing and return 0.
        if(items != null) {
            try{
                // Summary rows for the batch are written first, so a failure here leaves both the
                // files and the rows untouched.
                database.insertBulkSummaryInfo(items, summaryType);
                List<String> logFileNames = NPALogMapper.INSTANCE.mapToLogFileName(items);
                // File deletion is only queued on the output disk executor, so files may still
                // exist after their rows are gone.
                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync(NPAExecutorService.getInstance().getOutputDiskIoExecutorService(), logFileNames);
                List<Long> logIds = NPALogMapper.INSTANCE.mapToLogId(items);
                // Returns the row count that deleteLog reports.
                return database.deleteLog(logIds);

            }catch (NXDDatabaseException nxdDe){
                NPALogManager.getInstance().stopScheduler(-1);
                NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);

                return 0;
            }
        }

        return 0;
    }

    @Override
    public int removeLogInfo(int limit, int summaryType) {
        List<NPALogModel> logModels = null;

        try{
            logModels = database.getLogInfo(limit);
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        // Removes whatever rows database.getLogInfo(limit) returned, all under the same summary
        // type; a failed fetch removes nothing.
        return logModels != null ? removeLogInfo(logModels, summaryType) : 0;
    }

    @Override
    public int removeLogNotExistLogKey() {
        List<NPALogModel> logModels = null;
        try{
            logModels = database.getLogNotExistLogKey();
        }catch (NXDDatabaseException nxdDe) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        // Removes rows whose log_key has no log_common_info row, counting them under
        // VALUE_SUMMARY_DELETED.
        return logModels != null ? removeLogInfo(logModels, NPASummaryLogInfo.VALUE_SUMMARY_DELETED) : 0;
    }

    @Override
    public boolean insertSummaryInfo(String logType, int summaryType) {
        boolean isInsertSucceeded = true;
        try{
            String query = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_SUMMARY_INFO,
                    escapeSqlLiteral(logType), summaryType);
            database.executeSqlQuery(query);
        }catch (NXDDatabaseException nxdDe) {
            isInsertSucceeded = false;
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return isInsertSucceeded;
    }

    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        NPASummaryTimeModel summaryTimeModel;
        try{
            long summaryBeginTime = database.getSummaryBeginTime();
            long nowTime = NPATimeManager.getInstance().getFixedCurrentTime();
            // A stored begin time of 0 is taken to mean there is no row yet, so one is inserted;
            // otherwise row 1 is overwritten.
            if(summaryBeginTime == 0) {
                String insertQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.INSERT_SUMMARY_BEGIN_TIME, nowTime);
                database.executeSqlQuery(insertQuery);
            }else {
                String updateQuery = NPAStringUtil.formatWithUSLocale(NPADatabaseQuery.UPDATE_SUMMARY_BEGIN_TIME, nowTime);
                database.executeSqlQuery(updateQuery);
            }

            // The model holds the previous begin time and the current time. For example, a stored
            // 1000 with now at 5000 gives (1000, 5000), and row 1 then holds 5000; on the first
            // run the model's begin time is 0.
            summaryTimeModel = new NPASummaryTimeModel(summaryBeginTime, nowTime);
        }catch (NXDDatabaseException nxdDe) {
            summaryTimeModel = null;
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(nxdDe);
        }

        return summaryTimeModel;
    }

    @Override
    public Map<String, Object> popSummaryInfo() {
        // Passes straight through to the database with no error handling of its own.
        return database.popSummaryInfo();
    }

    @Override
    public int getStorageLimitSize() {
        return storageLimitSize;
    }

    @Override
    public void setStorageLimitSize(int storageLimitSize) {
        this.storageLimitSize = storageLimitSize;
    }
}
