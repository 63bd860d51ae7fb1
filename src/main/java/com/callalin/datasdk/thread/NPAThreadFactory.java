/*
 * Creates the SDK's worker threads with numbered names and marks them daemon, so they never keep
 * the JVM from exiting.
 */
package com.callalin.datasdk.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the SDK's worker threads: daemon NPADefaultThreads, so each gets the uncaught exception
 * handler.
 */
public class NPAThreadFactory implements ThreadFactory {
    /**
     * Static, so numbering continues across every factory instance: the first thread is "NPA
     * Worker Thread-1", the next "-2".
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        NPADefaultThread thread = new NPADefaultThread(runnable, "NPA Worker Thread-" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
