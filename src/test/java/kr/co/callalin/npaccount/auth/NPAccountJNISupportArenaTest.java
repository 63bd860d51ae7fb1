/*
 * Drives the Arena sign-in screens through NPAccountJNISupport, the entry points the engine calls.
 * Player types into fields and presses buttons found by label or resource name, against an Arena
 * member the test server knows. Login results land in a queue that await drains. Between steps,
 * sees runs the main looper until the top screen shows a text and returns a description of the
 * screen. Tests cover a wrong and then a right password, a password reset with the e-mailed code,
 * and the sign-up page.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.mod.host.Player;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.stubserver.AuthUiRoutes;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.GameServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupport;
import kr.co.callalin.npaccount.jnisupport.NPAccountJNISupportTest;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Arena sign-in screens as the engine opens them (login type 107, through NPAccountJNISupport),
 * the player typing and pressing, against the stand-in's Arena member.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportArenaTest {
    /**
     * The one Arena member, registered in setUp with the password arena-pass1.
     */
    private static final String EMAIL = "arena@example.com";
    /**
     * Every login callback's result, taken in order by await.
     */
    private final BlockingQueue<NXToyResult> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private GameServers servers;

    @Before
    public void setUp() throws Exception {
        // The servers are installed before the app launches, so the app talks to them from the
        // start.
        servers = NPAccountJNISupportTest.installServers(new ExampleAppConfig());
        servers.authUi.arenaMember(EMAIL, "arena-pass1");
        activity = NPAccountJNISupportTest.launchApp();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    /** Runs the main looper until the top screen shows the text; gives what it shows. */
    private String sees(String text) throws InterruptedException {
        // Also acts as the wait before typing, because a screen's fields exist only once it is
        // shown.
        return NPAccountJNISupportTest.seesOnceShown(activity, text);
    }

    private void signIn(String password) throws Exception {
        // This text marks the Arena sign-in screen.
        sees("Forgot password");
        Player.type(activity, "Email", EMAIL);
        Player.type(activity, "Password", password);
        Player.press(activity, "nexon_arena_login_button");
    }

    /**
     * Fills in the code and the new password twice, then presses reset.
     */
    private void resetWith(String code) {
        Player.type(activity, "nexon_arena_reset_password_code_edit_text", code);
        Player.type(activity, "nexon_arena_reset_password_password_edit_text", "new-pass-2");
        Player.type(activity, "nexon_arena_reset_password_confirm_edit_text", "new-pass-2");
        Player.press(activity, "nexon_arena_reset_password_reset");
    }

    @Test
    public void memberSignsInWithItsPasswordAndTheScreenShowsAWrongPasswordsError() throws Exception {
        // A game whose one login type is Arena: the login selector opens the Arena sign-in at once.
        NPAccountJNISupport.setOptions(account, "{\"defaultLoginTypeList\":[107]}");
        // With no login type given, the options' list opens the Arena sign-in directly.
        NPAccountJNISupport.login(account, activity, answers::add);
        signIn("wrong-pass");
        // The screen description lists the dialog's message, which carries the server's error
        // code, and its button.
        assertEquals("dialog [Wrong e-mail or password.(" + AuthUiRoutes.WRONG_PASSWORD + "), OK]", sees("OK"));
        // Dismissing the error delivers the failure as the login result.
        Player.press(activity, "alert_btn_positive");
        assertEquals(AuthUiRoutes.WRONG_PASSWORD, await(answers).errorCode);

        // The second attempt names the Arena type explicitly.
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeNXArena.getValue(), answers::add);
        signIn("arena-pass1");
        // Error code 0 is success, and the account then reports Arena as its login type.
        assertEquals(0, await(answers).errorCode);
        assertEquals(NXToyLoginType.LoginTypeNXArena.getValue(), NPAccountJNISupport.getLoginType(account));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeTheServerEmailedAndTheNewOneSignsIn() throws Exception {
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeNXArena.getValue(), answers::add);
        sees("Forgot password");
        Player.press(activity, "nexon_arena_login_reset_password_button");
        sees("Send code");
        Player.type(activity, "Email", EMAIL);
        Player.press(activity, "nexon_arena_send_code_send_code");
        // Resend appears once the code has been sent, which opens the reset fields.
        sees("Resend");

        // A code the server did not send is refused in the screen; the one it sent resets the password.
        resetWith("000000");
        assertTrue(sees("Wrong verification code.").contains("Wrong verification code."));
        // The code the server recorded for this address.
        resetWith(servers.authUi.arenaCodeSentTo(EMAIL));
        // Back on the sign-in screen. Only the password is typed, so the test relies on the e-mail
        // field already holding the address.
        sees("Forgot password");
        Player.type(activity, "Password", "new-pass-2");
        Player.press(activity, "nexon_arena_login_button");
        assertEquals(0, await(answers).errorCode);
    }

    @Test
    public void createAccountOpensTheArenaSignUpPage() throws Exception {
        NPAccountJNISupport.login(account, activity, NXToyLoginType.LoginTypeNXArena.getValue(), answers::add);
        sees("Create account");
        Player.press(activity, "nexon_arena_login_create_account_button");

        // The page opens in a dialog with back and close buttons around a web view of the sign-up
        // URL.
        assertEquals("dialog [<, X, web " + NUIArenaUtil.getSignUpURL() + "]", sees("signup"));
    }
}
