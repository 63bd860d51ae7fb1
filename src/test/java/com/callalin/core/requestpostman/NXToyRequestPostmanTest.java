/*
 * Tests NXToyRequestPostman against a local stub server under Robolectric. setUp clears the
 * recorded calls, installs the core routes, points the app config at the stub, registers user NPSN
 * with token-1 and adds an echo route. Each test builds a request, sends it through post(), which
 * waits for the async answer, and then checks both the result and the calls the stub server
 * recorded. The tests cover the encrypted Bolt round trip, renewing an expired token and
 * resending, mapping error answers to results, the plain JSON gateway path and the
 * maintenance-only cache.
 */
package com.callalin.core.requestpostman;

import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyGWBoltRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NXToyRequestPostmanTest {

    /**
     * GUID and NPSN are the same user id, as a String for credentials and as a long for the stub
     * routes.
     */
    private static final String GUID = "1000000001";
    private static final long NPSN = 1000000001L;

    private CoreRoutes routes;
    /**
     * A fresh queue is made for each test because JUnit creates a new instance for each test
     * method. add throws if more than 10 results pile up.
     */
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        // The stub server is shared, so old calls are cleared to make calls() count only this
        // test's traffic.
        StubServer.get().clearCalls();
        routes = CoreRoutes.install(StubServer.get());
        StubServerApplicationConfig.use();
        routes.addUser(NPSN, "token-1");
        // The echo route answers the body's text in errorText, after checking the user's token.
        routes.bolt("/sdk/echo.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.success().put("errorText", body.getString("text")), true);
    }

    @Test
    public void boltRequestIsEncryptedPostedAndItsAnswerDecrypted() throws Exception {
        // The credential is built from the token directly, so this test needs no signed-in
        // session.
        NXToyResult result = post(NXToyRequestPostman.getInstance(), echo("/sdk/echo.nx", "token-1", "hello"));

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals("hello", result.errorText);
        StubServer.Call call = calls("/sdk/echo.nx").get(0);
        // ISO-8859-1 turns every byte into one character, so the search cannot fail on bytes that
        // are not valid UTF-8. The plain text must not appear in the sent body.
        assertFalse(new String(call.body, StandardCharsets.ISO_8859_1).contains("hello"));
        // The token comes back out of the call's NPSN parameters, which shows the credential
        // travelled with the request.
        assertEquals("token-1", CoreRoutes.npParams(call, CoreRoutes.Crypto.NPSN, NPSN).getString("npToken"));
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        // The order matters: sign in, register the token update listener, then expire token-1. The
        // renewed token can only reach the session if the listener is in place.
        signIn("token-1");
        NXToySessionManager.getInstance().addToyTokenUpdateEventListener();
        routes.expireToken(NPSN);

        NXToyResult result = post(NXToyRequestPostman.getInstance(), echo("/sdk/echo.nx", "token-1", "again"));

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals("again", result.errorText);
        // Two echo calls means the first was rejected as expired and the request was sent again
        // after one token creation.
        assertEquals(2, calls("/sdk/echo.nx").size());
        assertEquals(1, calls(CoreRoutes.CREATE_NP_TOKEN).size());
        // The new token reached the signed-in session.
        assertEquals(routes.token(NPSN), NXToySessionManager.getInstance().getSession().getNptoken());
    }

    @Test
    public void createTokenAnswersTheNewToken() throws Exception {
        // The request is built directly from the credential, so no signed-in session is needed to
        // create a token.
        NXToyResult result = post(NXToyRequestPostman.getInstance(), new NXToyCreateNPTokenRequest(new NXPAuthRequestCredential(GUID, "token-1")));

        assertTrue(result instanceof NXToyCreateTokenResult);
        assertEquals(routes.token(NPSN), ((NXToyCreateTokenResult) result).result.npToken);
    }

    @Test
    public void errorAnswersBecomeErrorResults() throws Exception {
        // An error code in the answer body: the user is unknown, and the signed-in session that
        // used the token is signed out.
        signIn("token-9");
        // The listener is what signs the session out when the server rejects token-9, so it has to
        // be registered before the call.
        NXToySessionManager.getInstance().addToyTokenUpdateEventListener();
        NXToyResult unknownUser = post(NXToyRequestPostman.getInstance(),
                new NXToyCreateNPTokenRequest(new NXPAuthRequestCredential("1000000009", "token-9")));
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), unknownUser.errorCode);
        // getValidSession returns null here, so after the rejection no usable session remains.
        assertEquals(null, NXToySessionManager.getInstance().getValidSession());

        // An HTTP error status with the error in a JSON body.
        routes.boltError("/sdk/refused.nx", 400, 4000, "Refused.");
        NXToyResult refused = post(NXToyRequestPostman.getInstance(), echo("/sdk/refused.nx", "token-1", "x"));
        assertEquals(4000, refused.errorCode);
        assertEquals("Refused.", refused.errorDetail);

        // An answer that does not decrypt.
        StubServer.get().route("/sdk/garbled.nx", call -> new StubServer.Answer(200, "application/octet-stream",
                "not encrypted".getBytes(StandardCharsets.UTF_8)));
        NXToyResult garbled = post(NXToyRequestPostman.getInstance(), echo("/sdk/garbled.nx", "token-1", "x"));
        assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), garbled.errorCode);
    }

    @Test
    public void gatewayBoltRequestSendsPlainJsonAndRenewsAnExpiredToken() throws Exception {
        signIn("token-1");
        // Counts the gateway calls so the route can answer differently on the first call.
        AtomicInteger gatewayCalls = new AtomicInteger();
        // The first answer is "token expired", the next one echoes the text.
        routes.gwBolt("/sdk/gateway.nx", (call, body) -> gatewayCalls.incrementAndGet() == 1
                ? CoreRoutes.error(CoreRoutes.TOKEN_EXPIRED, "Token expired.")
                : CoreRoutes.success().put("errorText", body.getString("text")));

        // An anonymous subclass whose instance initializer configures the request, because this
        // test has no helper like echo() for gateway requests.
        NXToyGWBoltRequest request = new NXToyGWBoltRequest() {
            {
                setMethod(NXToyRequestMethod.POST);
                addPathToHttpURL("/sdk/gateway.nx");
                Map<String, Object> body = new HashMap<>();
                body.put("text", "plain");
                setMessageBody(body);
                setResultClass(NXToyResult.class);
            }
        };
        NXToyResult result = post(NXToyRequestPostman.getInstance(), request);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertEquals("plain", result.errorText);
        // Searching for the quoted "plain" shows the first call's body was JSON text, not
        // encrypted bytes.
        assertTrue(calls("/sdk/gateway.nx").get(0).bodyText().contains("\"plain\""));
        assertEquals(1, calls(CoreRoutes.CREATE_NP_TOKEN).size());
        // The request's own credential now holds the renewed token, so the resend used the new
        // token rather than token-1.
        assertEquals(routes.token(NPSN), request.getAuthRequestCredential().getNpToken());
    }

    @Test
    public void boltCacheKeepsOnlyMaintenanceAndBusyAnswers() throws Exception {
        // This route always answers -9, the kind of answer the cache is expected to keep.
        routes.bolt("/sdk/maintenance.nx", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN,
                (call, body) -> CoreRoutes.error(-9, "Maintenance."), false);
        NXPBoltRequestPostmanCache cache = NXPBoltRequestPostmanCache.getInstance();

        assertEquals(-9, post(cache, echo("/sdk/maintenance.nx", "token-1", "x")).errorCode);
        assertEquals(-9, post(cache, echo("/sdk/maintenance.nx", "token-1", "x")).errorCode);
        // The second -9 came from the cache: only one call reached the server.
        assertEquals(1, calls("/sdk/maintenance.nx").size());

        // A success answer is not kept: each request reaches the server.
        post(cache, echo("/sdk/echo.nx", "token-1", "x"));
        post(cache, echo("/sdk/echo.nx", "token-1", "x"));
        // A success answer is not kept: each echo request reached the server.
        assertEquals(2, calls("/sdk/echo.nx").size());
    }

    /**
     * Returns a Bolt request to any path with NPSN crypto both ways and a body of {"text": text}.
     * The token argument lets a test send a stale or unknown token.
     */
    private static NXToyBoltRequest echo(String path, String npToken, String text) {
        return new NXToyBoltRequest(new NXPAuthRequestCredential(GUID, npToken), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN) {
            {
                setMethod(NXToyRequestMethod.POST);
                addPathToHttpURL(path);
                Map<String, Object> body = new HashMap<>();
                body.put("text", text);
                setMessageBody(body);
                setResultClass(NXToyResult.class);
            }
        };
    }

    /**
     * Feeds the session manager an updated user with an email login type, as a real sign-in would,
     * so a valid session exists with the given token.
     */
    private static void signIn(String npToken) {
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId(GUID)
                .setNpToken(npToken)
                .setLoginType(NXToyLoginType.LoginTypeEmail.getValue())
                .build());
    }

    /**
     * Sends the request, then waits for its result. The cast makes the compiler choose the cache's
     * postRequest that takes an NXToyBoltRequest, because calling through the base type would run
     * the general method instead.
     */
    private NXToyResult post(NXToyRequestPostman postman, NXToyRequest request) throws InterruptedException {
        if (postman instanceof NXPBoltRequestPostmanCache) {
            ((NXPBoltRequestPostmanCache) postman).postRequest((NXToyBoltRequest) request, results::add);
        } else {
            postman.postRequest(request, results::add);
        }
        NXToyResult result = null;
        // Callbacks posted to the main looper run only when the test idles it. Each of the up to
        // 1000 rounds idles the looper and then polls for 10 ms, which gives an answer roughly 10
        // seconds to arrive.
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(10, TimeUnit.MILLISECONDS);
        }
        // If no result arrived within the rounds, the test fails here instead of returning null.
        assertNotNull(result);
        return result;
    }

    /**
     * Keeps only the recorded calls whose path matches exactly, in the order the stub server
     * received them.
     */
    private static List<StubServer.Call> calls(String path) {
        List<StubServer.Call> calls = new ArrayList<>();
        for (StubServer.Call call : StubServer.get().calls()) {
            if (call.path.equals(path)) {
                calls.add(call);
            }
        }
        return calls;
    }
}
