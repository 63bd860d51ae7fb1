/*
 * Runs a daemon thread with its own Looper so that SDK requests are carried out one at a time on
 * that thread. startAndWait starts the thread and blocks until run has created msgHandler and
 * called signal. After that, onHandledLog and the helper methods post messages: the what field
 * selects an NPALogManager call and obj carries the request log. Messages are handled in the order
 * they are posted.
 */
package com.callalin.datasdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.log.NPAInitializeLog;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.thread.NPADefaultThread;
import com.callalin.datasdk.util.NPALogger;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPAMsgHandlerThread extends NPADefaultThread {

    private static final String NPA_HANDLER_THREAD_NAME = "NPA Handler Thread";

    /**
     * Request codes carried in Message.what; only codes with a case in handleMessage trigger an
     * action.
     */
    public static final int REQUEST_INITIALIZE = 0;
    public static final int REQUEST_CUSTOM_INITIALIZE = 1;
    public static final int REQUEST_START_SCHEDULER = 2;
    public static final int REQUEST_STOP_SCHEDULER = 3;
    public static final int REQUEST_SET_USER_INFO = 4;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 5;
    public static final int REQUEST_SET_EXTRA_BODY_COMMON_INFO = 6;
    public static final int REQUEST_LOG = 7;
    public static final int REQUEST_INNER_LOG = 8;
    public static final int REQUEST_SENSOR_LOG = 9;
    public static final int REQUEST_PERIODIC_INFO_USER_LOG = 10;
    public static final int REQUEST_REMOVE_PERIODIC_INFO_USER_LOG = 11;
    public static final int REQUEST_SET_PERIOD = 12;
    public static final int REQUEST_SET_EXTRA_COMMONFIELD = 13;
    public static final int REQUEST_REMOVE_EXTRA_COMMONFIELD = 14;

    private Handler msgHandler;
    private NPALogManager logManager;

    private static NPAMsgHandlerThread instance;

    /**
     * This lock and condition serve only the startup handshake between startAndWait and run.
     */
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    private NPAMsgHandlerThread() {
        super(NPA_HANDLER_THREAD_NAME);
        // Daemon status keeps this thread from blocking process exit.
        setDaemon(true);

        logManager = NPALogManager.getInstance();
    }

    public static NPAMsgHandlerThread getInstance() {
        if (instance == null)
            instance = new NPAMsgHandlerThread();

        return instance;
    }

    @Override
    public void run() {
        // Looper.prepare must run on this thread before the Handler is built, so the handler binds
        // to this thread's queue.
        Looper.prepare();

        msgHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // obj is cast to the subtype each case expects, so a code posted with the wrong
                // log type throws ClassCastException on this thread.
                NXPLog nxpLog = (NXPLog) msg.obj;
                switch (msg.what) {
                    case REQUEST_INITIALIZE:
                        logManager.initialize((NPAInitializeLog) nxpLog);
                        break;
                    case REQUEST_CUSTOM_INITIALIZE:
                        logManager.customInitialize((NPAInitializeLog) nxpLog);
                        break;
                    case REQUEST_START_SCHEDULER:
                        logManager.startScheduler((NPARequestLog) nxpLog);
                        break;
                    case REQUEST_STOP_SCHEDULER:
                        // The request object is ignored here; stopScheduler posts null.
                        logManager.stopScheduler(3);
                        break;
                    case REQUEST_SET_EXTRA_BODY_COMMON_INFO:
                        logManager.setExtraBodyCommonInfo((NPARequestLog) nxpLog);
                        break;
                    case REQUEST_SET_EXTRA_COMMONFIELD:
                        logManager.setExtraCommonField((NPARequestLog) nxpLog);
                        break;
                    case REQUEST_REMOVE_EXTRA_COMMONFIELD:
                        logManager.removeExtraCommonField((NPARequestLog) nxpLog);
                        break;
                    case REQUEST_LOG:
                        logManager.enqueueLog(nxpLog);
                        break;
                    case REQUEST_INNER_LOG:
                        logManager.enqueueInnerLog(nxpLog);
                        break;
                    case REQUEST_PERIODIC_INFO_USER_LOG:
                        logManager.startPeriodicInfoUser((NPAInfoUserLog) nxpLog);
                        break;
                    case REQUEST_REMOVE_PERIODIC_INFO_USER_LOG:
                        logManager.removePeriodicInfoUser(nxpLog);
                        break;
                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender((NPARequestLog)nxpLog);
                        break;
                }
            }
        };

        // Wakes startAndWait only after msgHandler is assigned; Looper.loop then blocks,
        // processing messages until the looper quits.
        signal();

        Looper.loop();
    }

    public boolean enqueueInnerLog(NXPLog nxpLog) {
        NPALogger.i("enqueueInnerLog() called by NexonAnalyticsSDK");
        // Logs are turned away with false until the state manager reports ready.
        if (!NPAStateManager.getInstance().isReadyState()) {
            return false;
        }
        onHandledLog(REQUEST_INNER_LOG, nxpLog);
        return true;
    }

    public Handler getMsgHandler() {
        return msgHandler;
    }

    /**
     * Requires msgHandler, which stays null until run has built it, so startAndWait must have
     * returned first. Returns false, and the message is dropped, when the looper is quitting or
     * has quit.
     */
    public boolean onHandledLog(int msgType, NXPLog nxpLog) {
        Handler handler = getMsgHandler();
        Message message = handler.obtainMessage();
        message.what = msgType;
        message.obj = nxpLog;
        boolean result = handler.sendMessage(message);

        if (!result) {
            NPALogger.e("Processing looper is exited!");
        }

        return result;
    }

    /**
     * The null check and the await happen under the same lock that signal takes, so if run has
     * already signalled, the check sees the handler and skips waiting. An interrupt ends the wait
     * and is only logged.
     */
    public void startAndWait() {
        start();

        handlerLock.lock();
        try {
            if(msgHandler == null) {
                NPALogger.e("startAndWait(), waiting...");
                condition.await();
            }
        } catch(InterruptedException i) {
            NPALogger.e("startAndWait : " + i.getMessage());
        } finally {
            handlerLock.unlock();
        }
    }

    protected void signal() {
        handlerLock.lock();
        try {
            condition.signalAll();
            NPALogger.i("Signal Looper!");
        } finally {
            handlerLock.unlock();
        }
    }

    /**
     * Only posts the request; the scheduler starts later on the handler thread, not within this
     * call.
     */
    public void startSchedulerAtPeriod(NPARequestLog inputNPALogModelBase){
        NPALogger.i("NPAMsgHandlerThread, Start Scheduler!");

        onHandledLog(REQUEST_START_SCHEDULER, inputNPALogModelBase);
    }

    public void stopScheduler(){
        NPALogger.i("NxMsgHandlerThread, Stop Scheduler!");

        onHandledLog(REQUEST_STOP_SCHEDULER, null);
    }
}
