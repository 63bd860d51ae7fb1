/*
 * Holds the SQL text for the SDK's SQLite log store as string constants; the enum has no behavior
 * beyond being a holder. Rows in log point through log_key at a row in log_common_info, which
 * carries the time diff, the time sync flag and the country name. summary_info keeps summary
 * records, and summary_sub_info keeps a single begin time. Most constants are templates with %s
 * and %d slots that the repository fills through NPAStringUtil.formatWithUSLocale before running
 * them. The DELETE_*_WHERE constants are conditions without the WHERE keyword; the repository
 * passes DELETE_LOG_COMMON_WHERE_LOG_KEY, together with a table name, to deleteSqlQuery.
 */
package com.callalin.datasdk.storage;

public enum NPADatabaseQuery {

    /**
     * Queries are static fields read through the type name, so this constant is not needed to
     * reach them.
     */
    INSTANCE;

    public static final String TABLE_NAME_LOG = "log";
    public static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
    public static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
    public static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
    public static final String TABLE_NAME_FUNNELS = "funnels";
    /**
     * SQLite's internal table that records the highest AUTOINCREMENT value per table; it is read
     * and written by SELECT_LOG_COMMON_INFO_SEQ and INSERT_LOG_COMMON_INFO_SEQ.
     */
    private static final String TABLE_NAME_SQLITE_SEQUENCE = "sqlite_sequence";

    private static final String COLUMN_LOG_KEY = "log_key";
    private static final String COLUMN_LOG_ID = "log_id";
    private static final String COLUMN_CONTENTS = "contents";
    private static final String COLUMN_LOG_TYPE = "log_type";
    private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
    private static final String COLUMN_TIME_DIFF = "time_diff";
    private static final String COLUMN_TIME_SYNC = "time_sync";
    private static final String COLUMN_COUNTRY_NAME = "country_name";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_SUMMARY_TYPE = "summary_type";
    private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";
    private static final String COLUMN_SEQ = "seq";
    private static final String COLUMN_NAME = "name";

    /**
     * log_id is AUTOINCREMENT, so ordering by it gives insertion order, and the ASC and DESC
     * queries below use that to pick the oldest or newest rows.
     */
    public static final String CREATE_LOG_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG + "(" +
                    COLUMN_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_CONTENTS + " TEXT, " +
                    COLUMN_LOG_TIME + " INTEGER, " +
                    COLUMN_LOG_KEY + " INTEGER, " +
                    COLUMN_LOG_TYPE + " TEXT, " +
                    COLUMN_IS_NXLOG_TYPE + " INTEGER, " +
                    "FOREIGN KEY(" + COLUMN_LOG_KEY + ") REFERENCES " + TABLE_NAME_LOG_COMMON_INFO + " (" + COLUMN_LOG_KEY + ") );";

    /**
     * Has no key or uniqueness constraint, so the same log type and summary type pair can appear
     * any number of times.
     */
    public static final String CREATE_SUMMARY_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_INFO + "(" +
                    COLUMN_LOG_TYPE + " TEXT, " +
                    COLUMN_SUMMARY_TYPE + " INTEGER );";

    /**
     * Meant to hold a single row, which is read and updated through ROWID = 1.
     */
    public static final String CREATE_SUMMARY_SUB_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_SUMMARY_SUB_INFO + "(" +
                    COLUMN_SUMMARY_BEGIN_TIME + " INTEGER );";

    /**
     * AUTOINCREMENT keeps log_key values from being reused after deletes, because SQLite tracks
     * the highest one in sqlite_sequence; time_sync defaults to 0 and country_name to NULL.
     */
    public static final String CREATE_LOG_COMMON_INFO_TABLE =
            "CREATE TABLE " + TABLE_NAME_LOG_COMMON_INFO + "(" +
                    COLUMN_LOG_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_TIME_DIFF + " INTEGER, " +
                    COLUMN_TIME_SYNC + " INTEGER DEFAULT 0, " +
                    COLUMN_COUNTRY_NAME + " TEXT)";

    /**
     * Adds country_name to an existing log_common_info table created without it; SQLite rejects
     * the statement if the column is already there.
     */
    public static final String ALTER_TABLE_ADD_COUNTRY_NAME = "ALTER TABLE " + TABLE_NAME_LOG_COMMON_INFO +
            " ADD COLUMN " + COLUMN_COUNTRY_NAME + " TEXT DEFAULT NULL";

    /**
     * The %s table name goes inside single quotes, which SQLite accepts as an identifier in this
     * position.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS '%s'";

    /**
     * Frees unused pages only when the database's auto_vacuum mode is INCREMENTAL.
     */
    public static final String PRAGMA_INCREMENTAL_VACUUM = "PRAGMA incremental_vacuum;";

    /**
     * On a database that already has tables, SQLite applies this mode change only after a full
     * VACUUM.
     */
    public static final String PRAGMA_AUTO_VACUUM_INCREMENTAL = "PRAGMA auto_vacuum = INCREMENTAL;";

    /**
     * A condition only, with no WHERE keyword; %s takes a comma-separated id list, for example 3,
     * 4, 7 giving log_id IN ( 3, 4, 7 ).
     */
    public static final String DELETE_LOG_WHERE_SELECTED_LOG_ID =
            "log_id IN ( %s )";

    /**
     * Condition only; %d is the log_key of the row to delete.
     */
    public static final String DELETE_LOG_COMMON_WHERE_LOG_KEY =
            "log_key = %d";

    /**
     * Removes every summary row, since there is no condition.
     */
    public static final String DELETE_SUMMARY_INFO =
            "DELETE FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * Every value is quoted, including the %d ones; SQLite's INTEGER affinity turns text such as
     * '42' back into the number 42. Arguments go in the order contents, log_time, log_key,
     * log_type, flag.
     */
    public static final String INSERT_LOG =
            "INSERT INTO " + TABLE_NAME_LOG + "(" +
                    COLUMN_CONTENTS + ", " +
                    COLUMN_LOG_TIME + ", " +
                    COLUMN_LOG_KEY + ", " +
                    COLUMN_LOG_TYPE + ", " +
                    COLUMN_IS_NXLOG_TYPE + ") " +
                    "VALUES ( '%s', '%d', '%d', '%s', '%d' )";

    /**
     * Supplies only time_diff, so SQLite assigns the next log_key itself; createLogKey passes 0
     * here.
     */
    public static final String INSERT_TIME_DIFF =
            "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " (" +
                    COLUMN_TIME_DIFF + ") " +
                    "VALUES ( %d );";

    /**
     * Sets log_key explicitly; the arguments are the key, the time diff, time sync as 0 or 1, and
     * the country name.
     */
    public static final String INSERT_LOG_KEY_WITH_INFO =
            "INSERT INTO " + TABLE_NAME_LOG_COMMON_INFO + " ( " +
                    COLUMN_LOG_KEY + ", " +
                    COLUMN_TIME_DIFF + ", " +
                    COLUMN_TIME_SYNC + ", " +
                    COLUMN_COUNTRY_NAME + ") " +
                    "VALUES ( %d, %d, %d, '%s' );";

    /**
     * Arguments are the time diff, time sync as 0 or 1, then the key.
     */
    public static final String UPDATE_TIME_DIFF_AND_TIME_SYNC =
            "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " " +
                    "SET " + COLUMN_TIME_DIFF + " = %d" + ", " + COLUMN_TIME_SYNC + " = %d " +
                    " WHERE " + COLUMN_LOG_KEY + " = %d;";

    public static final String UPDATE_COUNTRY_NAME =
            "UPDATE " + TABLE_NAME_LOG_COMMON_INFO + " " +
                    "SET " + COLUMN_COUNTRY_NAME + " = '%s' " +
                    " WHERE " + COLUMN_LOG_KEY + " = %d;";

    /**
     * Returns the logs of one key, oldest first, capped by the second %d. The inner join drops any
     * log whose key has no common-info row. The eight columns come back in this order, which a
     * reader indexing by position must follow.
     */
    public static final String SELECT_LOG =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME + " " +
                    "FROM " +
                    TABLE_NAME_LOG + " " +
                    "INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " " +
                    "ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " " +
                    "WHERE " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY +
                    " = %d " +
                    "ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC " +
                    "LIMIT %d ;";

    /**
     * Same columns and join as SELECT_LOG, but across all keys and newest first.
     */
    public static final String SELECT_LATEST_LOG =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME + " " +
                    "FROM " +
                    TABLE_NAME_LOG + " " +
                    "INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " " +
                    "ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " " +
                    "ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " DESC " +
                    "LIMIT %d ;";

    /**
     * Same columns and join again, across all keys and oldest first.
     */
    public static final String SELECT_LOG_INFO_WITH_LIMIT =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_DIFF + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_TIME_SYNC + ", " +
                    TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_COUNTRY_NAME + " " +
                    "FROM " +
                    TABLE_NAME_LOG + " " +
                    "INNER JOIN " + TABLE_NAME_LOG_COMMON_INFO + " " +
                    "ON " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + " " +
                    "ORDER BY " + TABLE_NAME_LOG + "." + COLUMN_LOG_ID + " ASC " +
                    "LIMIT %d ;";

    /**
     * Finds logs whose log_key has no matching log_common_info row; only the five log columns are
     * selected, because there is no row to join.
     */
    public static final String SELECT_LOG_WHERE_NOT_EXIST_LOG_KEY =
            "SELECT " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_ID + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_CONTENTS + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TIME + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_LOG_TYPE + ", " +
                    TABLE_NAME_LOG + "." + COLUMN_IS_NXLOG_TYPE + " " +
                    "FROM " +
                    TABLE_NAME_LOG + " " +
                    "WHERE " + COLUMN_LOG_ID + " IN (SELECT " +
                    COLUMN_LOG_ID + " " +
                    "FROM " +
                    TABLE_NAME_LOG + " " +
                    "WHERE NOT EXISTS (" +
                    "SELECT " +
                    COLUMN_LOG_KEY + " " +
                    "FROM " +
                    TABLE_NAME_LOG_COMMON_INFO + " " +
                    "WHERE " + TABLE_NAME_LOG + "." + COLUMN_LOG_KEY + " = " + TABLE_NAME_LOG_COMMON_INFO + "." + COLUMN_LOG_KEY + "" +
                    ")" +
                    ");";

    /**
     * Arguments are the log type, then the summary type.
     */
    public static final String INSERT_SUMMARY_INFO =
            "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " ( " +
                    COLUMN_LOG_TYPE + ", " +
                    COLUMN_SUMMARY_TYPE + " ) " +
                    "VALUES ( '%s', %d )";

    /**
     * Creates the single begin time row when none exists yet.
     */
    public static final String INSERT_SUMMARY_BEGIN_TIME =
            "INSERT INTO " + TABLE_NAME_SUMMARY_SUB_INFO + " ( " +
                    COLUMN_SUMMARY_BEGIN_TIME + " ) " +
                    "VALUES ( %d )";

    /**
     * Relies on the begin time row being ROWID 1, which is the rowid SQLite gives the first row
     * inserted into the empty table.
     */
    public static final String UPDATE_SUMMARY_BEGIN_TIME =
            "UPDATE " + TABLE_NAME_SUMMARY_SUB_INFO + " " +
                    "SET " + COLUMN_SUMMARY_BEGIN_TIME + " = %d" +
                    " WHERE ROWID = 1";

    public static final String SELECT_SUMMARY_INFO =
            "SELECT " +
                    COLUMN_LOG_TYPE + ", " +
                    COLUMN_SUMMARY_TYPE +
                    " FROM " + TABLE_NAME_SUMMARY_INFO;

    /**
     * %s receives ready-made value tuples such as ('a', 1), ('b', 2); with no column list, each
     * tuple must follow the table's column order, log_type then summary_type.
     */
    public static final String INSERT_BULK_SUMMARY_INFO =
            "INSERT INTO " + TABLE_NAME_SUMMARY_INFO + " VALUES %s;";

    /**
     * Yields an empty result when no row exists.
     */
    public static final String SELECT_SUMMARY_BEGIN_TIME =
            "SELECT " +
                    COLUMN_SUMMARY_BEGIN_TIME +
                    " FROM " + TABLE_NAME_SUMMARY_SUB_INFO +
                    " WHERE ROWID = 1";

    /**
     * Counts log rows; COUNT over the primary key counts every row.
     */
    public static final String SELECT_COUNT =
            "SELECT COUNT(" + COLUMN_LOG_ID + ") FROM " + TABLE_NAME_LOG;

    /**
     * Returns the highest, that is the newest, log_key.
     */
    public static final String SELECT_LATEST_LOG_KEY =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " DESC LIMIT 1";

    /**
     * Returns the lowest, that is the oldest, log_key.
     */
    public static final String SELECT_LOG_KEY =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " ORDER BY " + COLUMN_LOG_KEY + " ASC LIMIT 1;";

    /**
     * Reads the AUTOINCREMENT counter for log_common_info, which can be higher than any existing
     * key after deletes; no row comes back if the table has never had an insert.
     */
    public static final String SELECT_LOG_COMMON_INFO_SEQ =
            "SELECT " + COLUMN_SEQ + " FROM " + TABLE_NAME_SQLITE_SEQUENCE + " WHERE " + COLUMN_NAME + " = '" + TABLE_NAME_LOG_COMMON_INFO + "'";

    public static final String SELECT_COUNTRY_NAME =
            "SELECT " + COLUMN_COUNTRY_NAME + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d ";

    /**
     * Returns any key other than the given one; without ORDER BY, SQLite decides which row comes
     * first.
     */
    public static final String SELECT_EXIST_LOG_KEY_EXCEPT_FOR =
            "SELECT " + COLUMN_LOG_KEY + " FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE NOT " + COLUMN_LOG_KEY + " = %d ";

    /**
     * log_key is the primary key, so the count is always 0 or 1.
     */
    public static final String SELECT_IS_EXIST_CURRENT_KEY =
            "SELECT COUNT(" + COLUMN_LOG_KEY + ") FROM " + TABLE_NAME_LOG_COMMON_INFO + " WHERE " + COLUMN_LOG_KEY + " = %d";

    /**
     * Writes a row into sqlite_sequence; the arguments are the table name and the seq value.
     */
    public static final String INSERT_LOG_COMMON_INFO_SEQ =
            "INSERT INTO " + TABLE_NAME_SQLITE_SEQUENCE + " (" + COLUMN_NAME + ", " + COLUMN_SEQ + ") " +
                    "VALUES ( '%s', %d );";

}
