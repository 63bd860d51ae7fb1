/*
 * Runnable that builds one system snapshot log per run and hands it to the shared message handler
 * thread for queueing. Each run first stores the time since boot in the static executeTickTime,
 * which records when the last snapshot ran. When the snapshot log reports that it has no body, the
 * run ends with nothing queued. The period and time-unit fields are only held and exposed, and
 * run() does not use them.
 */
package com.callalin.datasdk.feature.systemsnapshot;

import android.os.SystemClock;

import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.log.NPASystemSnapshotLog;
import com.callalin.datasdk.util.NPALogger;

import java.util.concurrent.TimeUnit;

public class NPASnapshotWorker implements Runnable{

    public static long executeTickTime;//System Snapshot 발생된 시간(부팅 이후 경과 시간)
    private long snapshotPeriod = 10 * 60 * 1000;//default is 10 minute.
    private  TimeUnit snapshotTimeType = TimeUnit.MILLISECONDS;

    public long getSnapshotPeriod() {
        return snapshotPeriod;
    }

    /**
     * The parameter is named summaryPeriod, but it sets the snapshot period.
     */
    public void setSnapshotPeriod(long summaryPeriod) {
        this.snapshotPeriod = summaryPeriod;
    }

    public TimeUnit getSnapshotTimeType() {
        return snapshotTimeType;
    }

    public void setSnapshotTimeType(TimeUnit snapshotTimeType) {
        this.snapshotTimeType = snapshotTimeType;
    }


    @Override
    public void run() {
        // This is stamped before the try block, so the time updates even when the snapshot log
        // fails to build.
        NPASnapshotWorker.executeTickTime = SystemClock.elapsedRealtime();

        try{
            NPASystemSnapshotLog NPASystemSnapshotLog = new NPASystemSnapshotLog();
            //Snapshot Log Body가 없는경우 강제로 queue 삽입 종료시킴
            boolean bCreateLogBody = NPASystemSnapshotLog.createLogBody();
            // The tick time has already been updated when this early return skips queueing.
            if(!bCreateLogBody) return;

            //send system snapshot message to logger worker
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(NPASystemSnapshotLog);

            NPALogger.d("NxSnapshotWorker is Running and Enqueueing! Current Thread : " + Thread.currentThread().getName());
        }catch(Exception e){
            // Exceptions are logged and swallowed, so they never leave run().
            NPALogger.e("NxSnapshotWorker(), Error : " + e.getMessage());
        }
    }
}
