/*
 * Builds the SDK summary log from the summary data and summary times held in the log repository.
 * It adds begin and end timestamps, plus the log server address and protocol taken from static
 * fields of the send worker. createLogBody returns false, with no body set, when there is no
 * summary or no time model.
 */
package com.callalin.datasdk.log;

import com.callalin.datasdk.core.NPALogSendWorker;
import com.callalin.datasdk.feature.summary.NPASummaryLogInfo;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.NPASummaryTimeModel;
import com.callalin.datasdk.util.NPAConvertUtil;
import com.callalin.datasdk.util.NPALogger;

import java.util.Map;

public class NPASummaryLog extends NXPLog {

    public NPASummaryLog() {
        super(false, NPASummaryLogInfo.TYPE_SDK_SUMMARY, 0);
    }

    @Override
    public boolean createLogBody() {
        NPALogger.i("setLogBody in NxSummaryLog");

        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();

        Map<String, Object> summary = logRepository.popSummaryInfo();

        if (summary == null || summary.isEmpty()) {
            return false;
        }

        // Reached only after a non-empty summary is found, so the summary time is fetched and
        // updated only when a log is about to be built.
        NPASummaryTimeModel summaryDateTime = logRepository.fetchAndUpdateSummaryTime();

        if (summaryDateTime == null) {
            return false;
        }

        String summaryBeginDateTime = NPAConvertUtil.convertToTimeString(summaryDateTime.getSummaryBeginTime());

        String summaryEndDateTime = NPAConvertUtil.convertToTimeString(summaryDateTime.getSummaryCurrentTime());
        // The time strings and server fields are written into the same map the repository
        // returned, and that map becomes the body.
        summary.put(NPASummaryLogInfo.KEY_BEGIN_DATETIME, summaryBeginDateTime);
        summary.put(NPASummaryLogInfo.KEY_END_DATETIME, summaryEndDateTime);

        summary.put(NPASummaryLogInfo.KEY_LOG_SERVER_ADDRESS, NPALogSendWorker.logSendHostUri);
        summary.put(NPASummaryLogInfo.KEY_LOG_SERVER_PROTOCOL, NPALogSendWorker.logProtocol);

        super.setLogBody(summary);

        return true;
    }
}
