/*
 * Adapts NUIWebChromeClient to a delegate. Opening and closing windows go to the delegate. Dialogs
 * are suppressed once a delegate that also implements the container checker reports that it was
 * dismissed. The delegate may be null: then no window is created, closing does nothing, and only
 * the base class decides about dialogs.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.webkit.WebView;

import com.callalin.platform.ui.web.NUIWebChromeClient;

/**
 * Chrome client of the legacy web dialogs: NUIWebChromeClient with new and closed windows going
 * to the dialog, and page alerts and confirms shown only while the dialog is still showing.
 */
public class NXWebChromeClient extends NUIWebChromeClient {

    /**
     * The container that opens a page's new windows in its own web views.
     */
    public interface NXWebChromeClientDelegate {
        WebView createWindow();

        void closeWindow();
    }

    /**
     * Tells whether the container has been dismissed, so no dialog is shown over a closed page.
     */
    public interface NXWebChromeClientContainerChecker {
        boolean didDismiss();
    }

    private final NXWebChromeClientDelegate delegate;

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        super(activity);
        this.delegate = delegate;
    }

    @Override
    protected WebView createWindow() {
        return delegate == null ? null : delegate.createWindow();
    }

    @Override
    protected void closeWindow() {
        if (delegate != null) {
            delegate.closeWindow();
        }
    }

    @Override
    protected boolean canShowDialog() {
        // Example: a delegate that does not implement NXWebChromeClientContainerChecker never
        // blocks dialogs. One that does and answers didDismiss true makes this false even when the
        // base class allows the dialog.
        return super.canShowDialog() && !(delegate instanceof NXWebChromeClientContainerChecker
                && ((NXWebChromeClientContainerChecker) delegate).didDismiss());
    }
}
