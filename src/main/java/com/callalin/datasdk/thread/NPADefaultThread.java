/*
 * Thread subclass whose every constructor registers the new thread with
 * NXDExceptionManager.INSTANCE right after the superclass constructor runs, so the manager's
 * uncaught exception handling is in place before the thread can be started.
 */
package com.callalin.datasdk.thread;

import com.callalin.datasdk.exception.NXDExceptionManager;

/**
 * <p> Default Thread override for set UncaughtExceptionHandler </p>
 */
public class NPADefaultThread extends Thread {

    public NPADefaultThread() {
        super();
        NXDExceptionManager.INSTANCE.registerUncaughtExceptionHandler(this);
    }

    public NPADefaultThread(String threadName) {
        // A stack size of 0 tells Thread to ignore the size parameter.
        this(null, null, threadName, 0);
    }

    public NPADefaultThread(Runnable runnable, String threadName) {
        this(null, runnable, threadName, 0);
    }

    public NPADefaultThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        super(group,runnable,threadName,stackSize);
        NXDExceptionManager.INSTANCE.registerUncaughtExceptionHandler(this);
    }
}
