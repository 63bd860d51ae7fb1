/*
 * Turns log models into chunked SQL row lists that stay within the row limit, and joins ids into
 * one comma-separated list; it builds text only and runs no statement.
 */
package com.callalin.datasdk.storage;

import com.callalin.datasdk.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the value lists that NPADatabase puts into its bulk statements.
 */
public enum NPADatabaseQueryUtil {
    /**
     * The enum's single constant is the one shared instance.
     */
    INSTANCE;

    /**
     * SQLite takes at most 500 rows in one VALUES list.
     */
    private static final int BULK_ROW_LIMIT = 500;

    /**
     * One "( 'type', n ), ( 'type', n )" list per 500 models, in the column order log_type,
     * summary_type; quotes in a type are doubled.
     */
    public List<String> createBulkSummaryInsertQuery(List<NPALogModel> models, int summaryType) {
        List<String> queryList = new ArrayList<>();
        StringBuilder values = new StringBuilder();
        // Counts rows in the current chunk; it resets to 0 when a chunk closes, so a new chunk
        // starts without a comma.
        int count = 0;
        for (NPALogModel model : models) {
            if (count > 0) {
                values.append(", ");
            }
            // A null type becomes an empty quoted string, and a type such as a'b becomes a''b so
            // that it cannot end the literal.
            String logType = model.getLogType() == null ? "" : model.getLogType().replace("'", "''");
            values.append(NPAStringUtil.formatWithUSLocale("( '%s', %d )", logType, summaryType));
            // With 1201 models this closes chunks at 500 and 1000, and the last 201 rows are added
            // after the loop.
            if (++count == BULK_ROW_LIMIT) {
                queryList.add(values.toString());
                values.setLength(0);
                count = 0;
            }
        }
        // Empty input adds nothing here, so the method returns an empty list.
        if (count > 0) {
            queryList.add(values.toString());
        }
        return queryList;
    }

    /**
     * "1, 2, 3" for the ids 1, 2 and 3.
     */
    public String createBulkLogIdsQuery(List<Long> logIds) {
        StringBuilder ids = new StringBuilder();
        for (Long logId : logIds) {
            if (ids.length() > 0) {
                ids.append(", ");
            }
            ids.append(logId.longValue());
        }
        return ids.toString();
    }
}
