/*
 * Stores SDK log entries and summary counters in a SQLite database that one shared
 * SQLiteOpenHelper opens in WAL mode. Reads and writes get their connection from
 * getSQLiteDatabaseWithRetries, which retries when the file is locked or cannot be opened and
 * wraps failures in NXDDatabaseException; most callers pass that exception on unchanged. Each log
 * row points by log_key to a log_common_info row holding a time offset, a sync flag and a country.
 * insertLog creates that row on first use, and the readers join it back to adjust log times. Most
 * methods hold the static LOCK monitor, which Java lets the same thread re-enter, so nested calls
 * such as insertLog into executeSqlQuery do not block themselves.
 */
package com.callalin.datasdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import com.callalin.datasdk.core.NPALogManager;
import com.callalin.datasdk.exception.NXDDatabaseException;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NPAEmptyUtil;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;
import com.callalin.datasdk.util.NXDErrorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NPADatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "nxlog";
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade branches on the stored version compared
     * to this one, and onDowngrade rebuilds the schema when the stored version is higher.
     */
    private static final int DATABASE_VERSION = 8;
    /**
     * Number of open attempts in getSQLiteDatabaseWithRetries before it gives up; the fifth
     * failure throws.
     */
    private static final int DATABASE_OPEN_RETRY_MAX = 5;
    /**
     * Base back-off in milliseconds, multiplied by the attempt count, so the waits are 400, 800,
     * 1200 and 1600 ms, 4000 ms in all.
     */
    private static final int DATABASE_OPEN_RETRY_BACK_OFF = 400;
    /**
     * Lazily created singleton returned by getInstance; the first non-null context creates it and
     * later contexts are ignored.
     */
    private static NPADatabase INSTANCE = null;
    /**
     * Shared monitor for all database work in this class; it is static, so it also covers the
     * helper callbacks that SQLiteOpenHelper runs while opening.
     */
    private static final Object LOCK = new Object();

    /**
     * Returns null for a null context instead of creating a helper; otherwise it creates the
     * singleton once and reuses it on every later call.
     */
    public static NPADatabase getInstance(Context context) {
        if (context == null) {
            return null;
        }

        if (INSTANCE == null) {
            INSTANCE = new NPADatabase(context);
        }

        return INSTANCE;
    }

    private NPADatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Opens the writable database, or reuses the open one, and logs open failures before
     * rethrowing them unchanged so getSQLiteDatabaseWithRetries can tell lock and open errors,
     * which it retries, apart from other errors, which it wraps at once.
     */
    private SQLiteDatabase getConnection() {
        synchronized (LOCK) {
            SQLiteDatabase connection;
            try {
                connection = this.getWritableDatabase();
            } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException e) {
                NPALogger.e("DB connection Exception :" + e);
                throw e;
            } catch (Exception ex) {
                NPALogger.e("Unexpected database Exception :" + ex);
                throw ex;
            }
            return connection;
        }
    }

    /**
     * WAL mode setting
     *
     * @param db SQLiteDatabase Object
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Runs in onConfigure, before the database is used, so every later connection uses
        // write-ahead logging; WAL lets readers run alongside a writer.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds version 8 of the schema on a fresh file: log rows, the log_common_info rows they
        // reference by log_key, and the two summary tables.
        synchronized (LOCK) {
            // #. create log table
            db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");

            // log_key has no default and is always supplied by insertLog, which writes the
            // matching log_common_info row first when it is missing.
            db.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");

            db.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");
            // summary_info holds one row per counted event, with no key; popSummaryInfo reads all
            // rows and then deletes them.
            db.execSQL("CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER );");

            // Holds a single begin time that getSummaryBeginTime reads as ROWID 1.
            db.execSQL("CREATE TABLE summary_sub_info(summary_begin_time INTEGER );");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migrates by stored version: 5 or below cannot be migrated, so the log tables are
        // rebuilt; 6 gains the country_name column; 7 needs no column change. Versions up to 7
        // then get incremental auto-vacuum, and every upgrade ends with one incremental vacuum
        // pass.
        synchronized (LOCK) {
            try {
                NPALogger.i("DB Upgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);

                boolean isUpgradeSuccess = true;

                if (oldVersion <= 5) {
                    // A failure flag here sends the upgrade down the rebuild path below rather
                    // than trying to migrate the older layout.
                    isUpgradeSuccess = false;
                } else if (oldVersion == 6) {
                    // If the ALTER fails, for example because the column already exists, the
                    // result is false and the log tables are rebuilt as for old versions.
                    isUpgradeSuccess = addCountryNameColumn(db);

                }

                //vacuum db
                if(oldVersion <=7){
                    db.execSQL("PRAGMA auto_vacuum = INCREMENTAL;");
                }
                // Frees pages from the free list right after upgrading, without waiting for the
                // next vacuumDatabase call.
                db.execSQL("PRAGMA incremental_vacuum;");

                if (isUpgradeSuccess) {
                    // Reports a successful upgrade as internal stage 1003 with no error data.
                    NXDInternalStageManager.INSTANCE.enqueueInternalStage(1003);
                } else {
                    // Reads the AUTOINCREMENT counter before dropping log_common_info, because
                    // dropping the table also removes its sqlite_sequence row. If the counter was
                    // 42, the value is written back after the rebuild so new keys continue from 43
                    // instead of restarting at 1.
                    int logCommonInfoSeq = getLogCommonInfoSeq(db);

                    // Only the log and log_common_info tables are dropped and recreated; both
                    // summary tables and their rows are left as they are.
                    resetLogTable(db);

                    insertLogCommonInfoSeq(db, logCommonInfoSeq);
                    // Sends the same stage 1003 with an error code and message, so the rebuild is
                    // reported instead of passing silently.
                    Map<String, Object> failedDataHashMap = new HashMap<>();
                    failedDataHashMap.put("errorCode",
                            NXDErrorUtil.UNKNOWN_ERROR.getCode());
                    failedDataHashMap.put("error",
                            "The database is recreated after removal, due to database upgrade failure.");

                    NXDInternalStageManager.INSTANCE.enqueueInternalStage(
                            1003, failedDataHashMap);
                }

                NPALogger.i("DB New Version : " + newVersion + ", Upgrade Success : "
                        + isUpgradeSuccess);
            } catch (Exception e) {
                // Any exception during the upgrade is recorded rather than rethrown, so opening
                // the database is not aborted by a migration error.
                NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade cannot be migrated, so every known table is dropped and the current schema
        // is built from scratch, which loses all stored logs and summaries.
        synchronized (LOCK) {
            NPALogger.i("DB downgrade, Old DB Version : " + oldVersion + ", Current DB version : " + DATABASE_VERSION);
            removeAllTables(db);
            onCreate(db);
        }
    }

    public void removeAllTables(SQLiteDatabase database) {
        // Each DROP uses IF EXISTS, so tables that were never created, such as funnels on a fresh
        // file, do not cause an error.
        synchronized (LOCK) {
            NPALogger.w("Sqlite All table Remove.");
            database.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
            database.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));
            database.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_info"));
            database.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "summary_sub_info"));
            database.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "funnels"));
        }
    }

    public void resetLogTable(SQLiteDatabase db) {
        // Drops log before log_common_info and then recreates both with the same definitions that
        // onCreate uses, so they match a freshly created file.
        synchronized (LOCK) {
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log"));
            db.execSQL(NPAStringUtil.formatWithUSLocale("DROP TABLE IF EXISTS '%s'", "log_common_info"));
            db.execSQL("CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, log_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key) );");

            // #. log common table create
            db.execSQL("CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER, time_sync INTEGER DEFAULT 0, country_name TEXT)");
        }
    }

    /**
     * Returns false instead of throwing when the ALTER fails, so onUpgrade can choose the rebuild
     * path.
     */
    public boolean addCountryNameColumn(SQLiteDatabase database) {
        synchronized (LOCK) {
            try {
                database.execSQL(NPAStringUtil.formatWithUSLocale("ALTER TABLE log_common_info ADD COLUMN country_name TEXT DEFAULT NULL"));
            } catch (Exception e) {
                return false;
            }

            return true;
        }
    }

    /**
     * Sets the starting point of the log_common_info AUTOINCREMENT counter; the sequence number is
     * written into the SQL text with %d, and the statement expects that no row for the table
     * exists yet, as after resetLogTable.
     */
    public void insertLogCommonInfoSeq(SQLiteDatabase database, int seq) {
        synchronized (LOCK) {
            database.execSQL(NPAStringUtil.formatWithUSLocale(
                    "INSERT INTO sqlite_sequence (name, seq) VALUES ( '%s', %d );",
                    "log_common_info", seq));
        }
    }

    /**
     * Writes one log row and, when needed, its log_common_info row in one transaction, so either
     * both are committed or neither is. Returns true only after the commit is marked. A database
     * error stops the scheduler, records the error and returns false; the finally block then rolls
     * the transaction back.
     */
    public boolean insertLog(String contents, long logKey, long logTime, String logType, boolean isConverted, long timeDiff, boolean isTimeSync, String country) {
        synchronized (LOCK) {
            boolean result = false;
            SQLiteDatabase database = null;

            try {
                // The nested calls below fetch their connection through the same helper on the
                // same thread, so their statements run inside this transaction.
                database = getSQLiteDatabaseWithRetries();
                database.beginTransaction();

                // The common-info row is only written for a key that is not stored yet, so several
                // log rows can share one key without a duplicate primary key.
                if (isNotExistLogKey(logKey)) {
                    insertLogKeyWithInfo(logKey, timeDiff, isTimeSync, country);
                }

                String query = "INSERT INTO log(contents, log_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? )";

                // String.valueOf turns a null contents or type into the text "null", so rows
                // inserted here never have a null contents column.
                executeSqlQuery(query, new Object[]{
                        String.valueOf(contents), logTime, logKey, String.valueOf(logType), (isConverted ? 1 : 0)
                });
                database.setTransactionSuccessful();
                result = true;
            } catch (NXDDatabaseException e) {
                //error stop scheduler and send.
                NPALogManager.getInstance().stopScheduler(-1);
                NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            } finally {
                // endTransaction without setTransactionSuccessful rolls back, which undoes the
                // common-info insert when the log insert fails; the inTransaction check skips this
                // when the connection never opened.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            }

            return result;
        }
    }

    /**
     * Does not take LOCK or open its own transaction; insertLog calls it inside its transaction,
     * and executeSqlQuery takes the lock for the write.
     */
    public void insertLogKeyWithInfo(long logKey, long timeDiff, boolean isTimeSync, String country) throws NXDDatabaseException {
        String query = "INSERT INTO log_common_info ( log_key, time_diff, time_sync, country_name) VALUES ( ?, ?, ?, ? );";

        // A null country is stored as the text "null" because of String.valueOf, so readers see
        // that text rather than SQL NULL.
        executeSqlQuery(query, new Object[]{
                logKey, timeDiff, isTimeSync ? 1 : 0, String.valueOf(country)
        });
    }

    /**
     * Runs a statement with bound arguments; database errors already wrapped by the retry helper
     * pass through as they are, and any other failure is logged with its query and wrapped as
     * NXDDatabaseException.
     */
    private void executeSqlQuery(String query, Object[] bindArgs) throws NXDDatabaseException {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = getSQLiteDatabaseWithRetries();
                db.execSQL(query, bindArgs);
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }
        }
    }


    /**
     * Does nothing for a null or empty model list or when no query fragments are built. Otherwise
     * each fragment is inserted as its own statement with no enclosing transaction, so a failure
     * part way through keeps the rows already inserted and throws.
     */
    public void insertBulkSummaryInfo(List<NPALogModel> models, int summaryInterval) throws NXDDatabaseException {
        synchronized (LOCK) {
            if (NPAEmptyUtil.isNullOrEmpty(models)) {
                return;
            }

            List<String> queryList = NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(models, summaryInterval);
            if (NPAEmptyUtil.isNullOrEmpty(queryList)) {
                return;
            }

            for (int i = 0; i < queryList.size(); i++) {
                String data = queryList.get(i);
                // The fragment is placed directly after VALUES, so it must already be one or more
                // value tuples that fit the two summary_info columns.
                String bulkQuery = NPAStringUtil.formatWithUSLocale("INSERT INTO summary_info VALUES %s;", data);

                executeSqlQuery(bulkQuery);
            }
        }
    }


    /**
     * Same error handling as the bound-argument form, but the query text is run as given with no
     * bound arguments.
     */
    public void executeSqlQuery(String query) throws NXDDatabaseException {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = getSQLiteDatabaseWithRetries();
                db.execSQL(query);
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }
        }
    }

    /**
     * Returns an open cursor; each caller closes it with try-with-resources, and rawQuery does no
     * work until the cursor is moved.
     */
    private Cursor executeSqlQueryForCursor(String query) throws NXDDatabaseException {
        synchronized (LOCK) {
            SQLiteDatabase database = getSQLiteDatabaseWithRetries();
            return database.rawQuery(query, null);
        }
    }

    /**
     * An empty or null id list returns 0 without touching the database; otherwise the ids are
     * joined into an IN clause and the number of deleted log rows is returned.
     */
    public int deleteLog(List<Long> logIdList) throws NXDDatabaseException {
        synchronized (LOCK) {
            if (NPAEmptyUtil.isNullOrEmpty(logIdList)) {
                NPALogger.w("Delete DataList Null OR Empty : " + logIdList);
                return 0;
            }

            String query = NPAStringUtil.formatWithUSLocale(
                    "log_id IN ( %s )",
                    NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(logIdList));

            return deleteSqlQuery("log", query);
        }
    }

    /**
     * The where clause is passed as written with no bound arguments; db.delete returns the number
     * of removed rows, which stays 0 when nothing matches.
     */
    public int deleteSqlQuery(String tableName, String whereClause) throws NXDDatabaseException {
        synchronized (LOCK) {
            int deleteCount = 0;
            try {
                SQLiteDatabase db = getSQLiteDatabaseWithRetries();
                deleteCount = db.delete(tableName, whereClause, null);
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString());
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return deleteCount;
        }
    }

    public void vacuumDatabase() throws NXDDatabaseException{
        synchronized (LOCK) {
            String query = "PRAGMA incremental_vacuum;";
            try(Cursor c = executeSqlQueryForCursor(query)) {
                c.moveToFirst();
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }
        }
    }

    /**
     * Highest key in log_common_info, or 0 when the table is empty; 0 cannot collide with a real
     * key because AUTOINCREMENT keys start at 1.
     */
    public long getLatestLogKey() throws NXDDatabaseException {
        synchronized (LOCK) {
            String intervalQuery = "SELECT log_key FROM log_common_info ORDER BY log_key DESC LIMIT 1";
            long logKey = 0;
            try(Cursor c = executeSqlQueryForCursor(intervalQuery)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    logKey = c.getLong(0);
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + intervalQuery);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }
            return logKey;
        }
    }

    /**
     * Lowest stored key, or 0 when the table is empty.
     */
    public long getOldestLogKey() throws NXDDatabaseException {
        synchronized (LOCK) {
            String intervalQuery = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";
            long logKey = 0;
            try(Cursor c = executeSqlQueryForCursor(intervalQuery)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    logKey = c.getLong(0);
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + intervalQuery);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return logKey;
        }
    }

    /**
     * Returns any one key other than the given one, whichever row SQLite returns first since there
     * is no ORDER BY, or -1 when the given key is the only one or the table is empty.
     */
    public long getExistLogKeyExceptFor(long exceptLogKey) throws NXDDatabaseException {
        synchronized (LOCK) {
            long logKey = -1;
            String query = NPAStringUtil.formatWithUSLocale("SELECT log_key FROM log_common_info WHERE NOT log_key = %d ",
                    exceptLogKey);
            try(Cursor c = executeSqlQueryForCursor(query)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    logKey = c.getLong(0);
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return logKey;
        }
    }

    /**
     * COUNT always returns one row, so the result is true exactly when the count is 0; for
     * example, key 7 with no stored row gives count 0 and returns true.
     */
    public boolean isNotExistLogKey(long logKey) throws NXDDatabaseException {
        synchronized (LOCK) {
            boolean logKeyIsNull = false;
            String intervalQuery = NPAStringUtil.formatWithUSLocale(
                    "SELECT COUNT(log_key) FROM log_common_info WHERE log_key = %d", logKey);
            try(Cursor c = executeSqlQueryForCursor(intervalQuery)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    logKeyIsNull = c.getLong(0) == 0;
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + intervalQuery);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return logKeyIsNull;
        }
    }

    /**
     * Number of rows in log, or 0 for an empty table.
     */
    public int getLogCount() throws NXDDatabaseException {
        synchronized (LOCK) {
            int logCount = 0;

            String query = "SELECT COUNT(log_id) FROM log";
            try(Cursor c = executeSqlQueryForCursor(query)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    logCount = c.getInt(0);
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return logCount;
        }
    }

    /**
     * Newest rows first by log_id, at most count of them, joined with their common info so times
     * are shifted by the stored offset.
     */
    public List<NPALogModel> getLatestLogInfo(int count) throws NXDDatabaseException {
        String query = NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id DESC LIMIT %d ;",
                count
        );

        return getLogInfo(query, true);
    }

    /**
     * Oldest rows first that belong to one log_key, at most count of them.
     */
    public List<NPALogModel> getLogInfo(long logKey, int count) throws NXDDatabaseException {
        String query = NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;",
                logKey, count
        );

        return getLogInfo(query, true);
    }

    /**
     * Returns null for a count of 0 or below without running a query; otherwise returns the oldest
     * rows across all keys.
     */
    public List<NPALogModel> getLogInfo(long count) throws NXDDatabaseException {
        if (count <= 0) {
            NPALogger.e("Delete count less than 0.");
            return null;
        }


        String query = NPAStringUtil.formatWithUSLocale("SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type, log_common_info.time_diff, log_common_info.time_sync, log_common_info.country_name FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key ORDER BY log.log_id ASC LIMIT %d ;",
                count
        );

        return getLogInfo(query, true);
    }

    /**
     * Logs whose log key has no matching common info row.
     *
     * @return list
     */
    public List<NPALogModel> getLogNotExistLogKey() throws NXDDatabaseException {
        // Selects only the five log columns because there is no common-info row to join, so
        // getLogInfo is told not to read time data.
        String query = "SELECT log.log_id, log.contents, log.log_time, log.log_type, log.is_nxlog_type FROM log WHERE log_id IN (SELECT log_id FROM log WHERE NOT EXISTS (SELECT log_key FROM log_common_info WHERE log.log_key = log_common_info.log_key));";

        return getLogInfo(query, false);
    }

    /**
     * Returns null when the query finds no rows, but returns an empty list when every row found
     * has null contents. Column 0 holds log_id and is passed as the first constructor argument.
     * With time info, the stored time is shifted by time_diff, for example 1000 + (-200) = 800;
     * without it, the time is set to 0 and sync stays false.
     */
    private List<NPALogModel> getLogInfo(String logListQuery, boolean isExistTimeInfo) throws NXDDatabaseException {
        synchronized (LOCK) {
            try(Cursor cursor = executeSqlQueryForCursor(logListQuery)) {
                cursor.moveToFirst();
                if (cursor.getCount() == 0) {
                    return null;
                }

                List<NPALogModel> logList = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    long logKey = cursor.getLong(0);
                    String contents = cursor.getString(1);

                    // Rows with null contents are skipped, but the cursor must still move forward,
                    // or the loop would read the same row forever.
                    if (contents == null) {
                        // skip rows without contents
                        cursor.moveToNext();
                        continue;
                    }

                    long logTime = cursor.getLong(2);
                    String logType = cursor.getString(3);
                    int isNXDType = cursor.getInt(4);

                    boolean isTimeSync = false;
                    long timeDiff = 0;
                    String country = null;
                    if (isExistTimeInfo) {
                        timeDiff = cursor.getLong(5);

                        // Only the value 1 counts as synced; 0 and any other value leave the flag
                        // false.
                        if (cursor.getInt(6) == 1) {
                            isTimeSync = true;
                        }

                        logTime += timeDiff;
                        country = cursor.getString(7);
                    } else {
                        logTime = 0;
                    }

                    NPALogModel nxLogModel = new NPALogModel(logKey, logType, isNXDType, contents, isTimeSync, logTime, country, null);
                    logList.add(nxLogModel);

                    cursor.moveToNext();
                }

                return logList;
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }
        }
    }

    //summary_sub_info table get begin time
    public long getSummaryBeginTime() throws NXDDatabaseException {
        synchronized (LOCK) {
            long returnTime = 0;

            String query = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";
            try(Cursor c = executeSqlQueryForCursor(query)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    returnTime = c.getLong(0);
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return returnTime;
        }
    }

    //summary_info table all info pop
    private List<NPASummaryModel> getTotalSummaryInfo() throws NXDDatabaseException {
        synchronized (LOCK) {
            List<NPASummaryModel> summaryModels = new ArrayList<>();

            String query = "SELECT log_type, summary_type FROM summary_info";
            try(Cursor cursor = executeSqlQueryForCursor(query)) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String logType = cursor.getString(0);
                    int type = cursor.getInt(1);

                    NPASummaryModel model = new NPASummaryModel(logType, type);
                    summaryModels.add(model);

                    cursor.moveToNext();
                }
            } catch (NXDDatabaseException ex) {
                throw ex;
            } catch (Exception e) {
                NPALogger.e("Exception : " + e.toString() + ", Query : " + query);
                throw NXDExceptionManager.INSTANCE.createDatabaseException(e);
            }

            return summaryModels;
        }
    }

    //summary_info table all info delete & return list
    public Map<String, Object> popSummaryInfo() {
        synchronized (LOCK) {
            List<NPASummaryModel> resultList = null;
            SQLiteDatabase database = null;
            try {
                database = getSQLiteDatabaseWithRetries();
                // The read and delete below use the same helper connection on this thread, so both
                // run inside this transaction.
                database.beginTransaction();
                resultList = getTotalSummaryInfo();

                String deleteQuery = "DELETE FROM summary_info";
                executeSqlQuery(deleteQuery);

                database.setTransactionSuccessful();
            } catch (NXDDatabaseException ex) {
                //error stop scheduler and send.
                NPALogManager.getInstance().stopScheduler(-1);
                NXDExceptionManager.INSTANCE.writeUncaughtException(ex);
            } finally {
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            }

            if (resultList == null) {
                return null;
            } else {
                return NPALogMapper.INSTANCE.convertToSummaryInfo(resultList);
            }
        }
    }

    /**
     * Uses the database passed in by onUpgrade instead of opening one through the helper while it
     * is still opening. Returns 0 when there is no sequence row or the query fails.
     */
    public int getLogCommonInfoSeq(SQLiteDatabase database) {
        synchronized (LOCK) {
            int seqNo = 0;
            try(Cursor c = database.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = 'log_common_info'", null)) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    seqNo = c.getInt(0);
                }
            } catch (Exception e) {
                NPALogger.e("getLogCommonInfoSeq, " + e.toString());
            }

            return seqNo;
        }
    }

    /**
     * Tries up to five times to get the writable connection and sleeps count times 400 ms after
     * each lock or open failure. On the fifth such failure it throws the first failure wrapped as
     * NXDDatabaseException. Any other exception is wrapped and thrown at once without retrying.
     */
    private SQLiteDatabase getSQLiteDatabaseWithRetries() throws NXDDatabaseException {
        synchronized (LOCK) {
            int sleepMilliSecs = 0;
            SQLiteException exception = null;
            int count = 0;

            while (true) {
                try {
                    return this.getConnection();
                } catch (SQLiteCantOpenDatabaseException | SQLiteDatabaseLockedException ex) {
                    // Keeps the first failure, not the last one, so the thrown exception shows
                    // what went wrong at the start of the retries.
                    if (exception == null) {
                        exception = ex;
                    }

                    if (++count >= DATABASE_OPEN_RETRY_MAX) {
                        throw NXDExceptionManager.INSTANCE.createDatabaseException(exception);
                    }

                    sleepMilliSecs = (count * DATABASE_OPEN_RETRY_BACK_OFF);

                    // Sleeps while holding LOCK, so every other database call waits for the whole
                    // retry sequence, up to 4000 ms.
                    SystemClock.sleep(sleepMilliSecs);
                } catch (Exception ex) {
                    throw NXDExceptionManager.INSTANCE.createDatabaseException(ex);
                }
            }
        }
    }
}
