/*
 * Covers three operating services: the base plate of a group, sending and reading user consent,
 * and the batch notice check. Plate and consent go through awaitCall. The batch notice uses the
 * callback form and collects each answer in a queue so the test thread can wait for it. setUp
 * empties the shared request cache because the batch notice test counts exactly one server call.
 */
package com.callalin.core_ktx.operate;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model.NXPPlate;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse;
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse;
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice;
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate;
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.GUID;
import static com.callalin.core_ktx.CoreKtxTestSupport.SERVICE_ID;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The operating services: the base plate, user consent and the batch notice. */
@RunWith(RobolectricTestRunner.class)
public class NXPOperateTest {
    private CoreKtxTestSupport support;

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
        // Without this, a batch notice answer cached by an earlier test would be served, and the
        // one expected server call would never happen.
        NXPMemoryCacheable.Companion.getRequestCacheMap().clear();
    }

    @Test
    public void basePlateOfTheGroupIsFetched() throws Exception {
        // Group 3 gets two recipes, and only the second carries a url in its meta. The test reads
        // it back by index, so the order of the put calls matters.
        PlateRoutes.install(StubServer.get(), support.core).plate(3, "Menu 3", new JSONArray()
                .put(PlateRoutes.recipe("notice", "Notice", new JSONObject()))
                .put(PlateRoutes.recipe("url", "Home", new JSONObject().put("url", "https://home.example"))));

        NXPPlate plate = (NXPPlate) awaitCall(NXPSdkApiBasePlate.INSTANCE, "getPlate", 3);

        assertEquals("Menu 3", plate.getTitle());
        // Index 1 is the "url" recipe added second, and its meta map keeps the value as it was
        // sent.
        assertEquals("https://home.example", plate.getRecipes().get(1).getMeta().get("url"));
    }

    @Test
    public void userConsentIsSentAndReadBack() throws Exception {
        // Consent is sent first so that the read and popup calls that follow find an agreement
        // already stored for this GUID and placement.
        NXPUserConsentResponse sent = (NXPUserConsentResponse) awaitCall(NXPUserConsent.INSTANCE, "sendUserConsent", SERVICE_ID, GUID, "login", true);
        NXPUserConsentResponse read = (NXPUserConsentResponse) awaitCall(NXPUserConsent.INSTANCE, "getUserConsent", SERVICE_ID, GUID, "login");
        NXPGetConsentPopupResponse popup = (NXPGetConsentPopupResponse) awaitCall(NXPUserConsent.INSTANCE, "getConsentPopupInfo", SERVICE_ID, "login", GUID, "KR", "ko_KR");

        assertEquals(NXPUserConsentAgreementStatus.Agree, sent.getResult().getAgreementStatus());
        assertEquals(NXPUserConsentAgreementStatus.Agree, read.getResult().getAgreementStatus());
        assertEquals("Consent", popup.getResult().getContents_info().getTitle());
        assertEquals(NXPUserConsentAgreementStatus.Agree, popup.getResult().getAgreementStatus());
        // The country goes into the popup request's query, while the service id and placement are
        // path segments. The locale "ko_KR" does not appear in the query.
        assertEquals("country=KR", calls("/contents/consent-popup/game/" + SERVICE_ID + "/placement/login").get(0).query);
    }

    @Test
    public void batchNoticeIsAskedOnceAndThenAnsweredFromTheCache() throws Exception {
        // A capacity of 4 leaves room for both answers. add throws once the queue is full, so a
        // callback that fires too often would surface as an exception.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);
        // One callback serves both fetches. Success and failure go into the same queue, so await
        // returns whichever comes first and the test checks its type.
        NXPNetworkCallback<NXPExistBatchNoticeResponse> callback = new NXPNetworkCallback<NXPExistBatchNoticeResponse>() {
            @Override
            public void onSuccess(NXPExistBatchNoticeResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                answers.add(nxpError);
            }
        };
        NXPBatchNotice.Companion.fetchBatchNotice(5, callback);
        Object first = await(answers);
        // The second fetch uses the same argument, 5, so it should be answered from the request
        // cache.
        NXPBatchNotice.Companion.fetchBatchNotice(5, callback);
        Object second = await(answers);

        assertEquals(NXPExistBatchNoticeResponse.class, first.getClass());
        assertTrue(((NXPExistBatchNoticeResponse) first).getResult().isExist());
        // Equal answers alone could come from two fetches. The single recorded call below is what
        // proves the cache answered the second one.
        assertEquals(first, second);
        assertEquals(1, calls("/toy/sdk/isExistBatchNotice").size());
    }
}
