/*
 * Forwards the push token string from NXPPushTokenListener to native OnResult through the stored
 * pointer, passing it unchanged, null included. A zero pointer makes onResult a no-op, and with
 * isNeedFree set the first result zeroes it, so later results and finalize skip native calls.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.listener.NXPPushTokenListener;

public class NXPPushTokenListenerJNISupport implements NXPPushTokenListener {
    private long nativePtr = 0;
    private boolean isNeedFree = false;
    
    public NXPPushTokenListenerJNISupport(long nativePtr) {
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

    public static native void OnResult(long nativePtr, String s);

    @Override
    public void onResult(String s) {
        if (nativePtr != 0) {
            OnResult(nativePtr, s);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
