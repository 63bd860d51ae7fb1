/*
 * Robolectric tests, against a stub server, of the OTP step that follows a provider sign-in. The
 * user's security info is looked up: a user marked for OTP is sent to a web dialog whose success
 * redirect completes the sign-in, and a user without OTP completes at once. A second check started
 * while one is still running is refused. The listener feeds one blocking queue that the tests read
 * with await, take or poll. A cached-session case binds a service configuration, answers the first
 * lookup with a challenge error, and checks that the retry carries the challenge token and the
 * member number.
 */
package com.callalin.platform.ui.security;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPKrpcProviderAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.security.otp.NXPGoogleAuthenticatorOtpProvider;
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebView;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OTP after a provider sign-in: the security info is looked up and OTP users pass the OTP page. */
@RunWith(RobolectricTestRunner.class)
public class NXPOtpProviderTest {
    /**
     * The lookup route answered by answerSecurityInfo and by the challenge test; each body it
     * receives is appended to lookups.
     */
    private static final String SECURITY_INFO = "/sdk/getUserSecurityInfo.nx";

    /**
     * Holds the listener's results and errors in arrival order.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    /**
     * Bodies are recorded in call order, so index 0 is the first lookup and index 1 the retry.
     */
    private final List<JSONObject> lookups = new ArrayList<>();
    private final NXPProviderAuthenticationListener listener = new NXPProviderAuthenticationListener() {
        @Override
        public void onSuccess(NXPProviderAuthenticationInfo info) {
            results.add(info);
        }

        @Override
        public void onFailure(NXPAuthError error) {
            results.add(error);
        }
    };
    private Activity activity;
    private CoreRoutes routes;

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        routes = CoreRoutes.install(StubServer.get());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void answerSecurityInfo(int securityState, String securityId) {
        // Every lookup is answered with success and the given state and id, and its body is
        // recorded for assertions.
        routes.bolt(SECURITY_INFO, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            lookups.add(body);
            return CoreRoutes.success().put("result",
                    new JSONObject().put("securityState", securityState).put("securityId", securityId));
        }, false);
    }

    /** The web view of the web dialog with that tag, once it shows, running the main looper meanwhile. */
    private WebView awaitWebView(String tag) throws InterruptedException {
        NUIWebDialog dialog = null;
        // Polls up to 1500 times at 20 ms, about thirty seconds, running the main looper and
        // pending fragment transactions on each pass, so that a dialog added asynchronously can be
        // found by its tag.
        for (int i = 0; i < 1500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            activity.getFragmentManager().executePendingTransactions();
            dialog = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag(tag);
            Thread.sleep(20);
        }
        // The dialog's container holds the web view wrapper as its first child, and the wrapper
        // exposes the WebView itself.
        return ((NUIWebView) ((android.view.ViewGroup) dialog.getDialog()
                .findViewById(R.id.webViewContainer)).getChildAt(0)).getWebView();
    }

    private NXPProviderAuthenticationInfo googleSignIn() {
        // A Google provider sign-in with id g-user, no token and an email; the lookup is expected
        // to carry its login type and id.
        return new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), "g-user", null, "g@example.test");
    }

    @Test
    public void otpUserPassesTheOtpPageAndGetsItsMemberNumber() throws Exception {
        // The plus sign in the id lets the test check that the page URL is encoded.
        answerSecurityInfo(1 /* JPPC_OTP_USER */, "sn+1");
        new NXPGoogleAuthenticatorOtpProvider().authenticateWithOtp(activity, googleSignIn(), listener);

        // The lookup has finished by the time the dialog shows, so lookups already holds its body.
        WebView webView = awaitWebView("NUIWebDialog");
        JSONObject lookup = lookups.get(0);
        assertEquals(String.valueOf(NXToyLoginType.LoginTypeGoogle.getValue()), lookup.getString("memType"));
        assertEquals("g-user", lookup.getString("userID"));

        ShadowWebView shadow = shadowOf(webView);
        // The member number goes into the query string encoded.
        assertEquals(StubServer.get().url() + "/authopenotp?nexonSN=sn%2B1", shadow.getLastLoadedUrl());

        // The OTP page sends the web view to the success scheme with the encrypted member number.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "nxptoy://toylogin.nexon.co.jp/authsuccess?code=0&memberSN=enc-7"));
        // The encrypted member number comes from the memberSN parameter of the redirect, while the
        // id is kept from the original sign-in.
        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) PlatformTestEnvironment.await(results);
        assertEquals("enc-7", info.getEncryptedMemberSN());
        assertEquals("g-user", info.getId());
        // The dialog is dismissed after the result; running the looper and the pending
        // transactions makes its removal visible.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag("NUIWebDialog"));
        // Closing after the result changes nothing.
        assertNull(results.poll());
    }

    @Test
    public void usersWithoutOtpPassAtOnceAndOneCheckRunsAtATime() throws Exception {
        // State 0 completes without a page, and the security id comes back as the encrypted member
        // number.
        answerSecurityInfo(0 /* NOT_OTP_USER */, "enc-0");
        NXPGoogleAuthenticatorOtpProvider provider = new NXPGoogleAuthenticatorOtpProvider();
        provider.authenticateWithOtp(activity, googleSignIn(), listener);
        // A second check while the first waits for the server is refused.
        provider.authenticateWithOtp(activity, googleSignIn(), listener);
        // take is enough because the refusal is queued while the first check is still waiting,
        // which makes it the first entry.
        assertEquals(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(),
                ((NXPAuthError) results.take()).errorCode);

        NXPProviderAuthenticationInfo info = (NXPProviderAuthenticationInfo) PlatformTestEnvironment.await(results);
        assertEquals("enc-0", info.getEncryptedMemberSN());
        // No OTP dialog was added for this user.
        assertNull(activity.getFragmentManager().findFragmentByTag("NUIWebDialog"));

        // The lookup failing ends the check with the server's error, and the next check may run.
        routes.boltError(SECURITY_INFO, 400, 9999, "Server error.");
        provider.authenticateWithOtp(activity, googleSignIn(), listener);
        NXPAuthError error = (NXPAuthError) PlatformTestEnvironment.await(results);
        // The error code is the server's 9999, passed through unchanged.
        assertEquals(9999, error.errorCode);
    }

    @Test
    public void cachedSessionSendsTheTurnstileTokenOfItsChallenge() throws Exception {
        // Binds a configuration that selects the KRPC environment and turns on the OTP option;
        // every other option is off or empty.
        NXPService.INSTANCE.bindService(new INXPService() {
            @Override public NXPAuthenticationEnvironment getAuthenticationEnvironment() { return NXPAuthenticationEnvironment.KRPC; }
            @Override public String getAppAppAuthLoginIconUrl() { return ""; }
            @Override public boolean useNexonOTP() { return true; }
            @Override public boolean useArenaSimpleSignUp() { return false; }
            @Override public boolean useKrpcSimpleSignUp() { return false; }
            @Override public boolean useArena2FA() { return false; }
            @Override public boolean canDeleteKRPCAccount() { return false; }
            @Override public boolean canDeleteGlobalAccount() { return false; }
        });
        // The server asks for a Turnstile check first, then answers a user without OTP.
        routes.bolt(SECURITY_INFO, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            lookups.add(body);
            // The first call gets error 2701, and every later call gets success with state 0.
            return lookups.size() == 1 ? CoreRoutes.error(2701, "Turnstile verification needed.")
                    : CoreRoutes.success().put("result", new JSONObject().put("securityState", 0).put("securityId", "enc-0"));
        }, false);
        // Signs in a user whose auto sign-in member number is 77; the retry is expected to send it
        // as the string 77.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("1000000001")
                .setLoginType(NXToyLoginType.LoginTypeNXCom.getValue()).setMemberSNForAutoSignIn(77L).build());

        new NXPNexonPlayOtpProvider().authenticateWithOtpForCachedSession(activity,
                NXToySessionManager.getInstance().getValidSession(), listener);
        // The challenge page shows in a dialog tagged NUITurnstile.
        WebView webView = awaitWebView("NUITurnstile");
        // The page's JavaScript bridge is registered under ToyNative, and invoking its success
        // method plays the page reporting a passed check with token cf-1.
        Object page = shadowOf(webView).getJavascriptInterface("ToyNative");
        java.lang.reflect.Method passed = page.getClass().getMethod("onTurnstileSuccess", String.class);
        // setAccessible lets the call go through even when the bridge class itself is not public.
        passed.setAccessible(true);
        passed.invoke(page, "cf-1");
        shadowOf(Looper.getMainLooper()).idle();

        // Under this environment the cached-session flow returns the KRPC info type, whose
        // security token is the security id.
        NXPKrpcProviderAuthenticationInfo info = (NXPKrpcProviderAuthenticationInfo) PlatformTestEnvironment.await(results);
        assertEquals("enc-0", info.getSecurityToken());
        // The retry's optional object carries the challenge token and the member number.
        JSONObject retry = lookups.get(1).getJSONObject("optional");
        assertEquals("cf-1", retry.getString("cfToken"));
        assertEquals("77", retry.getString("memberSN"));
    }
}
