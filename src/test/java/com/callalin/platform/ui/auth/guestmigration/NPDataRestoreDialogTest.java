/*
 * Drives the data-restore dialog end to end under Robolectric. Each test opens the dialog, types a
 * 16-character code split over four fields and clicks the login button. It then either walks the
 * follow-up alerts or waits for the inline error. The only valid code is registered with
 * NpAuthRoutes in setUp, and outcomes reach the shared queue through the dialog's result listener.
 * Responses arrive asynchronously, so the helpers alternate idling the main looper with short
 * sleeps rather than blocking.
 */
package com.callalin.platform.ui.auth.guestmigration;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.NpAuthRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restoring a guest's data with its backup code, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NPDataRestoreDialogTest {
    /**
     * Guest id that the registered backup code maps to; the success test expects the session's
     * user id to become its decimal string, "2000000002".
     */
    private static final long BACKED_UP_GUEST = 2000000002L;

    private NpAuthRoutes routes;
    private Activity activity;
    /**
     * Filled by the dialog's result listener. await takes from it, and the failure test requires
     * it to stay empty.
     */
    private final LinkedBlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        routes = NpAuthRoutes.install(support.core);
        // Registers the only code the routes know, so any other entry, such as the all-Z one
        // below, is unknown.
        routes.addRestoreCode("AB12CD34EF56GH78", BACKED_UP_GUEST);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes at least four parts, one per code field in order. Fewer than four throws
     * ArrayIndexOutOfBoundsException in the loop, and extra parts are ignored.
     */
    private View openAndEnter(String... parts) {
        NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, "Restore");
        dialog.setResultListener(results::add);
        dialog.showDialog(activity, NPDataRestoreDialog.TAG);
        // Idles the main looper so the dialog is attached and its window exists before getDialog()
        // is dereferenced below.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getDialog().getWindow().getDecorView();
        int[] ids = {R.id.migrationCodeEditText1, R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) view.findViewById(ids[i])).setText(parts[i]);
        }
        // The click only starts the restore; callers must keep pumping the looper to see its
        // outcome.
        view.findViewById(R.id.dataRestoreCodeLoginBtn).performClick();
        return view;
    }

    /** Waits for a showing dialog other than the one given that has the button, and clicks it. */
    private static Dialog clickInNextDialog(int buttonId, Dialog after) throws InterruptedException {
        // Polls up to 500 rounds with a 10 ms sleep, about five seconds, before failing with an
        // AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View button = dialog.findViewById(buttonId);
                // Skipping the dialog passed as after lets the second call find the next alert,
                // even though the earlier one may still be listed with the same button id.
                if (dialog != after && dialog.isShowing() && button != null) {
                    button.performClick();
                    // Idles again so the click's effects, such as dismissing this alert and
                    // opening the next, run before returning.
                    shadowOf(Looper.getMainLooper()).idle();
                    return dialog;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog with the button");
    }

    @Test
    public void backupCodeRestoresTheGuestAndSignsInAsIt() throws Exception {
        // The first part is lower case while the registered code is upper case, yet the assertions
        // below require a successful restore.
        openAndEnter("ab12", "CD34", "EF56", "GH78");

        // With null, any showing dialog that has the positive button qualifies. The returned
        // dialog is then excluded on the next step.
        Dialog confirm = clickInNextDialog(R.id.fullAlertViewPositiveButton, null);   // restore this data?
        clickInNextDialog(R.id.fullAlertViewPositiveButton, confirm);              // restored

        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.DataRestore.getValue(), result.requestTag);
        assertEquals(String.valueOf(BACKED_UP_GUEST), NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals(NXToyLoginType.LoginTypeGuest.getValue(), NXToySessionManager.getInstance().getSession().getType());
    }

    @Test
    public void unknownCodeIsShownInTheDialogAndRestoresNothing() throws Exception {
        View view = openAndEnter("ZZZZ", "ZZZZ", "ZZZZ", "ZZZZ");
        TextView error = view.findViewById(R.id.dataRestoreErrorDescription);
        // Waits up to about five seconds for the error text to become visible, pumping the main
        // looper each round; the assertions below decide if it never does.
        for (int i = 0; i < 500 && error.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Invalid backup code.", error.getText().toString());
        // No migration call reached the routes, and the session keeps the support's default GUID,
        // so an unknown code changes nothing.
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.MIGRATION).isEmpty());
        assertEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
        assertTrue(results.isEmpty());
    }
}
