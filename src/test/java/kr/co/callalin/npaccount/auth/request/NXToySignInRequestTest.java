/*
 * Tests build a sign-in request, post it through the request postman and check what the stub
 * server received. setUp clears recorded calls and installs a sign-in route that stores the
 * decrypted JSON body, then answers success with a fixed guid, token and npsn. post idles the main
 * looper while polling a result queue, so the answer delivered on the main thread arrives.
 */
package kr.co.callalin.npaccount.auth.request;

import android.os.Looper;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerApplicationConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NXToySignInRequestTest {

    private static final String SIGN_IN = "/sdk/signIn.nx";

    private final AtomicReference<JSONObject> received = new AtomicReference<>();
    private final BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() {
        // The calls are cleared first, so calls().get(0) later is this test's own request.
        StubServer.get().clearCalls();
        CoreRoutes routes = CoreRoutes.install(StubServer.get());
        StubServerApplicationConfig.use();
        // The route decrypts and encrypts with the common crypto both ways and keeps the last body
        // it saw in received.
        routes.bolt(SIGN_IN, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            received.set(body);
            return CoreRoutes.success().put("result", new JSONObject()
                    .put("guid", "1000000001").put("npToken", "token-1").put("npSN", 1000000001L));
        }, false);
    }

    @Test
    public void nexonIdSignInSendsThePasswordInThePlaceholdersStead() throws Exception {
        // A password that JSON must escape: the body still parses and carries it unchanged.
        char[] password = "pa\"ss\\word".toCharArray();
        // The password is a char array, and the NXCom login type goes with an optional body
        // carrying the user id.
        NXToySignInRequest request = new NXToySignInRequest(new NXPAuthRequestCredential("1000000001", "token-1"), "player1",
                password, "device-1", "auth-1", NXToyLoginType.LoginTypeNXCom.getValue(),
                new NXToySignInRequestOptionalBody("player1"));

        NXToyResult result = post(request);

        assertEquals(NXToyErrorCode.SUCCESS.getCode(), result.errorCode);
        assertTrue(result instanceof ToyLoginResult);
        assertEquals("1000000001", ((ToyLoginResult) result).result.guid);
        JSONObject body = received.get();
        assertEquals("pa\"ss\\word", body.getString("passwd"));
        assertEquals("player1", body.getString("userID"));
        assertEquals(NXToyLoginType.LoginTypeNXCom.getValue(), body.getInt("memType"));
        // The body travels encrypted.
        assertFalse(new String(StubServer.get().calls().get(0).body, StandardCharsets.ISO_8859_1).contains("player1"));
    }

    @Test
    public void otherLoginTypesSendThePasswordAsItIs() throws Exception {
        // The null optional value is cast to String so the matching constructor is chosen.
        NXToySignInRequest request = new NXToySignInRequest(new NXPAuthRequestCredential("1000000001", "token-1"), "guest-id",
                "secret".toCharArray(), "device-1", "auth-1", NXToyLoginType.LoginTypeGuest.getValue(),
                new NXToySignInRequestOptionalBody((String) null));

        post(request);

        assertEquals("secret", received.get().getString("passwd"));
    }

    private NXToyResult post(NXToySignInRequest request) throws InterruptedException {
        NXToyRequestPostman.getInstance().postRequest(request, results::add);
        NXToyResult result = null;
        // Up to 1000 polls of 10 ms each, idling the looper before each one. If no result arrives,
        // assertNotNull fails the test.
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull(result);
        return result;
    }
}
