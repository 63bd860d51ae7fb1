/*
 * Runs asynchronous work on the calling thread and holds that thread until the work reports back:
 * run calls startTask, then waits on a one-shot latch that onComplete releases, so a single-thread
 * executor running these tasks starts the next one only after completion. Exceptions from
 * startTask or the wait are logged, not rethrown.
 */
package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public abstract class NXPSimpleSerialTask implements Runnable
{
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    @Override
    public void run()
    {
        try
        {
            startTask();
            // Returns at once if onComplete already ran; if onComplete is never called, this
            // thread stays blocked.
            countDownLatch.await();
        }
        catch (Exception e)
        {
            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", "stackTrace", Arrays.toString(e.getStackTrace()));
        }
    }

    public abstract void startTask();

    public void onComplete()
    {
        countDownLatch.countDown();
    }
}
