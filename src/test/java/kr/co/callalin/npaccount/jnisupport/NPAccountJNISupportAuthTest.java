/*
 * Tests the sign-in jobs that NPAccountJNISupport exposes to the engine, each called with a fresh
 * NPAccount and a MainActivity against routes installed per test. Every callback pushes into one
 * queue, and await takes answers in arrival order, so each test awaits exactly once for each
 * answer it expects. Many jobs show a DialogFragment after a server round trip, so the tests poll
 * for it by tag before they click or press back on it. Route calls are counted through
 * CoreKtxTestSupport.calls to tell which jobs reached the server and which were refused locally.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.mod.MainActivity;
import com.callalin.mod.host.Player;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.account.view.NXPAccountDeletionAlertDialog;
import com.callalin.platform.ui.auth.guestmigration.NPDataBackupDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NPGetNexonSNDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NPNXComUserAuthWebDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NXPNXComSignInDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade's sign-in manager jobs as the engine calls them: each through NPAccountJNISupport
 * with the account from NPAccount.getInstance and the host activity, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportAuthTest {
    /**
     * The login type value used both for the withdrawn account that a route refuses and for the
     * session type that is expected after recovery.
     */
    private static final int KAKAO = NXToyLoginType.LoginTypeKakao.getValue();

    /** The facade's settings, with the game's Naver login client. */
    public static class AuthConfig extends ExampleAppConfig {
        /**
         * Overrides the OAuth client settings that the channel sign-in reads. The remaining
         * settings come from ExampleAppConfig.
         */
        @Override
        public String getNaverOAuthClientId() {
            return "naver-client";
        }

        @Override
        public String getNaverOAuthClientName() {
            return "Game";
        }
    }

    /**
     * Shared by all callbacks of a test. An answer left unread would be taken by the next await
     * and would break that assertion.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private CoreRoutes core;
    private NpAuthRoutes routes;

    @Before
    public void setUp() throws Exception {
        // installServers wires the routes with AuthConfig. The core routes count calls and hold
        // tokens, and the auth routes are configured per test.
        GameServers servers = NPAccountJNISupportTest.installServers(new AuthConfig());
        core = servers.core;
        routes = servers.npAuth;
        // Clears any pending sign-in left over from an earlier test. The recover and resolve cases
        // below depend on it to see no pending sign-in.
        NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    @After
    public void tearDown() {
        // Disposed after each test so the next activity starts with a new store.
        NUIStore.Companion.dispose();
    }

    /**
     * Drains the main looper before the lookup and returns null while the dialog is not yet added,
     * which is what the polling loops test for.
     */
    private DialogFragment shownDialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void authCrashErrorsAreTheOnesThatEndTheSession() {
        // Only errors that end the session count: an expired toy server token does, while success
        // and an unregistered membership do not.
        assertTrue(NPAccountJNISupport.isAuthCrashError(account, NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()));
        assertFalse(NPAccountJNISupport.isAuthCrashError(account, NXToyErrorCode.SUCCESS.getCode()));
        assertFalse(NPAccountJNISupport.isAuthCrashError(account, NpAuthRoutes.UNREGISTERED_NEXON_MEMBERSHIP));
    }

    @Test
    public void resolvingSignsInAgainWithThePendingSignIn() throws Exception {
        // Marks this user as withdrawing, so the sign-in is refused with WITHDRAWAL_PROCESSING and
        // the refused sign-in is kept as pending.
        routes.withdraw(KAKAO, "kakao-user-1");
        NPAccountJNISupport.loginForKakao(account, activity, "kakao-user-1", "kakao-token", answers::add);
        assertEquals(NpAuthRoutes.WITHDRAWAL_PROCESSING, ((NXToyResult) await(answers)).errorCode);

        // Replays the pending sign-in, which is why SIGN_IN is called twice. The route still
        // refuses it, and the answer carries the tag that belongs to that login type.
        NPAccountJNISupport.resolveAlreadyLoginedUser(account, activity, answers::add);

        ToyLoginResult again = (ToyLoginResult) await(answers);
        assertEquals(NpAuthRoutes.WITHDRAWAL_PROCESSING, again.errorCode);
        assertEquals(NXToyRequestTag.getCodeFromLoginType(KAKAO), again.requestTag);
        assertEquals(2, CoreKtxTestSupport.calls(NpAuthRoutes.SIGN_IN).size());
    }

    @Test
    public void recoveringTakesBackTheAccountInDeletionAndSignsIn() throws Exception {
        routes.withdraw(KAKAO, "kakao-user-2");
        NPAccountJNISupport.loginForKakao(account, activity, "kakao-user-2", "kakao-token", answers::add);
        ToyLoginResult refused = (ToyLoginResult) await(answers);
        assertEquals(NpAuthRoutes.WITHDRAWAL_PROCESSING, refused.errorCode);

        // Works from the pending sign-in that the refused login left. On success the session's
        // user id is the returned guid, and its type is the original login type.
        NPAccountJNISupport.recoverUser(account, activity, answers::add);

        ToyLoginResult recovered = (ToyLoginResult) await(answers);
        assertEquals(0, recovered.errorCode);
        assertEquals(NXToyRequestTag.RecoverUser.getValue(), recovered.requestTag);
        assertEquals(recovered.result.guid, NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals(KAKAO, NXToySessionManager.getInstance().getSession().getType());
    }

    @Test
    public void unregisteringDeletesTheAccountAndSignsOut() throws Exception {
        // Deletion is followed by a sign-out, so each route is hit exactly once.
        NPAccountJNISupport.unregisterService(account, answers::add);

        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.UnregisterSVC.getValue(), result.requestTag);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.DELETE_ACCOUNT).size());
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
    }

    @Test
    public void logoutEndsTheUsersTokenOnTheToyServerAndSignsOut() throws Exception {
        // After logout the core no longer holds "token-1" for NPSN, and no valid session remains.
        NPAccountJNISupport.logout(account, answers::add);

        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.Logout.getValue(), result.requestTag);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.LOGOUT).size());
        assertNotEquals("token-1", core.token(CoreKtxTestSupport.NPSN));
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    @Test
    public void accountOfAnArenaServiceIsDeletedOnTheUsersConfirmation() throws Exception {
        // The useGbArena flag on the service is what makes canDeleteAccount true, and it takes
        // effect only after initialize has fetched the service.
        routes.service(new JSONObject().put("title", "The Game").put("useGbNpsn", 1).put("useGbArena", 1));
        NPAccountJNISupport.initialize(account, activity, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertTrue(NPAccountJNISupport.canDeleteAccount(account));

        NPAccountJNISupport.deleteAccount(account, activity, answers::add);
        DialogFragment alert = null;
        // The alert appears only after a background round trip. Up to 500 rounds of 10 ms give it
        // about five seconds: the sleep lets that work finish, and the idle inside shownDialog
        // runs its main-thread part.
        for (int i = 0; i < 500 && alert == null; i++) {
            alert = shownDialog(NXPAccountDeletionAlertDialog.TAG);
            Thread.sleep(10);
        }
        assertNotNull(alert);
        // The positive button confirms the deletion, and only then is DELETE_ACCOUNT called and
        // the session ended.
        alert.getView().findViewById(R.id.alert_btn_positive).performClick();

        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(1, CoreKtxTestSupport.calls(AuthUiRoutes.DELETE_ACCOUNT).size());
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    @Test
    public void serviceInfoComesFromEnteringTheToyServer() throws Exception {
        // The service info comes from entering the toy server, and the answer's country is the one
        // those routes return.
        NPAccountJNISupport.getServiceInfo(account, answers::add);

        EnterToyResult result = (EnterToyResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.GetSvcInfo.getValue(), result.requestTag);
        assertEquals("KR", result.result.country);
    }

    @Test
    public void realNamePageOpensForTheMemberAndClosingItUnansweredIsACancel() throws Exception {
        NPAccountJNISupport.verifyRealNameForNexonMembership(account, activity, answers::add);
        DialogFragment page = null;
        for (int i = 0; i < 500 && page == null; i++) {
            page = shownDialog(NPNXComUserAuthWebDialog.TAG);
            Thread.sleep(10);
        }
        assertNotNull(page);

        // Dismissing without finishing the page answers with the UnregisterNexonAccountFailed
        // error code and the real-name request tag.
        page.dismiss();

        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(AuthErrorCode.UnregisterNexonAccountFailed.value, result.errorCode);
        assertEquals(NXToyRequestTag.VerifyRealNameForNexonMembership.getValue(), result.requestTag);
    }

    @Test
    public void nexonSNSelectorAnswersTheUsersCancel() throws Exception {
        // With true the selector is shown without a server round trip, so one idle is enough to
        // find it.
        NPAccountJNISupport.getNexonSN(account, activity, true, answers::add);
        NPGetNexonSNDialog selector = (NPGetNexonSNDialog) shownDialog(NPGetNexonSNDialog.TAG);
        assertNotNull(selector);

        // Backing out of the selector answers LOGIN_USER_CANCELED with no number.
        selector.onBackPressed();

        NXToyNexonSNResult result = (NXToyNexonSNResult) await(answers);
        assertEquals(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), result.errorCode);
    }

    @Test
    public void memberIdSignInShowsItsFieldsAndAnswersTheUsersCancel() throws Exception {
        // The sign-in dialog is found by its class name as tag. The id field's EditText is nested
        // inside the etIdInput view under common_edit_text.
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeNXCom.getValue(), answers::add);
        NXPNXComSignInDialog screen = (NXPNXComSignInDialog) shownDialog("NXPNXComSignInDialog");
        assertNotNull(screen);
        EditText id = screen.getView().findViewById(R.id.etIdInput).findViewById(R.id.common_edit_text);
        assertEquals(activity.getString(R.string.nplogin_id_hint), id.getHint().toString());
        assertEquals(activity.getString(R.string.nplogin_login),
                ((TextView) screen.getView().findViewById(R.id.nplogin_login_btn)).getText().toString());

        screen.onBackPressed();

        // the sign-in screen's cancel, as the dialog sends it
        assertEquals(90201, ((NXToyResult) await(answers)).errorCode);
    }

    @Test
    public void nexonSNOfAProvidersMemberComesFromItsAuthorization() throws Exception {
        // With a provider name and its access token, the number comes back positive, and its
        // string form is the same number in decimal.
        NPAccountJNISupport.getNexonSN(account, activity, "apple", "apple-access-token", false, answers::add);

        NXToyNexonSNResult result = (NXToyNexonSNResult) await(answers);
        assertEquals(0, result.errorCode);
        assertTrue(result.result.nexonSN > 0);
        assertEquals(String.valueOf(result.result.nexonSN), result.result.nexonSNString);
    }

    @Test
    public void nexonSNByNaverChannelSignsInWithNaverFirst() throws Exception {
        // Seeds the OAuth sign-in that getNexonSNByNaverChannel performs before it asks for the
        // number.
        com.navercorp.nid.NidOAuth.standInSignIn("naver-member-1", "member@example.com");

        NPAccountJNISupport.getNexonSNByNaverChannel(account, activity, answers::add);

        NXToyNexonSNResult result = (NXToyNexonSNResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.GetNexonSNByNaverChannel.getValue(), result.requestTag);
        assertTrue(result.result.nexonSN > 0);
    }

    @Test
    public void nexonWithdrawalScreenOpensForTheSignedInUser() throws Exception {
        // For a signed-in user the job opens the user info dialog rather than answering at once.
        NPAccountJNISupport.unregisterNexonMembership(account, activity, answers::add);

        assertNotNull(shownDialog("NPUserInfoDialog"));
    }

    @Test
    public void accountSettingsOpenTheAccountMenu() throws Exception {
        NPAccountJNISupport.showAccountSettings(account, activity, answers::add);

        assertNotNull(shownDialog("NUIAccountMenuDialog"));
    }

    @Test
    public void accountMenuNamesTheSignedInMemberAndBracketsTheGuestsLoginType() throws Exception {
        // The masked email keeps the first three characters of the local part and puts "***"
        // before the domain. That masked form is what the menu line wraps as "Member (...)".
        NPAccountJNISupport.NXLogin(account, activity, "player@example.com", "secret1234", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertEquals("player", NXToySessionManager.getInstance().getSession().getNexonNickName());
        assertEquals("pla***@example.com", NXToySessionManager.getInstance().getSession().getMaskedEmailId());
        assertEquals("Member (pla***@example.com)", accountMenuLine());

        // After switching to a guest login, the line brackets the login type and continues on a
        // new line.
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeGuest.getValue(), answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertTrue(accountMenuLine().startsWith("Signed in with [Guest]\n"));
    }

    @Test
    public void inAppAccountListNamesTheMemberAndTheNameTheGameGivesIt() throws Exception {
        NPAccountJNISupport.NXLogin(account, activity, "player@example.com", "secret1234", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        NXToySession session = NXToySessionManager.getInstance().getSession();
        String masked = session.getMaskedEmailId();
        assertTrue(inAppAccountList().contains("Playing now, (image), " + session.getNexonNickName() + ", " + masked + ","));

        // A name that is only whitespace is refused with false and leaves the earlier name "Hero"
        // shown.
        assertTrue(NPAccountJNISupport.setInAppAccountDisplayName(account, "Hero"));
        assertFalse(NPAccountJNISupport.setInAppAccountDisplayName(account, "  "));
        assertTrue(inAppAccountList().contains("Playing now, (image), Hero, " + masked + ","));
    }

    /** What the in-app account list shows, the list closed. */
    private String inAppAccountList() throws Exception {
        // seesOnceShown waits until the text "Playing now" is on screen and returns what it saw.
        // Going back closes the list, and the await takes the close answer so the queue is empty
        // for the caller.
        NPAccountJNISupport.showInAppAccountDialog(account, activity, answers::add);
        String shown = NPAccountJNISupportTest.seesOnceShown(activity, "Playing now");
        Player.back(activity);
        await(answers);
        return shown;
    }

    /** The account menu's line on the signed-in account, read and the menu closed. */
    private String accountMenuLine() throws Exception {
        // Reads the description line from the menu's dialog and then backs out, and the await
        // takes the resulting close answer.
        NPAccountJNISupport.showAccountMenu(account, activity, answers::add);
        DialogFragment menu = shownDialog("NUIAccountMenuDialog");
        String line = ((TextView) menu.getDialog().findViewById(R.id.account_menu_desc)).getText().toString();
        menu.getDialog().onBackPressed();
        await(answers);
        return line;
    }

    @Test
    public void backupScreenShowsANewCodeAndAnswersItOnClose() throws Exception {
        // The screen first needs a new code from the server, hence the polling. Closing it answers
        // with that code, which must not be empty.
        NPAccountJNISupport.showDataBackup(account, activity, answers::add);
        NPDataBackupDialog screen = null;
        for (int i = 0; i < 500 && screen == null; i++) {
            screen = (NPDataBackupDialog) shownDialog(NPDataBackupDialog.TAG);
            Thread.sleep(10);
        }
        assertNotNull(screen);

        screen.onBackPressed();

        NXToyCreateMGTokenResult result = (NXToyCreateMGTokenResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.DataBackup.getValue(), result.requestTag);
        assertFalse(result.result.mgToken.isEmpty());
    }

    @Test
    public void backupCodeIsIssuedForTheUserAndValidates() throws Exception {
        NPAccountJNISupport.getGuestBackupCode(account, activity, answers::add);
        NXToyCreateMGTokenResult code = (NXToyCreateMGTokenResult) await(answers);
        assertEquals(0, code.errorCode);
        // expirationDate is in milliseconds, so comparing it with currentTimeMillis checks that
        // the code has not yet expired.
        assertTrue(code.result.expirationDate > System.currentTimeMillis());

        // The code just issued is validated, which ties the two jobs together.
        NPAccountJNISupport.validateGuestBackupCode(account, activity, code.result.mgToken, answers::add);

        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
    }

    @Test
    public void publicIPIsTheOneTheToyServerSees() throws Exception {
        // The address the route reports is returned under the "ip" key of the map result.
        routes.publicIp("203.0.113.7");

        NPAccountJNISupport.getPublicIP(account, activity, answers::add);

        NXToyMapResult result = (NXToyMapResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.GetPublicIP.getValue(), result.requestTag);
        assertEquals("203.0.113.7", result.result.get("ip"));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void otpAuthenticationOfAServiceWithoutOtpIsRefused() throws Exception {
        // The default service has no OTP set up, so the job answers NEXON_OTP_INTERNAL_ERROR with
        // the OTP request tag.
        NPAccountJNISupport.authenticateOtp(account, activity, answers::add);

        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.OtpAuthentication.getValue(), result.requestTag);
    }

    @Test
    public void callsNeedingAUserAreRefusedBeforeLogin() throws Exception {
        // Dropping the user makes unregister and OTP fail locally with TOYSERVER_AUTH_NOT_VALID,
        // without calling DELETE_ACCOUNT. The backup code request still reaches the server and
        // gets TOKEN_NOT_VALID, with an empty mgToken rather than null.
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.unregisterService(account, answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.authenticateOtp(account, activity, answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);
        assertTrue(CoreKtxTestSupport.calls(AuthUiRoutes.DELETE_ACCOUNT).isEmpty());

        NPAccountJNISupport.getGuestBackupCode(account, activity, answers::add);
        NXToyCreateMGTokenResult code = (NXToyCreateMGTokenResult) await(answers);
        assertEquals(CoreRoutes.TOKEN_NOT_VALID, code.errorCode);
        assertEquals("", code.result.mgToken);
    }

    @Test
    public void nexonSNWithoutAMembersAuthorizationIsTheServersError() throws Exception {
        // An empty access token is passed through. The server answers
        // UNREGISTERED_NEXON_MEMBERSHIP, and the number stays 0.
        NPAccountJNISupport.getNexonSN(account, activity, "apple", "", false, answers::add);

        NXToyNexonSNResult result = (NXToyNexonSNResult) await(answers);
        assertEquals(NpAuthRoutes.UNREGISTERED_NEXON_MEMBERSHIP, result.errorCode);
        assertEquals(0, result.result.nexonSN);
    }

    @Test
    public void unknownProviderOrNoPendingSignInSendsNothing() throws Exception {
        // An unknown provider is answered PROVIDER_NOT_FOUND before any request is made.
        NPAccountJNISupport.getNexonSN(account, activity, "nosuchprovider", "token", false, answers::add);
        assertEquals(NXToyErrorCode.PROVIDER_NOT_FOUND.getCode(), ((NXToyResult) await(answers)).errorCode);

        // setUp cleared the pending sign-in, so recover and resolve both answer InvalidAuth and
        // the route counts below stay empty.
        NPAccountJNISupport.recoverUser(account, activity, answers::add);
        assertEquals(AuthErrorCode.InvalidAuth.value, ((NXToyResult) await(answers)).errorCode);
        NPAccountJNISupport.resolveAlreadyLoginedUser(account, activity, answers::add);
        assertEquals(AuthErrorCode.InvalidAuth.value, ((NXToyResult) await(answers)).errorCode);
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.GET_NEXON_SN_BY_MEMBERSHIP_ID).isEmpty());
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.RECOVER_USER).isEmpty());
        assertTrue(CoreKtxTestSupport.calls(NpAuthRoutes.SIGN_IN).isEmpty());
    }
}
