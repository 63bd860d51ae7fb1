/*
 * Pairs a URL scheme with the listener that handles it. The scheme is fixed at construction, but
 * the listener can be replaced afterwards.
 */
package kr.co.callalin.mdev.android.web;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXPSchemeAction {
    private String scheme;
    /**
     * NXPWebInfo.toNUIWebInfo reads this listener only when a scheme fires, so a replacement made
     * after conversion still takes effect.
     */
    private NXPWebSchemeActionListener schemeActionListener;

    public NXPSchemeAction(String scheme, NXPWebSchemeActionListener listener) {
        this.scheme = scheme;
        this.schemeActionListener  = listener;
    }

    public String getScheme() {
        return scheme;
    }

    public NXPWebSchemeActionListener getSchemeActionListener() {
        return schemeActionListener;
    }

    public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
        this.schemeActionListener = schemeActionListener;
    }
}
