/*
 * Process-wide clock helper, kept as a singleton created on first use. Time sync writes timeDiff
 * and the sync flags, and readers add timeDiff to the wall clock to get server-aligned time.
 * Uptimes come from elapsedRealtime, which keeps counting through deep sleep and ignores
 * wall-clock changes. The two foreground uptimes are set by callers and read together by
 * getBackgroundStayTime.
 */
package com.callalin.datasdk.core;

import android.os.SystemClock;

/**
 * Device time and its offset to the log server's time (timeDiff, set by the time sync), and the
 * uptimes at which the game screen was entered and left.
 */
public class NPATimeManager {
    /**
     * Captured when the singleton is built, so uptimes count from the first getInstance call, not
     * from process start.
     */
    private final long sdkStartUpTime = SystemClock.elapsedRealtime();
    private volatile long timeDiff;
    private volatile boolean timeSync;
    private volatile boolean retryTimeSync;
    private long foregroundEnterUpTime;
    private long foregroundLeaveUpTime;

    public static NPATimeManager getInstance() {
        return NPATimeManager.Singleton.INSTANCE;
    }

    private static class Singleton {
        private static final NPATimeManager INSTANCE = new NPATimeManager();
    }

    /**
     * UTC epoch milliseconds of the device clock.
     */
    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Device time corrected by the offset to the server time.
     */
    public long getFixedCurrentTime() {
        // Example: a device clock of 1,000,000 with a timeDiff of -2,500 gives 997,500. Until
        // something sets it, timeDiff is 0 and this equals the device clock.
        return getCurrentTimestamp() + timeDiff;
    }

    /**
     * Milliseconds since the SDK started in this process.
     */
    public long getCurrentUpTimestamp() {
        return SystemClock.elapsedRealtime() - sdkStartUpTime;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }

    public boolean isRetryTimeSync() {
        return retryTimeSync;
    }

    public void setRetryTimeSync(boolean retryTimeSync) {
        this.retryTimeSync = retryTimeSync;
    }

    public void setForegroundEnterUpTime(long foregroundEnterUpTime) {
        this.foregroundEnterUpTime = foregroundEnterUpTime;
    }

    public void setForegroundLeaveUpTime(long foregroundLeaveUpTime) {
        this.foregroundLeaveUpTime = foregroundLeaveUpTime;
    }

    /**
     * Time spent in the background before the last entry to the game screen; 0 until the screen
     * has been left once.
     */
    public long getBackgroundStayTime() {
        // Example: leaving at 10,000 and entering at 25,000 returns 15,000. If the last leave is
        // later than the last entry, meaning the app is still in the background, the result is 0.
        if (foregroundLeaveUpTime == 0 || foregroundEnterUpTime < foregroundLeaveUpTime) {
            return 0;
        }
        return foregroundEnterUpTime - foregroundLeaveUpTime;
    }
}
