/*
 * Tests how NUIService loads the service state through enterToy and what it derives from that
 * state. Each test sets the service JSON on the stubbed route and then runs enterToy until its
 * callback answers. It then checks the values kept in the common preferences and the service
 * singleton. The sign-in environment and the second-factor options are read from service flags. A
 * later enterToy replaces the earlier state, so the second test can change the settings and call
 * enterToy again on the same singleton.
 */
package com.callalin.platform.ui.service;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service state (enterToy): read from the server, kept, and the sign-in environment taken from it. */
@RunWith(RobolectricTestRunner.class)
public class NUIServiceTest {
    /**
     * Receives enterToy results through results::add. The capacity of 4 is enough for the two
     * calls a test makes.
     */
    private final BlockingQueue<EnterToyResult> results = new ArrayBlockingQueue<>(4);
    private NpAuthRoutes routes;
    private Activity activity;

    @Before
    public void setUp() {
        // Starts the shared test support and installs the enterToy routes on its core server.
        // Every test therefore begins with the same stub server.
        routes = NpAuthRoutes.install(CoreKtxTestSupport.start().core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The first enterToy request's body, as the toy server decrypts it. */
    private static JSONObject enterToyRequest() throws Exception {
        // Always takes the first recorded enterToy call. In a test that calls enterToy twice, this
        // would still read the first request.
        StubServer.Call call = CoreKtxTestSupport.calls(NpAuthRoutes.ENTER_TOY).get(0);
        return new JSONObject(new String(CoreRoutes.crypt(Cipher.DECRYPT_MODE, CoreRoutes.Crypto.COMMON, 0, call.body),
                StandardCharsets.UTF_8));
    }

    private EnterToyResult enterToy() throws Exception {
        NUIService.getInstance().enterToy(activity, results::add);
        // Each round moves the main looper clock forward by 20 ms and then waits up to 20 ms for
        // the callback. That is at most 1500 rounds, or about a minute, before the AssertionError
        // below.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            EnterToyResult result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("enterToy gave no result");
    }

    @Test
    public void serviceStateIsReadAndKeptForTheSignInFlows() throws Exception {
        // useGbNpsn together with useGbKrpc selects the KRPC environment. useToyBanDialog and the
        // title end up in the common preferences.
        routes.service(new JSONObject().put("title", "The Game").put("useGbNpsn", 1).put("useGbKrpc", 1)
                .put("useRegionLock", 1).put("useNexonOTP", 1).put("useToyBanDialog", 1));
        // Clears the user, so the server's answer is the auth-not-valid code instead of a session.
        NXToySessionManager.getInstance().onUpdateUser(null);

        EnterToyResult result = enterToy();

        // No user is signed in, so the answer comes back as a sign-out.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        // The device has no carrier: both codes go as 0.
        assertEquals(0, enterToyRequest().getInt("mnc"));
        assertEquals(0, enterToyRequest().getInt("mcc"));
        NXToyCommonPreferenceController prefs = NXToyCommonPreferenceController.getInstance();
        assertEquals("The Game", prefs.getServiceTitle());
        assertTrue(prefs.useBanDialog());

        NUIService service = NUIService.getInstance();
        // isLoaded turns true only after enterToy has stored the service state, even though the
        // call answered with an error code.
        assertTrue(service.isLoaded());
        assertEquals(NXPAuthenticationEnvironment.KRPC, service.getAuthenticationEnvironment());
        assertTrue(service.isAvailableNexonOTP());
        // false because the service JSON carries no useArena2FA flag.
        assertFalse(service.isAvailableArena2FA());
        assertTrue(service.canDeleteKRPCAccount());
    }

    @Test
    public void theSignInEnvironmentFollowsTheServiceSettings() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        // With useGbNpsn at 0, the useTPA flag decides the environment.
        routes.service(new JSONObject().put("useGbNpsn", 0).put("useTPA", 1).put("useNexonOTP", 1));
        enterToy();
        NUIService service = NUIService.getInstance();
        assertEquals(NXPAuthenticationEnvironment.TPA, service.getAuthenticationEnvironment());
        assertTrue(service.isAvailableNexonOTP());

        // A global service whose Japanese membership is not region locked signs in with Arena
        // outside Japan (the device is in Korea).
        routes.service(new JSONObject().put("useGbNpsn", 1).put("useGbJppc", 1).put("useGbArena", 1).put("useArena2FA", 1));
        enterToy();
        assertEquals(NXPAuthenticationEnvironment.ARENA, service.getAuthenticationEnvironment());
        assertTrue(service.isAvailableArena2FA());
        // The OTP flag was true after the first enterToy and is false now, because the second
        // service JSON leaves it out.
        assertFalse(service.isAvailableNexonOTP());
        assertTrue(service.canDeleteGlobalAccount());
    }
}
