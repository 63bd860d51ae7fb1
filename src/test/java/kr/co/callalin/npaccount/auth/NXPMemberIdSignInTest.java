/*
 * Signs in through the login selector's member ID screen as the engine opens it, with Player
 * typing and pressing. The test server holds a current member and a legacy member. Setup installs
 * the servers, launches the app, offers two login types and opens the member ID screen. The tests
 * cover a wrong and then a right password, the user info of the signed-in member, and a legacy
 * member creating and verifying an Arena account and then signing in with it. The answers queue
 * takes both login and user-info results, which the tests cast to the expected type.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.mod.host.Player;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupportTest;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The login selector's member ID sign-in, as the engine opens it and the player types into it: the
 * member's password against the server's, and a member of before Arena moving to a new Arena
 * account there and signing in with it to its account.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPMemberIdSignInTest {
    /**
     * Holds Object because login and user-info results share it.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private GameServers servers;

    @Before
    public void setUp() throws Exception {
        servers = NPAccountJNISupportTest.installServers(new ExampleAppConfig());
        // A current member with its password and e-mail.
        servers.npAuth.member("mod-member", "member-pass1", "mod-member@example.com");
        // A legacy member, which leads to the account move.
        servers.npAuth.legacyMember("old-member", "legacy-pass1", "old-member@example.com");
        activity = NPAccountJNISupportTest.launchApp();
        account = NPAccountJNISupportTest.freshAccount(activity);
        // With two types in the list, the selector offers a choice instead of opening one screen.
        NPAccountJNISupport.setOptions(account, "{\"defaultLoginTypeList\":[1,9999]}");
        NPAccountJNISupport.login(account, activity, answers::add);
        // Each wait comes before the press, because the button exists only once the screen is
        // shown.
        shows("Continue with member ID");
        Player.press(activity, "Continue with member ID");
        shows("Find ID");
    }

    /** Waits until the top screen shows the text (the server answers on the main thread). */
    private void shows(String text) throws InterruptedException {
        // The shown text doubles as the failure message, so a failing test prints what the screen
        // showed.
        String shown = NPAccountJNISupportTest.seesOnceShown(activity, text);
        assertTrue(shown, shown.contains(text));
    }

    @Test
    public void theMemberSignsInWithItsPasswordAndAWrongOneGetsTheServersError() throws Exception {
        Player.type(activity, "Member ID", "mod-member");
        Player.type(activity, "Password", "wrong-pass");
        Player.press(activity, "Sign in");
        // A wrong password keeps the screen open with the server's error and delivers nothing to
        // the callback.
        shows("The ID or password is incorrect.");
        assertTrue(answers.isEmpty());

        // Only the password is retyped; the member ID field keeps its value.
        Player.type(activity, "Password", "member-pass1");
        Player.press(activity, "Sign in");

        ToyLoginResult login = (ToyLoginResult) await(answers);
        assertEquals(0, login.errorCode);
        // The session's user id is the result's npSN as a string.
        assertEquals(String.valueOf(login.result.npSN), NXToySessionManager.getInstance().getSession().getUserId());
        assertEquals(NXToyLoginType.LoginTypeNXCom.getValue(), NPAccountJNISupport.getLoginType(account));
    }

    @Test
    public void theSignedInMembersUserInfoHasItsOwnEmail() throws Exception {
        Player.type(activity, "Member ID", "mod-member");
        Player.type(activity, "Password", "member-pass1");
        Player.press(activity, "Sign in");
        assertEquals(0, ((ToyLoginResult) await(answers)).errorCode);
        // The local part mod-member has ten characters: the first five stay and the other five
        // become asterisks.
        assertEquals("mod-m*****@example.com", NXToySessionManager.getInstance().getSession().getMaskedEmailId());

        // Uses the same queue, so the next result is the user info.
        NPAccountJNISupport.getUserInfo(account, answers::add);

        NXToyUserInfoResult info = (NXToyUserInfoResult) await(answers);
        // The info belongs to the signed-in session's user and carries the member's own e-mail.
        assertEquals(NXToySessionManager.getInstance().getSession().getUserId(), info.result.guid);
        assertEquals("mod-member@example.com", info.result.email);
    }

    @Test
    public void aLegacyMemberMovesToANewArenaAccountAndIsSignedInWithArena() throws Exception {
        Player.type(activity, "Member ID", "old-member");
        Player.type(activity, "Password", "legacy-pass1");
        Player.press(activity, "Sign in");
        // The account move's notice, with the account it moves from.
        shows("old-player@example.com");
        // Starts the move to a new Arena account.
        Player.press(activity, "Create an Arena account");
        shows("Create account and play");
        Player.type(activity, "Email", "new-player@example.com");
        Player.type(activity, "Password (at least 8 characters)", "arena-pass1");
        Player.press(activity, "Create account and play");
        shows("Verify");
        // The verification code the server sent to the new address.
        Player.type(activity, "Verification code", servers.authUi.arenaCodeSentTo("new-player@example.com"));
        Player.press(activity, "Verify");
        shows("Your Arena account was created.");
        Player.press(activity, "OK");
        // The selector signs in with Arena next: the new account's e-mail and password.
        shows("Login");
        Player.type(activity, "Email", "new-player@example.com");
        Player.type(activity, "Password", "arena-pass1");
        Player.press(activity, "Login");

        ToyLoginResult login = (ToyLoginResult) await(answers);
        assertEquals(0, login.errorCode);
        assertEquals(NXToyLoginType.LoginTypeNXArena.getValue(), NPAccountJNISupport.getLoginType(account));
        // The Arena account signs in to the old member's account, which the move linked it to.
        String oldGuid = new JSONObject(CoreKtxTestSupport.calls(AuthUiRoutes.LINK_MEMBERSHIP).get(0).bodyText()).getString("prevGuid");
        // The login result's guid equals the prevGuid that the linking request sent.
        assertEquals(oldGuid, login.result.guid);
        NPAccountJNISupport.getUserInfo(account, answers::add);
        NXToyUserInfoResult info = (NXToyUserInfoResult) await(answers);
        // User info also reports the old member's guid.
        assertEquals(oldGuid, info.result.guid);
    }
}
