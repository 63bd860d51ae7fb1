/*
 * Forwards ad clicks and close results from a Java listener to native code, which is found by a
 * stored address. onClick passes the ad type string through unchanged. onClose turns a non-null
 * result into JSON and falls back to an empty object if that throws. After setIsNeedFree(true),
 * either callback zeroes the address once its native call returns, so the next click or close is
 * ignored and finalize no longer calls the native Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPTodayListener;

public class NXPTodayListenerJNISupport implements NPTodayListener {

    private long nativePtr;
    private boolean isNeedFree = false;

    public NXPTodayListenerJNISupport(long nativePtr) {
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
    public void onClick(String adType) {
        // Unlike onClose, this does not filter out a null adType, so a null value reaches the
        // native side.
        if (nativePtr != 0) {
            OnClick(nativePtr, adType);

            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
    @Override
    public void onClose(NXToyCloseResult result) {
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
            OnClose(nativePtr, json);

            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }

    public native static void Finalize(long instancePtr);

    public native static void OnClick(long instancePtr, String adType);
    public native static void OnClose(long instancePtr, String result);
}
