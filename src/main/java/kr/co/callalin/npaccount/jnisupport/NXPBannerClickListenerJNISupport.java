/*
 * Passes each banner id clicked through NPBannerClickListener to native OnClickBanner using the
 * stored pointer. A zero pointer makes the callback do nothing, and setIsNeedFree(true) turns the
 * listener one-shot by zeroing the pointer after its first delivery.
 */
package kr.co.callalin.npaccount.jnisupport;

import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.npaccount.listener.NPBannerClickListener;

public class NXPBannerClickListenerJNISupport implements NPBannerClickListener {

    private long nativePtr = 0;
    private boolean isNeedFree = false;

    public NXPBannerClickListenerJNISupport(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void setIsNeedFree(boolean isNeedFree) {
        this.isNeedFree = isNeedFree;
    }

    public static native void Finalize(long nativePtr);

    @Override
    protected void finalize() throws Throwable {
        try {
            // Finalize is called only while a pointer is still held, so a consumed one-shot
            // listener makes no native call when collected.
            if (nativePtr != 0) {
                Finalize(nativePtr);
            }
        } finally {
            super.finalize();
        }
    }

    public static native void OnClickBanner(long nativePtr, String payload);

    @Override
    public void onClickBanner(String bannerId) {
        if (nativePtr != 0) {
            // A null bannerId is sent as an empty string.
            if (NXStringUtil.isNull(bannerId)) {
                OnClickBanner(nativePtr, "");
            }
            else {
                OnClickBanner(nativePtr, bannerId);
            }

            // Either delivery consumes a one-shot listener.
            if (isNeedFree) {
                nativePtr = 0;
            }
        }
    }
}
