/*
 * Exercises the login-history dialog in its AGREE and DELETE forms against routes from
 * AuthUiRoutes and NpAuthRoutes. show() creates the dialog, wires its listener to the results
 * queue and returns the latest shown Dialog, which the tests click by view id. Agreeing must fetch
 * the history and show a NXPLoginHistoryListView without reporting a result. Cancelling reports a
 * code without any request, and confirming a deletion calls the delete route, shows a toast and
 * closes.
 */
package com.callalin.platform.ui.auth.history;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.view.NXPLoginHistoryListView;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.NpAuthRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login history: agreeing shows the list from the server, cancelling reports it, deleting it at the server. */
@RunWith(RobolectricTestRunner.class)
public class NXPLoginHistoryDialogTest {
    private Activity activity;
    /**
     * Collects whatever the dialog's listener reports; an empty queue means the dialog has not
     * reported an outcome.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        // Both route sets are installed because the history fetch is checked on NpAuthRoutes and
        // the deletion on AuthUiRoutes.
        AuthUiRoutes.install(support.core);
        NpAuthRoutes.install(support.core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(NXPLoginHistoryAlertType type) {
        NXPLoginHistoryDialog dialog = NXPLoginHistoryDialog.newInstance(activity, type);
        dialog.setListener(results::add);
        dialog.showDialog(activity, "NPDialogBase");
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on this dialog being the most recently shown one once the looper has idled.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search of the view tree for a NXPLoginHistoryListView. A view that is not a
     * ViewGroup fails the loop condition at once, so a leaf counts only if it is the list itself.
     */
    private static boolean holdsList(View view) {
        if (view instanceof NXPLoginHistoryListView) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsList(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void agreeingShowsTheHistoryListTheServerGives() throws Exception {
        Dialog dialog = show(NXPLoginHistoryAlertType.AGREE);
        // Before confirming, the agree prompt must not contain the list.
        assertFalse(holdsList(dialog.getWindow().getDecorView()));

        dialog.findViewById(R.id.btConfirm).performClick();
        // First waits, without idling, until the history request reaches the route. It then pumps
        // the looper until the list view appears. Each wait gives up silently, and the assertions
        // below decide.
        for (int i = 0; i < 500 && CoreKtxTestSupport.calls(NpAuthRoutes.GET_LOGIN_HISTORY).isEmpty(); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 100 && !holdsList(dialog.getWindow().getDecorView()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(holdsList(dialog.getWindow().getDecorView()));
        assertTrue(dialog.isShowing());
        // The list replaces the prompt inside the same still-showing dialog, and no result is
        // reported for it.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancellingReportsTheCancelWithoutARequest() throws Exception {
        show(NXPLoginHistoryAlertType.AGREE).findViewById(R.id.btCancel).performClick();

        // 0x2012 is the code the cancel must report, and GET_LOGIN_HISTORY staying empty shows no
        // fetch was made.
        assertEquals(0x2012, CoreKtxTestSupport.await(results).errorCode);
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.GET_LOGIN_HISTORY).isEmpty());
    }

    @Test
    public void confirmedDeletionDeletesTheHistoryAtTheServer() throws Exception {
        Dialog dialog = show(NXPLoginHistoryAlertType.DELETE);

        dialog.findViewById(R.id.btConfirm).performClick();

        // An error code of 0 is expected together with exactly one delete call, the success toast
        // and a closed dialog.
        assertEquals(0, CoreKtxTestSupport.await(results).errorCode);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.DELETE_LOGIN_HISTORY).size());
        assertEquals(activity.getString(R.string.npres_login_history_delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
