/*
 * Connects a WebView's chrome events to the host of a NUIWebView. New windows, window closing and
 * full-screen views go to the NUIWebChromeClientDelegate set by the owner, which decides where a
 * pop-up goes. Without a delegate, new windows are refused and the other events do nothing. Page
 * alert and confirm calls become NUIAlertDialogs, which are tracked in alertDialogList until
 * dismissed. File inputs are answered through NUIFileChooser using the first accepted type.
 */
package com.callalin.platform.ui.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callalin.core_ktx.core.log.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.interfaces.NUIWebChromeClientDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chrome client of NUIWebView: new and closed windows and full-screen views go to the delegate,
 * page alerts and confirms show as NUIAlertDialogs, and file inputs open NUIFileChooser.
 */
public class NUIWebChromeClient extends WebChromeClient {

    /**
     * Builds the dialogs and the chooser, and is checked for finishing. When it is null, page
     * dialogs fall back to the default handling.
     */
    private final Activity activity;
    private NUIWebChromeClientDelegate delegate;
    /**
     * Passed to NUIFileChooser unchanged; it stays null until setFileChooserPermissionTitle is
     * called.
     */
    private String fileChooserPermissionTitle;
    /**
     * The full-screen view shown last, remembered so that onHideCustomView can tell the delegate
     * which view to remove.
     */
    private View customView;

    // Kept so the dialogs can be closed together when the web view goes away.
    private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<>();

    public NUIWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public NUIWebChromeClientDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(NUIWebChromeClientDelegate delegate) {
        this.delegate = delegate;
    }

    public void setFileChooserPermissionTitle(String title) {
        this.fileChooserPermissionTitle = title;
    }

    /**
     * The new WebView is handed back through the WebViewTransport in resultMsg.obj, and
     * sendToTarget delivers it so the page's new window loads there. Returning false tells the
     * WebView that no window was opened.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWindow = createWindow();
        if (newWindow == null) {
            return false;
        }
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWindow);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * The web view a page's new window opens in, or null to refuse the window.
     */
    protected WebView createWindow() {
        NUIWebView newWindow = delegate == null ? null : delegate.createWindow();
        return newWindow == null ? null : newWindow.getWebView();
    }

    /**
     * Runs for the page's window.close(); the delegate decides whether this closes a pop-up or the
     * whole host.
     */
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        closeWindow();
    }

    protected void closeWindow() {
        if (delegate != null) {
            delegate.closeWindow();
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        if (delegate != null) {
            delegate.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        // Cleared before the delegate call, so a second hide finds nothing and sends nothing.
        View view = customView;
        customView = null;
        if (delegate != null && view != null) {
            delegate.onHideCustomView(view, null);
        }
    }

    /**
     * Each JsResult must be answered exactly once, or the page's script stays blocked. The button
     * confirms it, and cancelling the dialog cancels it.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // When no dialog can be shown, the WebView's default handling answers the result instead.
        if (!canShowDialog()) {
            return super.onJsAlert(view, url, message, result);
        }
        NUIAlertDialog dialog = createAlertDialog(message);
        dialog.setPositiveButton(NUILocaleManager.localizedContext(activity).getString(R.string.confirm), v -> result.confirm());
        dialog.setOnCancelListener(d -> result.cancel());
        dialog.show();
        return true;
    }

    /**
     * Works like onJsAlert, with a second button that makes the page's confirm() return false.
     */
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

    /**
     * Page alerts and confirms show only while the activity is running.
     */
    protected boolean canShowDialog() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Each dialog is tracked from creation until its dismiss listener removes it. The
     * copy-on-write list lets closeAllAlertDialogs iterate while those listeners remove entries. A
     * null message shows as empty text.
     */
    private NUIAlertDialog createAlertDialog(String message) {
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message == null ? "" : message);
        dialog.setOnDismissListener(d -> alertDialogList.remove(dialog));
        alertDialogList.add(dialog);
        return dialog;
    }

    /**
     * Only the first accept type is used; for example, an input accepting image and video offers
     * only the image type. With no params or no types, the type is null. Returning true takes
     * ownership of filePathCallback, which the lambda always answers.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        String acceptType = (acceptTypes == null || acceptTypes.length == 0) ? null : acceptTypes[0];
        ToyLog.dd("onShowFileChooser acceptType: " + acceptType);
        NUIFileChooser.INSTANCE.show(activity, fileChooserPermissionTitle, acceptType, uriPath -> {
            // A cancelled chooser must still answer, or the page's file input stops working.
            filePathCallback.onReceiveValue(uriPath == null ? null : new Uri[]{Uri.parse(uriPath)});
        });
        return true;
    }

    /**
     * Called at teardown; clear() also drops dialogs whose dismiss listener has not run yet.
     */
    public void closeAllAlertDialogs() {
        for (NUIAlertDialog dialog : alertDialogList) {
            dialog.dismiss();
        }
        alertDialogList.clear();
    }
}
