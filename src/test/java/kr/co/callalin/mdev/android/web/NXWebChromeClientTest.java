/*
 * Opens a web page through the board manager and takes the chrome client from the dialog's page
 * WebView. It then drives the client's callbacks directly. A new-window request must add a WebView
 * to the dialog's container and hand it back through the transport message. An alert must show an
 * alert dialog. Once the dialog is dismissed, a confirm is no longer handled.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy web dialog's page windows and alerts, as its chrome client hands them to the dialog. */
@RunWith(RobolectricTestRunner.class)
public class NXWebChromeClientTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        // The activity is fully set up, so its fragment manager can host the dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newWindowOpensInTheDialogAndAlertsStopOnceItIsDismissed() {
        NXBoardManager.getInstance().showWeb(activity, new NXPWebInfo("https://page.example/event"), null);
        // Runs the pending fragment transaction and idles the main looper, so the dialog and its
        // views exist before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NXPWebDialog.TAG);
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        // The page is the last child of the container.
        WebView page = (WebView) container.getChildAt(container.getChildCount() - 1);
        WebChromeClient client = shadowOf(page).getWebChromeClient();

        // onCreateWindow takes a WebViewTransport in message.obj and expects the new WebView to be
        // set on it.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        message.obj = transport;
        // Returning true means the client took the new window.
        assertTrue(client.onCreateWindow(page, false, true, message));
        // The new window is appended as the container's last child, and the transport holds that
        // same view.
        assertEquals(container.getChildAt(container.getChildCount() - 1), transport.getWebView());

        // Returns true, having shown its own dialog.
        assertTrue(client.onJsAlert(page, "https://page.example/event", "Saved", null));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NUIAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Idling after the dismissal lets it take effect before the client is called again.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns false once the dialog is gone, so the page's confirm is not handled.
        assertFalse(client.onJsConfirm(page, "https://page.example/event", "Leave?", null));
    }
}
