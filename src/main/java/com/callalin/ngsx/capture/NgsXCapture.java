/*
 * Turns PixelCopy's asynchronous callback into a blocking call. request starts the copy on a
 * shared background handler and then waits on this object's monitor for up to 500 ms.
 * onPixelCopyFinished stores the status and notifies the waiting thread. The status starts at -1,
 * so -1 comes back when the API level is below 24, the surface is invalid, or no callback arrives
 * in time.
 */
package com.callalin.ngsx.capture;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

public class NgsXCapture implements PixelCopy.OnPixelCopyFinishedListener {

    /**
     * Never reset between requests, so a timed-out second request on the same instance returns the
     * status of the previous one.
     */
    private int n_staus = -1;

    public int request(SurfaceView surface, Bitmap output) {
        // The lock is taken before PixelCopy.request so the callback cannot notify before the wait
        // begins. The callback blocks until wait releases the monitor.
        synchronized (this) {
            // Android N(24)이상 사용
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && surface.getHolder() != null
                    && surface.getHolder().getSurface() != null
                    && surface.getHolder().getSurface().isValid()) {
                PixelCopy.request(surface, output, this, s_handler);
            }
            return getResultLocked();
        }
    }

    private int getResultLocked() {
        try {
            // An interrupt is swallowed and whatever status is stored at that moment is returned.
            wait(500); // 문제가 생길 경우 0.5초 지나면 스킵함
        } catch (InterruptedException ignored) {
        }

        return n_staus;
    }

    @Override
    public void onPixelCopyFinished(int status) {
        synchronized (this) {
            n_staus = status;
            notify();
        }
    }

    /**
     * Shared by all instances; the callback runs on this thread and not on the thread that called
     * request.
     */
    private static Handler s_handler;

    static {
        // Started once when the class loads and never stopped here.
        HandlerThread thread = new HandlerThread("PixelCopyHelper");
        thread.start();
        s_handler = new Handler(thread.getLooper());
    }
}
