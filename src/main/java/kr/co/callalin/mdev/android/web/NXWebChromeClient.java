package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chrome client of the legacy web dialogs: new and closed windows go to the delegate, and page
 * alerts and confirms show as NUIAlertDialogs while the container is still showing.
 */
public class NXWebChromeClient extends WebChromeClient {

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

    private final Activity activity;
    private final NXWebChromeClientDelegate delegate;

    // Kept so the dialogs can be closed together when the container goes away.
    private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<>();

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (delegate == null) {
            return false;
        }
        WebView newWindow = delegate.createWindow();
        if (newWindow == null) {
            return false;
        }
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWindow);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (delegate != null) {
            delegate.closeWindow();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (!canShowDialog()) {
            return super.onJsAlert(view, url, message, result);
        }
        NUIAlertDialog dialog = createAlertDialog(message);
        dialog.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm), v -> result.confirm());
        dialog.setOnCancelListener(d -> result.cancel());
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (!canShowDialog()) {
            return super.onJsConfirm(view, url, message, result);
        }
        NUIAlertDialog dialog = createAlertDialog(message);
        dialog.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm), v -> result.confirm());
        dialog.setNegativeButton(NUILocaleManager.localizedContext(activity).getString(R.string.npres_cancel), v -> result.cancel());
        dialog.setOnCancelListener(d -> result.cancel());
        dialog.show();
        return true;
    }

    private boolean canShowDialog() {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return !(delegate instanceof NXWebChromeClientContainerChecker)
                || !((NXWebChromeClientContainerChecker) delegate).didDismiss();
    }

    private NUIAlertDialog createAlertDialog(String message) {
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message == null ? "" : message);
        dialog.setOnDismissListener(d -> alertDialogList.remove(dialog));
        alertDialogList.add(dialog);
        return dialog;
    }

    public void closeAllAlertDialogs() {
        for (NUIAlertDialog dialog : alertDialogList) {
            dialog.dismiss();
        }
        alertDialogList.clear();
    }
}
