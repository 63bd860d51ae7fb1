/*
 * Drives NUIAuth sign-out, account deletion and local credential removal on a Robolectric
 * activity, with AuthUiRoutes answering the server calls. setUp starts the core test support,
 * installs the routes, binds a service whose environment is ARENA and points
 * NUIAuth.applicationContext at the activity's application. Results arrive through collect as
 * Optional, so that a null error, meaning success, can still be queued. Tests drain the main
 * looper after UI actions so that dialogs appear and click handlers run before the asserts, and
 * they count server calls through CoreKtxTestSupport.calls.
 */
package com.callalin.platform.ui.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.playnow.NXPLocalCredential;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Optional;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-out and account deletion through NUIAuth, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NUIAuthTest {
    /**
     * Kept so a test can register extra routes on support.core.
     */
    private CoreKtxTestSupport support;
    private Activity activity;
    /**
     * The queue is unbounded but rejects null, hence the Optional wrapper.
     */
    private final LinkedBlockingQueue<Optional<NUIError>> results = new LinkedBlockingQueue<>();

    /** The service settings the SDK's start binds into NXPService, here only the environment. */
    static void useEnvironment(NXPAuthenticationEnvironment environment) {
        // Apart from the environment, every answer is fixed: no icon URL, no OTP, no simple
        // sign-up, no 2FA, and only global account deletion allowed.
        NXPService.INSTANCE.bindService(new INXPService() {
            @Override public NXPAuthenticationEnvironment getAuthenticationEnvironment() { return environment; }
            @Override public String getAppAppAuthLoginIconUrl() { return ""; }
            @Override public boolean useNexonOTP() { return false; }
            @Override public boolean useArenaSimpleSignUp() { return false; }
            @Override public boolean useKrpcSimpleSignUp() { return false; }
            @Override public boolean useArena2FA() { return false; }
            @Override public boolean canDeleteKRPCAccount() { return false; }
            @Override public boolean canDeleteGlobalAccount() { return true; }
        });
    }

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
        AuthUiRoutes.install(support.core);
        useEnvironment(NXPAuthenticationEnvironment.ARENA);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NUIAuth reads this static field, so it is reset to the current test's application each
        // time.
        NUIAuth.applicationContext = activity.getApplicationContext();
    }

    /**
     * Returns Unit because NUIAuth takes a Kotlin function; an empty Optional records success.
     */
    private Unit collect(NUIError error) {
        results.add(Optional.ofNullable(error));
        return Unit.INSTANCE;
    }

    /**
     * Idling after the click lets handlers posted to the main looper finish before the caller
     * checks.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the session user with GUID, a token and the given login type, so NUIAuth's checks
     * see that login type.
     */
    private static void signInAs(NXToyLoginType loginType) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(CoreKtxTestSupport.GUID)
                .setNpToken("token-1")
                .setLoginType(loginType.getValue())
                .build());
    }

    @Test
    public void confirmedSignOutLogsOutOnTheServerAndDropsTheUser() throws Exception {
        // Passing true leads to a confirmation alert, which is visible once the looper has run.
        NUIAuth.signOut(activity, true, this::collect);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());

        click(alert.getWindow().getDecorView(), R.id.alert_btn_positive);

        // An empty Optional means the sign-out finished without an error.
        assertFalse(CoreKtxTestSupport.await(results).isPresent());
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
        assertTrue(NXStringUtil.isNullOrEmpty(NXToySessionManager.getInstance().getSession().getUserId()));
    }

    @Test
    public void cancellingTheSignOutAlertKeepsTheUser() throws Exception {
        NUIAuth.signOut(activity, true, this::collect);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog is enough to produce LOGOUT_USER_CANCELED, and no server call is
        // made.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        NUIError error = CoreKtxTestSupport.await(results).get();
        assertEquals(NXToyErrorCode.LOGOUT_USER_CANCELED.getCode(), error.getCode());
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).isEmpty());
        assertEquals(CoreKtxTestSupport.GUID, NXToySessionManager.getInstance().getSession().getUserId());
    }

    @Test
    public void playNowSessionCanNeitherSignOutNorDeleteTheAccount() throws Exception {
        // A PlayNow login makes both sign-out and deletion fail with Unsupported and the PlayNow
        // message.
        signInAs(NXToyLoginType.LoginTypePlayNow);
        String message = activity.getString(R.string.npres_unsupported_when_logged_in_playnow);

        NUIAuth.signOut(activity, false, this::collect);
        NUIError signOutError = CoreKtxTestSupport.await(results).get();
        NUIAuth.deleteAccount(activity, this::collect);
        NUIError deleteError = CoreKtxTestSupport.await(results).get();

        assertEquals(AuthErrorCode.Unsupported.value, signOutError.getCode());
        assertEquals(message, signOutError.getMessage());
        assertEquals(AuthErrorCode.Unsupported.value, deleteError.getCode());
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).isEmpty());
    }

    @Test
    public void deletingTheLocalCredentialForgetsThePlayNowOne() {
        // The provider manager is initialized with the activity, and the looper drained, before a
        // credential is generated.
        NXPProviderManager.getInstance().initialize(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // generate fills the credential through the lambda, and saveLocalCredential stores it so
        // that load would find it.
        NXPLocalCredential.generate(activity, credential -> {
            credential.serviceID = "1234";
            credential.identifier = "id-1";
            credential.playNowUserID = "pn-1";
        }).saveLocalCredential();

        NUIAuth.deleteLocalCredential(activity);

        // After deletion, load finds nothing and returns null.
        assertNull(NXPLocalCredential.load(activity));
    }

    @Test
    public void confirmedDeletionDeletesOnTheServerThenSignsOut() throws Exception {
        NUIAuth.deleteAccount(activity, this::collect);
        // The deletion alert appears asynchronously as a tagged DialogFragment, so it is polled
        // for rather than read at once.
        DialogFragment alert = awaitDeletionAlert();
        assertNotNull(alert);

        click(alert.getDialog().getWindow().getDecorView(), R.id.alert_btn_positive);

        assertFalse(CoreKtxTestSupport.await(results).isPresent());
        // Deletion is followed by sign-out: one call each to DELETE_ACCOUNT and LOGOUT.
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.DELETE_ACCOUNT).size());
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
        assertTrue(NXStringUtil.isNullOrEmpty(NXToySessionManager.getInstance().getSession().getUserId()));
    }

    @Test
    public void deletionAlertShowsForAUserWithNoPcGames() throws Exception {
        // Overrides the join-service lookup so that the result holds only a mobileList with one
        // mobile game.
        support.core.bolt("/sdk/getJoinServiceListByNpsn.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("result", new JSONObject()
                        .put("mobileList", new JSONArray().put(new JSONObject().put("title", "mobile game")))), true);

        NUIAuth.deleteAccount(activity, this::collect);
        DialogFragment alert = awaitDeletionAlert();

        assertNotNull(alert);
        // Nothing is reported while the alert waits for an answer.
        assertTrue(results.isEmpty());
    }

    @Test
    public void guestCannotDeleteAnAccount() throws Exception {
        // A guest login is refused with NotUsedGuestUserOrNotLoggedInUser.
        signInAs(NXToyLoginType.LoginTypeGuest);

        NUIAuth.deleteAccount(activity, this::collect);

        NUIError error = CoreKtxTestSupport.await(results).get();
        assertEquals(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, error.getCode());
        // Scans all recorded server calls to confirm that no deletion request was sent.
        assertTrue(StubServer.get().calls().stream().noneMatch(c -> c.path.equals(AuthUiRoutes.DELETE_ACCOUNT)));
    }

    /**
     * Polls up to 200 times, advancing the main looper by 20 ms and sleeping 10 ms of real time
     * each round so background work can post back. It returns null if the alert never appears, and
     * callers assert on that.
     */
    private DialogFragment awaitDeletionAlert() throws InterruptedException {
        DialogFragment alert = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPAccountDeletionAlertDialog");
        for (int i = 0; alert == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
            alert = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPAccountDeletionAlertDialog");
        }
        return alert;
    }
}
