/*
 * Holds the key names and result codes that describe an SDK summary log. The keys cover the type
 * name, the begin and end times, the summary type, the count and total, the arrays of failed,
 * requested, sent and deleted messages, and the log server address and protocol.
 */
package com.callalin.datasdk.feature.summary;

public class NPASummaryLogInfo {

    /**
     * Type-name value that marks a record as an SDK summary.
     */
    public static final String TYPE_SDK_SUMMARY = "NXLog_SdkSummary";
    public final static String KEY_TYPENAME = "typename";
    public final static String KEY_BEGIN_DATETIME = "begin_datetime";
    public final static String KEY_END_DATETIME = "end_datetime";
    public final static String KEY_SUMMARY_TYPE = "summary_type";
    public final static String KEY_COUNT = "count";
    public final static String KEY_TOTAL = "total";
    public final static String KEY_FAILED_MESSAGES = "failed_messages_array";
    public final static String KEY_REQUESTED_MESSAGES = "requested_messages_array";
    public final static String KEY_SENT_MESSAGES = "sent_messages_array";
    public final static String KEY_DELETED_MESSAGES = "deleted_messages_array";

    public final static String KEY_LOG_SERVER_ADDRESS = "log_server_address";
    public final static String KEY_LOG_SERVER_PROTOCOL = "log_server_protocol";

    //Summary Value Result Type
    public final static int VALUE_SUMMARY_IGNORED = 0;
    /**
     * The result codes are consecutive ints from 0 for ignored up to 4 for deleted, so each code
     * maps to exactly one outcome.
     */
    public final static int VALUE_SUMMARY_FAILED = 1;
    public final static int VALUE_SUMMARY_REQUESTED = 2;
    public final static int VALUE_SUMMARY_SENT = 3;
    public final static int VALUE_SUMMARY_DELETED = 4;
}
