/*
 * Offers two capture paths. Capture forwards to a native capture and returns its int result.
 * captureSurfaceView copies a SurfaceView's pixels into a new ARGB_8888 bitmap through a blocking
 * NgsXCapture request.
 */
package com.callalin.ngsx.capture;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.SurfaceView;

public class CaptureInterface {

    public native int NgsXNativeDirectCapture();

    public int Capture() {
        return NgsXNativeDirectCapture();
    }

    public Bitmap captureSurfaceView(SurfaceView surfaceView) {
        Bitmap bitmap = null;
        // On API levels below 24 nothing is created and the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N(24)이상만 지원한다.
            NgsXCapture pixelCopyHelper = new NgsXCapture();
            bitmap = Bitmap.createBitmap(surfaceView.getWidth(),
                    surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
            // The status code from request is dropped, so the bitmap is returned even when the
            // copy failed or timed out.
            pixelCopyHelper.request(surfaceView, bitmap);
        }

        return bitmap;

    }
}
