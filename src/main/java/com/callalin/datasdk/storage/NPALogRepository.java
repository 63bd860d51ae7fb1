/*
 * Declares the storage operations for log keys, log rows, summary records and the storage limit;
 * NPALogRepositoryImpl provides them over an SQLite database and per-log files.
 */
package com.callalin.datasdk.storage;

import com.callalin.datasdk.log.NXPLog;

import java.util.List;
import java.util.Map;

public interface NPALogRepository {
    long createLogKey();
    void vacuumDatabase();
    long getOldestLogKey();
    long getExistLogKeyExceptFor(long excludedKey);
    int getLogCount();
    boolean insertLog(long currentLogKey, NXPLog nxpLog);
    /**
     * There are two removal forms, by a row count or by an explicit list, and each records the
     * given summary type for the removed rows.
     */
    int removeLogInfo(int limit, int summaryType);
    int removeLogInfo(List<NPALogModel> logModels, int summaryType);
    int removeLogNotExistLogKey();
    List<NPALogModel> getLogInfo(int limit);
    List<NPALogModel> getLogInfo(long currentLogKey, int limit);
    List<NPALogModel> getLatestLogInfo(int limit);
    boolean insertSummaryInfo(String logType, int summaryType);
    NPASummaryTimeModel fetchAndUpdateSummaryTime();
    boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName);
    void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long currentLogKey);
    void updateCountryName(String countryName, long currentLogKey);
    boolean deleteLogKey(long logKey);
    Map<String, Object> popSummaryInfo();
    int getStorageLimitSize();
    void setStorageLimitSize(int storageLimitSize);
}
