/*
 * Registers a push token and acknowledges a click, then reads the JSON bodies StubServer recorded
 * to check which fields were sent. A second test sends an empty push token and expects the
 * server's error in NXPError, with its code, text and detail. Both tests share one callback that
 * puts success or failure into a bounded queue, which await drains in order.
 */
package com.callalin.core_ktx.push;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse;
import com.callalin.stubserver.CoreKtxRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.SERVICE_ID;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;

/** Push: the token is registered and a click acknowledged on the push server. */
@RunWith(RobolectricTestRunner.class)
public class NXPPushTest {
    /**
     * Four slots cover every answer one test produces. JUnit builds a fresh instance per test, so
     * the queue starts empty each time.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
    /**
     * One callback is passed to every push call, so answers queue up in the order the calls
     * complete.
     */
    private final NXPNetworkCallback<NXPEmptyResponse> callback = new NXPNetworkCallback<NXPEmptyResponse>() {
        @Override
        public void onSuccess(NXPEmptyResponse response) {
            answers.add(response);
        }

        @Override
        public void onFailure(NXPError nxpError) {
            answers.add(nxpError);
        }
    };

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void pushTokenIsRegisteredAndAClickAcknowledged() throws Exception {
        NXPPush.INSTANCE.registerPush("push-1", "token-1", callback);
        // Each await happens before the next call is made, so the first answer belongs to
        // registration and the second to the click.
        assertEquals(NXPEmptyResponse.class, await(answers).getClass());
        NXPPush.INSTANCE.sendClickEventAck("p-1", "m-1", callback);
        assertEquals(NXPEmptyResponse.class, await(answers).getClass());

        // The register body carries the push token as "pushToken" and the service id as "svcID".
        // The second argument, "token-1", is not checked here.
        JSONObject register = new JSONObject(calls("/sdk/push/token").get(0).bodyText());
        assertEquals("push-1", register.getString("pushToken"));
        assertEquals(SERVICE_ID, register.getString("svcID"));
        assertEquals("m-1", new JSONObject(calls("/sdk/push/click").get(0).bodyText()).getString("messageId"));
    }

    @Test
    public void pushServerErrorIsReadFromItsOwnFieldNames() throws Exception {
        // An empty push token is still sent. The server refuses it, and the refusal arrives
        // through onFailure.
        NXPPush.INSTANCE.registerPush("", "token-1", callback);
        NXPError error = (NXPError) await(answers);

        assertEquals(CoreKtxRoutes.NO_PUSH_TOKEN, error.getErrorCode());
        assertEquals("No push token.", error.getErrorText());
        // All three error fields come from the push server's own field names.
        assertEquals("pushToken is empty.", error.getErrorDetail());
    }
}
