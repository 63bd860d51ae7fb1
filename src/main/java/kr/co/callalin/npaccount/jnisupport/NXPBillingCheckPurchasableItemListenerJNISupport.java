package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;

/**
 * Package-private bridge that hands purchasable-item check results to native code as JSON through
 * the stored pointer. The result is serialized with NXJsonUtil and passed to OnResult; a zero
 * pointer or a null result means nothing is sent. After setIsNeedFree(true) the first delivery
 * zeroes the pointer, so repeat results and finalize make no native call.
 */
class NXPBillingCheckPurchasableItemListenerJNISupport implements NXPBillingCheckPurchasableItemListener {
    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPBillingCheckPurchasableItemListenerJNISupport(long nativePtr) {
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
    public void onResult(NXToyBillingCheckPurchasableItemResult nxToyBillingCheckPurchasableItemResult) {
        String payload = "{}";
        // The payload default only matters when serialization below fails, since null input
        // returns first.
        if (nxToyBillingCheckPurchasableItemResult == null || nativePtr == 0) return;

        try {
            // If this throws, the exception is logged and native code receives the default "{}".
            payload = NXJsonUtil.toJsonString(nxToyBillingCheckPurchasableItemResult);
        } catch (Exception e) {
            ToyLog.d("Failed to convert result to json string : " + nxToyBillingCheckPurchasableItemResult);
            e.printStackTrace();
        }

        OnResult(nativePtr, payload);
        if (isNeedFree) {
            nativePtr = 0;
        }
    }
}
