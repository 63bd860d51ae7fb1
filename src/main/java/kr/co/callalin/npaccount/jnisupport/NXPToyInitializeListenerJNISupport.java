/*
 * Relays the initialization-info result to native code. A non-null result becomes a JSON string,
 * which is passed to OnResult with the stored native address. A zero address means there is no
 * native receiver, so both delivery and the cleanup at finalization are skipped.
 * setIsNeedFree(true) makes the first delivery zero the address.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;

public class NXPToyInitializeListenerJNISupport implements NXPToyInitializeListener {

    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPToyInitializeListenerJNISupport(long nativePtr) {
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
    public void onResult(NXPToyInitialInfoResult result) {
        if (result != null && nativePtr != 0) {
            String json;
            try {
                json = NXJsonUtil.toJsonString(result);
            }
            catch (Exception e) {
                ToyLog.d("Failed to convert result to json string : " + result);
                e.printStackTrace();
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
