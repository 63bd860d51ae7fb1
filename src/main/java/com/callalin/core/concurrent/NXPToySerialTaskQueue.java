/*
 * Runs NXPToySerialTask instances one at a time, in submission order, on a single-thread executor.
 * Because each task blocks in run until onComplete, a later task starts only when the earlier one
 * has finished or failed. Both shutdown calls drop the executor, and the next submit creates a
 * fresh one, so the queue can be reused. Every access to the executor goes through the lock.
 */
package com.callalin.core.concurrent;

import com.callalin.core.toylog.ToyLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NXPToySerialTaskQueue
{
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Object lock = new Object();

    public Future<?> submit(NXPToySerialTask<?, ?> task)
    {
        synchronized (lock)
        {
            if (executor == null)
            {
                executor = Executors.newSingleThreadExecutor();
            }

            ToyLog.dd(executor + " submit. task:" + task);

            // The returned Future is done when run returns, which is after onComplete or a logged
            // exception.
            return executor.submit(task);
        }
    }

    public void shutdown()
    {
        synchronized (lock)
        {
            if (executor != null)
            {
                ToyLog.dd(executor + " shutdown.");

                executor.shutdown();
                executor = null;
            }
        }
    }

    public List<Runnable> shutdownNow()
    {
        synchronized (lock)
        {
            if (executor != null)
            {
                ToyLog.dd(executor + " shutdownNow.");

                // Interrupts the running task's latch wait, which that task catches and logs, and
                // returns the queued tasks that never started.
                List<Runnable> runnables = executor.shutdownNow();
                executor = null;
                return runnables;
            }

            return Collections.emptyList();
        }
    }
}
