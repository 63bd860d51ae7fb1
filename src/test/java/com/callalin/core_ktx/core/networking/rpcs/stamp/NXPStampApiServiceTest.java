/*
 * Drives a stamp through its whole life on the store routes: enter, issue, purchase, status and
 * finish. Each call is fed values taken from an earlier answer. Requests travel in NXPStampApi.Sdk
 * or NXPStampApi.Server wrappers, and the test checks both the decoded responses and the headers
 * StubServer recorded. A second test checks that the stamp server's error body is read into the
 * code and text of NXPError.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse;
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse;
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse;
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.StoreRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A purchase's stamp: entered, issued, purchased, read back and finished on the stamp server. */
@RunWith(RobolectricTestRunner.class)
public class NXPStampApiServiceTest {
    /**
     * JUnit builds a new test object per method, so each test gets its own service, shared by all
     * the calls in that test.
     */
    private final NXPStampApiService service = new NXPStampApiService();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        // Adds the store routes the stamp calls need to the server that start prepared.
        StoreRoutes.install(StubServer.get());
    }

    @Test
    public void stampIsIssuedPurchasedAndFinished() throws Exception {
        // Every SDK-side call carries "ticket-1". The issue request is checked below to have sent
        // it as the x-toy-ticket header.
        NXPStampEnterResponse entered = (NXPStampEnterResponse) awaitCall(service, "enter",
                new NXPStampApi.Sdk<>(new NXPStampApi.SdkApi.Enter("ticket-1", "google", "client", "com.example.game")));
        // Most optional fields are null and the three "{}" values are empty JSON objects. The
        // stampId returned here is the key for the later purchase and status calls.
        NXPStampIssueResponse issued = (NXPStampIssueResponse) awaitCall(service, "issue",
                new NXPStampApi.Sdk<>(new NXPStampApi.SdkApi.Issue("ticket-1", "client", "com.example.game", "user-1", "toy",
                        "google", "gem_100", "normal", null, null, null, "{}", "{}", "{}", null, null, null, 1, null)));
        // Purchase needs the stampId from issue. Its stampToken, not the stampId, is what finish
        // uses later.
        NXPStampPurchaseResponse purchased = (NXPStampPurchaseResponse) awaitCall(service, "purchase",
                new NXPStampApi.Sdk<>(new NXPStampApi.SdkApi.Purchase("ticket-1", issued.getStampId(), "receipt", "direct")));
        NXPStampStatusResponse status = (NXPStampStatusResponse) awaitCall(service, "stampStatus",
                new NXPStampApi.Sdk<>(new NXPStampApi.SdkApi.StampStatus("ticket-1", issued.getStampId())));
        // Finish goes in the Server wrapper rather than Sdk, and its answer is checked only for
        // its type.
        Object finished = awaitCall(service, "finish",
                new NXPStampApi.Server<>(new NXPStampApi.ServerApi.Finish("ticket-1", purchased.getStampToken())));

        assertTrue(entered.isDeliveryV2());
        assertEquals("enc-user-1", issued.getEncryptedUserId());
        // txStatus is an int that convertIntToStatus maps to the enum; after the purchase it must
        // be Verified.
        assertEquals(NXPStampStatus.Verified, NXPStampStatus.Companion.convertIntToStatus(status.getTxStatus()));
        assertEquals("ticket-1", calls("/v1/issue").get(0).headers.get("x-toy-ticket").get(0));
        assertTrue(finished instanceof com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse);
    }

    @Test
    public void stampServerErrorsAreReadFromItsOwnFieldNames() throws Exception {
        // An unknown stampId makes the purchase fail. Code and text come from the stamp server's
        // own field names, and the test checks that they still land in NXPError.
        NXPError error = (NXPError) awaitCall(service, "purchase",
                new NXPStampApi.Sdk<>(new NXPStampApi.SdkApi.Purchase("ticket-1", "no-such-stamp", "receipt", "direct")));

        assertEquals(CoreKtxRoutes.UNKNOWN_STAMP, error.getErrorCode());
        assertEquals("Unknown stamp.", error.getErrorText());
    }
}
