/*
 * Relays the int status from NPGCMListener to native OnResult through the stored pointer, and does
 * nothing once the pointer is zero. With isNeedFree set, the first result zeroes the pointer,
 * which makes the listener one-shot and keeps finalize from calling Finalize afterwards.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPGCMListenerJNISupport implements NPGCMListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NPGCMListenerJNISupport(long nativePtr) {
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

    public static native void OnResult(long nativePtr, int statusCode);

    @Override
    public void onResult(int i) {
        if (nativePtr != 0) {
            OnResult(nativePtr, i);
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
