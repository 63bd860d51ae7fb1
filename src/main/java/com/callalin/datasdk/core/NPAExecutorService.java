/*
 * Creates and hands out a fixed set of executors, one per kind of work, all drawing threads from
 * one NPAThreadFactory, as a lazily built singleton. Callers pick an executor through its getter
 * and submit work to it.
 */
package com.callalin.datasdk.core;

import com.callalin.datasdk.thread.NPAThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class NPAExecutorService {

    private ScheduledExecutorService sendLogExecutorService;
    private ScheduledExecutorService additionalExecutorService;

    private ScheduledExecutorService inputDiskIoExecutorService;
    private ScheduledExecutorService outputDiskIoExecutorService;

    private ExecutorService cachedExecutorService;

    /**
     * Built on the first getInstance call; all five executors live as long as this instance.
     */
    private static NPAExecutorService INSTANCE = null;

    private NPAExecutorService() {
        // One factory instance supplies the threads for every executor below.
        NPAThreadFactory threadFactory = new NPAThreadFactory();
        sendLogExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        additionalExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // A single core thread, so reads submitted here run one at a time.
        inputDiskIoExecutorService = Executors.newScheduledThreadPool(1, threadFactory);
        // Two core threads, so up to two writes can run at the same moment.
        outputDiskIoExecutorService = Executors.newScheduledThreadPool(2, threadFactory);
        // The getter exposes this only as an ExecutorService, but it is a single-threaded
        // scheduled executor, so its tasks run one at a time.
        cachedExecutorService = Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public static NPAExecutorService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAExecutorService();
        }

        return INSTANCE;
    }

    public ScheduledExecutorService getSendLogExecutorService() {
        return sendLogExecutorService;
    }

    public ScheduledExecutorService getAdditionalExecutorService() {
        return additionalExecutorService;
    }

    public ScheduledExecutorService getInputDiskIoExecutorService() {
        return inputDiskIoExecutorService;
    }

    public ScheduledExecutorService getOutputDiskIoExecutorService() {
        return outputDiskIoExecutorService;
    }

    public ExecutorService getCachedExecutorService() {
        return cachedExecutorService;
    }
}
