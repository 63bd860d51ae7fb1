/*
 * Serial task like the plain latch-based one, but it carries a callback of type T and a result of
 * type R. Subclasses start work in startTask and call onComplete(result). That posts
 * dispatchResult(callback, result) to the handler from NXPActivityUtil.INSTANCE.getMainHandler()
 * and releases the latch that run is waiting on.
 */
package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPActivityUtil;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public abstract class NXPToySerialTask<T, R> implements Runnable
{
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    private final T callback;

    public NXPToySerialTask(T callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        try
        {
            startTask();
            countDownLatch.await();
        }
        catch (Exception e)
        {
            ToyLog.e("SerialTask exception [" + e.getLocalizedMessage() + "]", "stackTrace", Arrays.toString(e.getStackTrace()));
        }
    }

    public abstract void startTask();

    public void onComplete(R result)
    {
        NXPActivityUtil.INSTANCE.getMainHandler().post(() -> dispatchResult(callback, result));
        // The release comes right after posting, so dispatchResult may run on that handler after
        // the next queued task has already started.
        countDownLatch.countDown();
    }

    public abstract void dispatchResult(T callback, R result);
}
