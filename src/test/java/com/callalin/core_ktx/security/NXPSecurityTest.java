/*
 * Drives SDK API requests: the sdk keys are fetched once and then served from the shared memory
 * cache, and the trusted-device status is read with an auth-token header. Token handling is
 * checked both ways. An expired token is renewed once through AUTH_TOKEN, the request is resent,
 * and the new token reaches the session. A token the server does not know is reported as an error
 * with no renewal. validateTrustedDevice takes a two-argument Kotlin lambda, so each answer is
 * queued as a response-and-error pair.
 */
package com.callalin.core_ktx.security;

import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable;
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse;
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse;
import com.callalin.stubserver.CoreKtxRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.NPSN;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** SDK API requests through NXPSdkApiRequestManager: plain JSON, the auth token and the memory cache. */
@RunWith(RobolectricTestRunner.class)
public class NXPSecurityTest {
    private CoreKtxTestSupport support;
    /**
     * Each entry holds the response at index 0 and the error at index 1, and exactly one of them
     * is expected to be set.
     */
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
        // The sdk keys test counts server calls, so an answer cached by an earlier test would
        // break it.
        NXPMemoryCacheable.Companion.getRequestCacheMap().clear();
    }

    @Test
    public void sdkKeysAreFetchedOnceThenAnsweredFromTheCache() throws Exception {
        NXPGetSdkKeysResponse first = (NXPGetSdkKeysResponse) awaitCall(NXPSecurity.INSTANCE, "getSdkKeys");
        NXPGetSdkKeysResponse second = (NXPGetSdkKeysResponse) awaitCall(NXPSecurity.INSTANCE, "getSdkKeys");

        assertEquals("incart-key", first.getResult().getApiKeys().get(NXPSecurity.INCART_API_KEY));
        assertEquals(first, second);
        // Equal answers plus a single recorded call show that the second getSdkKeys came from the
        // cache, not the server.
        assertEquals(1, calls("/use-case/sdk/keys").size());
    }

    @Test
    public void trustedDeviceStatusReachesTheCallback() throws Exception {
        NXPValidateTrustedDeviceResponse response = validate();

        assertEquals(3, response.getResult().getMaxDeviceCount());
        // The trusted-device request sends the session's token in the auth-token header, which the
        // server recorded.
        assertEquals("token-1", calls("/use-case/trusted-device/registered-status").get(0).headers.get("auth-token").get(0));
    }

    @Test
    public void expiredAuthTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        support.core.expireToken(NPSN);

        NXPValidateTrustedDeviceResponse response = validate();

        assertEquals(1, response.getResult().getStatus());
        // Two hits and one renewal mean the expired token was swapped once and the request resent
        // once.
        assertEquals(2, calls("/use-case/trusted-device/registered-status").size());
        assertEquals(1, calls(CoreKtxRoutes.AUTH_TOKEN).size());
        // The new token reached the signed-in session.
        assertEquals(support.core.token(NPSN), NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void unknownAuthTokenIsAnError() throws Exception {
        // A user the servers do not know.
        CoreKtxTestSupport.signIn("1000000002", "token-2");

        // The Kotlin function type returns Unit, so the Java lambda must return Unit.INSTANCE.
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, error) -> {
            answers.add(new Object[]{response, error});
            return Unit.INSTANCE;
        });
        Object[] answer = await(answers);

        assertNull(answer[0]);
        assertEquals(CoreKtxRoutes.UNAUTHORIZED_AUTH_TOKEN, ((NXPError) answer[1]).getErrorCode());
        // An unknown token is not treated as expired: no renewal is attempted, and the error goes
        // straight to the callback.
        assertEquals(0, calls(CoreKtxRoutes.AUTH_TOKEN).size());
    }

    /**
     * Runs one validation and fails the test if an error came back, then returns the response
     * already cast.
     */
    private NXPValidateTrustedDeviceResponse validate() throws InterruptedException {
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, error) -> {
            answers.add(new Object[]{response, error});
            return Unit.INSTANCE;
        });
        Object[] answer = await(answers);
        assertNull(answer[1]);
        return (NXPValidateTrustedDeviceResponse) answer[0];
    }
}
