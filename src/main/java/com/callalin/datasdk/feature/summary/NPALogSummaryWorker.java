/*
 * Runnable that builds one summary log per run and hands it to the shared message handler thread
 * for queueing. Each run first stores the time since boot in the static executeTickTime, so other
 * code can read when a summary last ran. When the summary log reports that it has no body, nothing
 * is queued. The period and time-unit fields are only held and exposed through getters and
 * setters, and run() does not read them.
 */
package com.callalin.datasdk.feature.summary;

import android.os.SystemClock;

import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.log.NPASummaryLog;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.NPASummaryTimeModel;
import com.callalin.datasdk.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPALogSummaryWorker implements Runnable {

    public static long executeTickTime;//Summary 발생된 시간(부팅 이후 경과 시간)
    /**
     * The default period is 3 * 60 * 1000 = 180000, which is 3 minutes under the default
     * millisecond unit.
     */
    private long summaryPeriod = 3 * 60 * 1000;
    private  TimeUnit summaryTimeType = TimeUnit.MILLISECONDS;

    public long getSummaryPeriod() {
        return summaryPeriod;
    }

    public void setSummaryPeriod(long summaryPeriod) {
        this.summaryPeriod = summaryPeriod;
    }

    public TimeUnit getSummaryTimeType() {
        return summaryTimeType;
    }

    public void setSummaryTimeType(TimeUnit summaryTimeType) {
        this.summaryTimeType = summaryTimeType;
    }

    /**
     * Returns true only when the repository hands back a begin time.
     */
    static public boolean initalizeSummaryBeginTime(){
        // Only the null check of the returned model is used, and its contents are discarded.
        NPASummaryTimeModel beginTimeStr = NPALogRepositoryImpl.getInstance().fetchAndUpdateSummaryTime();

        return beginTimeStr != null;
    }

    @Override
    public void run() {
        // This is set before the try block, so the tick time moves forward even when building or
        // queueing the log fails.
        NPALogSummaryWorker.executeTickTime = SystemClock.elapsedRealtime();

        try{
            NPASummaryLog NPASummaryLog = new NPASummaryLog();
            //Summary Log Body가 없는 경우, 강제로 queue 삽입을 종료시킨다.
            boolean bCreateLogBody = NPASummaryLog.createLogBody();
            // A false result ends this run with nothing queued.
            if(!bCreateLogBody) return;

            //send summary message to logger worker
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(NPASummaryLog);

            NPALogger.d("SummaryLog is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        }catch(Exception e){
            // Exceptions from building or queueing are logged here and do not propagate out of
            // run().
            NPALogger.e("NxLogSummaryWorker(), Error : " + e.getMessage());
        }
    }
}
