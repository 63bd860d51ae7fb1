/*
 * Sends cart initialization results to native code as JSON through the stored pointer. A null
 * result or zero pointer sends nothing; setIsNeedFree(true) makes the first delivery zero the
 * pointer, so later results and finalize make no native call.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NPInitCartResult;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;

public class NXPInitCartListenerJNISupport implements NXPInitCartListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPInitCartListenerJNISupport(long nativePtr) {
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

    public static native void OnResult(long nativePtr, String payload);

    @Override
    public void onResult(NPInitCartResult npInitCartResult) {
        String payload = "{}";
        if (npInitCartResult == null || nativePtr == 0) return;

        try {
            // A failed conversion is logged and leaves the "{}" default as the payload.
            payload = NXJsonUtil.toJsonString(npInitCartResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + npInitCartResult);
            e.printStackTrace();
        }

        OnResult(nativePtr, payload);
        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
