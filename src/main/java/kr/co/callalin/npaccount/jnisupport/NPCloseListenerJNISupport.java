/*
 * Forwards close results to native code: onClose serializes the result to JSON and hands it to
 * OnClose with the stored native pointer. A zero pointer makes the callback a no-op, and after
 * setIsNeedFree(true) the first delivery zeroes it, so later calls and finalize make no native
 * call.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

public class NPCloseListenerJNISupport implements NPCloseListener {

    /**
     * Zero means no native target; every native call here is guarded on it.
     */
    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NPCloseListenerJNISupport(long nativePtr) {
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

    public static native void OnClose(long nativePtr, String payload);

    @Override
    public void onClose(NXToyCloseResult nxToyCloseResult) {
        String payload = "{}";
        // A null result is dropped, not sent as "{}".
        if (nxToyCloseResult == null || nativePtr == 0) return;

        try {
            // If serialization throws, the failure is logged and native code still receives "{}".
            payload = NXJsonUtil.toJsonString(nxToyCloseResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + nxToyCloseResult);
            e.printStackTrace();
        }

        OnClose(nativePtr, payload);
        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
