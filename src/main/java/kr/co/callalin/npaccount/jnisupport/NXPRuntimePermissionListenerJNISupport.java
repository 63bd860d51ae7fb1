/*
 * Bridges a runtime-permission result callback from Java to native code. The object holds a native
 * address, and onResult turns each non-null result into JSON and passes it, with that address, to
 * the static native OnResult. Once setIsNeedFree(true) has been called, the first delivery clears
 * the address. Later results are then dropped, and finalization skips the native Finalize call.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

public class NXPRuntimePermissionListenerJNISupport implements NPRuntimePermissionListenerJNISupport {

    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPRuntimePermissionListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        }
        finally {
            super.finalize();
        }
    }

    @Override
    public void onResult(NXToyRuntimePermissionResultExt result) {
        if (result != null && nativePtr != 0) {
            String json;
            try {
                json = NXJsonUtil.toJsonString(result);
            }
            catch (Exception e) {
                ToyLog.d("Failed to convert result to json string : " + result);
                e.printStackTrace();
                // If serialization throws, the native side is still called, with an empty JSON
                // object in place of the result.
                json = "{}";
            }
            OnResult(nativePtr, json);

            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }

    public native static void Finalize(long instancePtr);

    public native static void OnResult(long instancePtr, String result);
}
