/*
 * Forwards plate action results to native OnActionPerformed as JSON, together with the resultType
 * fixed at construction. A null result or zero pointer sends nothing. With setIsNeedFree(true) the
 * first delivery zeroes the pointer, making the listener one-shot and stopping finalize from
 * calling Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.listener.NPPlateListener;

public class NXPPlateListenerJNISupport implements NPPlateListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPPlateListenerJNISupport(long nativePtr, int resultType) {
        this.nativePtr = nativePtr;
        this.resultType = resultType;
    }

    /**
     * Not changed after construction, so every callback reports the same type.
     */
    private int resultType;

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

    public static native void OnActionPerformed(long nativePtr, int resultType, String payload);

    @Override
    public void onActionPerformedResult(NXToyResult nxToyResult) {
        String payload = "{}";
        if (nxToyResult == null || nativePtr == 0) return;

        try {
            // A serialization exception is logged, and "{}" is sent in its place.
            payload = NXJsonUtil.toJsonString(nxToyResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + nxToyResult);
            e.printStackTrace();
        }

        OnActionPerformed(nativePtr, resultType, payload);

        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
