/*
 * Runs the Kotlin request managers against StubServer under Robolectric to pin down the failure
 * rules they share. Each test first shapes the server with an expired token, a fixed error route
 * or an unreachable host. It then drives one public request through awaitCall and checks both the
 * answer and how often each route was hit, as calls records it. Route counts are what prove a
 * retry: two hits on a request plus one token renewal mean exactly one resend. setUp rebuilds the
 * support state and empties the shared request cache so that an earlier answer cannot stand in for
 * a request.
 */
package com.callalin.core_ktx.core.networking;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.cart.NXPCart;
import com.callalin.core_ktx.core.NXPErrorCode;
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable;
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceErrorCode;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate;
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate;
import com.callalin.core_ktx.policy.NXPNexonOpenApiPolicy;
import com.callalin.core_ktx.security.NXPSecurity;
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.callalin.core_ktx.CoreKtxTestSupport.NPSN;
import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the Kotlin request managers share: token renewal, error answers and lost connections. */
@RunWith(RobolectricTestRunner.class)
public class NXPNetworkRulesTest {
    private CoreKtxTestSupport support;

    @Before
    public void setUp() {
        // support is rebuilt before every test, and the tests rely on it for the signed-in session
        // and the core routes.
        support = CoreKtxTestSupport.start();
        // The request cache map lives on the companion, so it outlives each test. Without clearing
        // it, an answer cached earlier could be returned with no call reaching the server, and the
        // counts below would be off.
        NXPMemoryCacheable.Companion.getRequestCacheMap().clear();
    }

    @Test
    public void expiredBoltTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        // The server now treats the NPSN user's current token as expired while the client still
        // holds it, so the first policy request must fail and force a renewal.
        support.core.expireToken(NPSN);

        NXPNexonOpenApiEnable policy = (NXPNexonOpenApiEnable) awaitCall(new NXPNexonOpenApiPolicy(), "getPolicy");

        assertEquals(NXPNexonOpenApiEnable.STATE_NONE, policy.getState());
        // Two policy hits and one token creation mean the first attempt failed as expired, the
        // token was renewed once, and the request was sent again with the new token.
        assertEquals(2, calls("/sdk/getNxOpenApiPolicy.nx").size());
        assertEquals(1, calls(CoreRoutes.CREATE_NP_TOKEN).size());
        // The renewed token must also reach the session, or every later request would start again
        // from the expired one.
        assertEquals(support.core.token(NPSN), NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void unknownBoltUserSignsTheSessionOut() throws Exception {
        support.core.bolt("/sdk/getNxOpenApiPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.error(CoreRoutes.TOKEN_NOT_VALID, "Not valid user."), false);

        Object answer = awaitCall(new NXPNexonOpenApiPolicy(), "getPolicy");

        // The error answer carries no policy.
        assertEquals(NXPNexonOpenApiPolicy.InvalidNetworkException.class, answer.getClass());
        // An invalid-user answer also clears the session, so getValidSession returns null
        // afterwards.
        assertNull(NXToySessionManager.getInstance().getValidSession());
    }

    @Test
    public void boltTokenStillExpiredAfterRenewalIsReturnedAfterOneRetry() throws Exception {
        // This route answers TOKEN_EXPIRED every time, even after a renewal.
        support.core.bolt("/sdk/getNxOpenApiPolicy.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.error(CoreRoutes.TOKEN_EXPIRED, "Token expired."), false);

        awaitCall(new NXPNexonOpenApiPolicy(), "getPolicy");

        // Still two hits and one renewal: the manager renews once, resends once, then hands back
        // the answer instead of looping.
        assertEquals(2, calls("/sdk/getNxOpenApiPolicy.nx").size());
        assertEquals(1, calls(CoreRoutes.CREATE_NP_TOKEN).size());
    }

    @Test
    public void expiredSdkApiTokenIsRenewedForASuspendedRequest() throws Exception {
        // The plate route is installed with support.core, the same object that expireToken acts on
        // in the next line.
        PlateRoutes.install(StubServer.get(), support.core).plate(1, "Menu 1", new JSONArray());
        support.core.expireToken(NPSN);

        NXPPlate plate = (NXPPlate) awaitCall(NXPSdkApiBasePlate.INSTANCE, "getPlate", 1);

        assertEquals("Menu 1", plate.getTitle());
        assertEquals(2, calls("/contents/base-plate").size());
        // The plate request goes through the SDK API manager, so its renewal hits AUTH_TOKEN
        // rather than the CREATE_NP_TOKEN route used by bolt requests.
        assertEquals(1, calls(CoreKtxRoutes.AUTH_TOKEN).size());
    }

    @Test
    public void gatewayErrorsAreMappedByStatusAndBody() throws Exception {
        // A 503 with a plain-text body cannot be read as an error object, so the status alone
        // decides the result, TOYSERVER_INTERNAL_SERVER_ERROR.
        answer(503, "text/plain", "Service Unavailable");
        assertEquals(NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), sdkKeysError().getErrorCode());

        // A 401 with a JSON error body maps to Unauthorized while keeping the server's errorText.
        // The body's own errorCode 7 is not what comes back.
        answer(401, "application/json", "{\"error\":{\"errorCode\":7,\"errorText\":\"No key.\",\"errorDetail\":\"Key expired.\"}}");
        NXPError unauthorized = sdkKeysError();
        assertEquals(NXPInfaceErrorCode.Unauthorized.getCode(), unauthorized.getErrorCode());
        assertEquals("No key.", unauthorized.getErrorText());

        // A 502 maps to InfaceGatewayNotReached, and its detail is the body's errorDetail with the
        // status appended, so "Upstream" becomes "Upstream(502)".
        answer(502, "application/json", "{\"error\":{\"errorCode\":7,\"errorText\":\"Down.\",\"errorDetail\":\"Upstream\"}}");
        NXPError gateway = sdkKeysError();
        assertEquals(NXPInfaceErrorCode.InfaceGatewayNotReached.getCode(), gateway.getErrorCode());
        assertEquals("Upstream(502)", gateway.getErrorDetail());

        // A 200 whose body is not JSON still fails, as PARSE_ERR1, so a success status alone does
        // not make a response.
        answer(200, "application/json", "not json");
        assertEquals(NXPErrorCode.PARSE_ERR1.getCode(), sdkKeysError().getErrorCode());
    }

    @Test
    public void undecryptableErrorAnswerIsMappedByItsStatus() throws Exception {
        // This route skips the bolt helper and returns raw bytes with status 500, which the client
        // cannot decrypt.
        StubServer.get().route("/sdk/getNxOpenApiPolicy.nx", call -> new StubServer.Answer(500, "application/octet-stream",
                "not encrypted".getBytes(StandardCharsets.UTF_8)));

        NXPError error = (NXPError) awaitCall(new NXPNexonOpenApiPolicy(), "getPolicy");

        // When the body cannot be decrypted, the status decides the error, and 500 gives
        // TOYSERVER_INTERNAL_SERVER_ERROR.
        assertEquals(NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), error.getErrorCode());
    }

    @Test
    public void lostConnectionIsRetriedThenReported() throws Exception {
        // Every server URL now points at port 1 on the loopback address, where no server is
        // expected, so each connection attempt fails.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new CoreKtxTestSupport.StubServerConfig() {
            @Override
            public String getServerURL(ServerType serverType) {
                return "http://127.0.0.1:1";
            }
        });

        NXPError error = (NXPError) awaitCall(new NXPCart(), "initCart", "shop-1");

        // Whatever retries the cart request makes, the caller ends with NETWORK_CONNECTION_LOST as
        // an NXPError, not a thrown exception.
        assertEquals(NXPErrorCode.NETWORK_CONNECTION_LOST.getCode(), error.getErrorCode());
    }

    /**
     * Each call replaces the sdk-keys route, so the next getSdkKeys receives exactly this status,
     * content type and body. The four cases in the gateway test depend on that.
     */
    private static void answer(int status, String contentType, String body) {
        StubServer.get().route("/use-case/sdk/keys", call -> new StubServer.Answer(status, contentType, body.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Every caller expects a failure, so the result is cast straight to NXPError. A success would
     * fail the test with a ClassCastException.
     */
    private static NXPError sdkKeysError() throws Exception {
        return (NXPError) awaitCall(NXPSecurity.INSTANCE, "getSdkKeys");
    }
}
