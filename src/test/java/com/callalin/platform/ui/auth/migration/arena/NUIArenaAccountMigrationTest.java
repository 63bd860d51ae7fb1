/*
 * Drives the account-migration dialog under Robolectric against a stub server. setUp opens the
 * dialog for a sign-in result that asks for a new account, and each test first waits for the
 * notice to name the previous account. The success callback queues "done" and the failure callback
 * queues its error code on the shared results queue, which await reads. The waiting loops idle the
 * main looper and sleep between checks, so that work handed to other threads has time to finish.
 */
package com.callalin.platform.ui.auth.migration.arena;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Migration to an Arena account, as a sign-in that needs one opens it: sign-up, e-mail code, link; or cancel. */
@RunWith(RobolectricTestRunner.class)
public class NUIArenaAccountMigrationTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private AuthUiRoutes routes;
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The routes are kept so the test can read the e-mail code the stub issued for the
        // sign-up.
        routes = AuthUiRoutes.install(CoreKtxTestSupport.start().core);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        NUIAuth.applicationContext = activity.getApplicationContext();

        // The error code NeedToCreateArenaAccount is what makes the result a migration case; the
        // prevGuid set here is the one the link request must later carry.
        ToyLoginResult needsArena = new ToyLoginResult(AuthErrorCode.NeedToCreateArenaAccount.value, "", "");
        needsArena.result.guid = "2000000001";
        needsArena.result.token = "migration-token";
        needsArena.result.prevGuid = CoreKtxTestSupport.GUID;
        needsArena.result.prevMemberId = "google-user";
        needsArena.result.prevMemberType = NXToyLoginType.LoginTypeGoogle.getValue();
        NUIAuth.INSTANCE.showArenaMigrationDialog(activity, needsArena, NXToyLoginType.LoginTypeGoogle.getValue(),
                () -> { results.add("done"); return Unit.INSTANCE; },
                (code, message) -> { results.add(code); return Unit.INSTANCE; });
    }

    private Dialog noticeShowingThePreviousAccount() throws InterruptedException {
        // Up to 500 rounds of idling plus 10 ms, about five seconds, until the stub has served the
        // conflicting-user lookup that the notice depends on.
        for (int i = 0; i < 500 && CoreKtxTestSupport.calls(AuthUiRoutes.CONFLICT_USER_INFO).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView notice = dialog.findViewById(R.id.migrationNoticeTextView);
        // The text is filled in only after the lookup's answer reaches the main thread, so the
        // view is polled again rather than read once.
        for (int i = 0; i < 500 && !notice.getText().toString().contains(AuthUiRoutes.PREVIOUS_EMAIL); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(notice.getText().toString(), notice.getText().toString().contains(AuthUiRoutes.PREVIOUS_EMAIL));
        return dialog;
    }

    /**
     * Idles the looper after the click so that the screen change or request it starts is processed
     * before the next lookup.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null if the view never appears within the wait, so the caller's cast or click then
     * fails.
     */
    private static View waitFor(Dialog dialog, int id) throws InterruptedException {
        for (int i = 0; i < 500 && dialog.findViewById(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return dialog.findViewById(id);
    }

    @Test
    public void newArenaAccountIsSignedUpVerifiedAndLinkedToThePreviousOne() throws Exception {
        Dialog dialog = noticeShowingThePreviousAccount();
        click(dialog, R.id.createBtn);

        // The same create button first leaves the notice for the sign-up form, then submits that
        // form.
        View signUp = waitFor(dialog, R.id.passwordComponent);
        ((EditText) dialog.findViewById(R.id.emailComponent).findViewById(R.id.inputEditText)).setText("new@example.com");
        ((EditText) signUp.findViewById(R.id.inputEditText)).setText("secret-1");
        click(dialog, R.id.createBtn);
        // The sign-up e-mails a code, which the verification screen takes.
        ((EditText) waitFor(dialog, R.id.codeEditText)).setText(routes.arenaCodeSentTo("new@example.com"));
        click(dialog, R.id.verifyBtn);
        waitFor(dialog, R.id.confirmBtn);
        click(dialog, R.id.confirmBtn);

        assertEquals("done", await(results));
        // The first link-membership call must name the signed-in account the migration started
        // from.
        StubServer.Call link = CoreKtxTestSupport.calls(AuthUiRoutes.LINK_MEMBERSHIP).get(0);
        assertEquals(CoreKtxTestSupport.GUID, new JSONObject(link.bodyText()).getString("prevGuid"));
    }

    @Test
    public void closingTheMigrationIsACancelledSignIn() throws Exception {
        Dialog dialog = noticeShowingThePreviousAccount();

        dialog.findViewById(R.id.closeBtn).performClick();

        assertEquals(AuthErrorCode.UserCancel.value, await(results));
        // The migration's credential is dropped: requests are the signed-in user's again.
        assertEquals("token-1", NXToySessionManager.getInstance().getAuthRequestCredential().getNpToken());
    }

    @Test
    public void migrationRecreatedByTheSystemClosesWithoutRestoringItsScreens() throws Exception {
        Dialog dialog = noticeShowingThePreviousAccount();
        click(dialog, R.id.createBtn);
        waitFor(dialog, R.id.passwordComponent);

        // recreate() destroys and rebuilds the activity as a configuration change would; the new
        // activity must hold no migration dialog fragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(controller.get().getFragmentManager().findFragmentByTag(NUIArenaAccountMigrationDialog.TAG));
    }
}
