/*
 * Drains touch events collected by NPADisplayEventInfo and turns them into queued log entries. run
 * records the current uptime tick, then calls enqueueUserEventLog. That method takes the
 * accumulated events, which swaps an empty container in behind them, receives them split into
 * chunks of at most 20, and enqueues one NPAUserEventLog per chunk on NPAMsgHandlerThread.
 */
package com.callalin.datasdk.feature.inputevent;

import android.os.SystemClock;

import com.callalin.datasdk.core.NPAMsgHandlerThread;
import com.callalin.datasdk.log.NPAUserEventLog;
import com.callalin.datasdk.util.NPALogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NPAUserEventWorker implements Runnable {
    /**
     * Default period of 10000, read together with userEventTimeType (milliseconds), which means 10
     * seconds.
     */
    private long userEventPeriod = 10000;              // 기본 10초 주기
    private TimeUnit userEventTimeType = TimeUnit.MILLISECONDS;
    /**
     * Static, so it holds the elapsedRealtime of the latest run across all instances.
     */
    public static long executeTickTime;


    public long getUserEventPeriod() {
        return userEventPeriod;
    }

    public void setUserEventPeriod(long userEventPeriod) {
        this.userEventPeriod = userEventPeriod;
    }

    public TimeUnit getUserEventTimeType() {
        return userEventTimeType;
    }

    public void setUserEventTimeType(TimeUnit userEventTimeType) {
        this.userEventTimeType = userEventTimeType;
    }

    /**
     * UserEventLog 를 로그 저장 컨테이너에 enqueue
     *
     */
    public static void enqueueUserEventLog() {
        List<List<String>> dividedTouchEventList;
        NPAUserEventLog userEventLog;
        int enqueueCount = 0;

        if (!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        // Example: 45 collected events come back as chunks of 20, 20 and 5, producing three logs.
        // It returns null when nothing was collected since the last drain.
        dividedTouchEventList = NPADisplayEventInfo.getInstance().getDividedTouchEventList();
        if (dividedTouchEventList == null) {
            return;
        }

        for (int i=0; i < dividedTouchEventList.size(); i++) {
            List<String> eventList = dividedTouchEventList.get(i);

            userEventLog = new NPAUserEventLog();

            userEventLog.setEvents(eventList);
            // user Event Log 생성
            userEventLog.createLogBody();

            // 로그 저장 컨테이너에 Enqueue
            NPAMsgHandlerThread.getInstance().enqueueInnerLog(userEventLog);
            enqueueCount++;

            NPALogger.i("enqueueUserEventLog(), Touch event Log is inserted in Database. EventLog enqueue Count : " + enqueueCount);
        }

        NPALogger.d("NxUserEventLog, Current Thread : " + Thread.currentThread().getName());
    }

    /**
     * 수집된 Touch Event List 를 분리하여 Log 저장 로직에 전달
     *
     */
    public void run() {
        executeTickTime = SystemClock.elapsedRealtime();

        // The exception is caught and only logged, so it does not escape run to whatever thread
        // executes this worker.
        try {
            enqueueUserEventLog();
        } catch (Exception exception) {
            NPALogger.e("NxUserEventWorker(), Error : " + exception.getMessage());
        }
    }
}
