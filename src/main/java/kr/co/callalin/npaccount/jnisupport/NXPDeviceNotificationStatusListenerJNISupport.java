/*
 * Relays the int notification status from the engine-facing listener to native OnResult through
 * the stored pointer. A zero pointer makes onResult a no-op, and with isNeedFree set the first
 * result zeroes it, so later results and finalize skip native calls.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;

public class NXPDeviceNotificationStatusListenerJNISupport implements NXPDeviceNotificationStatusListenerForEngine {
    private long nativePtr = 0;
    private boolean isNeedFree = false;
    
    public NXPDeviceNotificationStatusListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    public static native void Finalize(long nativePtr);

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        } finally {
            super.finalize();
        }
    }



    public static native void OnResult(long nativePtr, int status);

    @Override
    public void onResult(int i) {
        // Nothing is sent once the pointer has been cleared by a previous one-shot delivery.
        if (nativePtr != 0) {
            OnResult(nativePtr, i);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
