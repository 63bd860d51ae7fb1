/*
 * Puts the funds settlement policy through the bolt path and checks both sides. The listener must
 * receive the decoded answer, and the recorded request body, once decrypted with the NPSN crypto
 * for the user, must hold the "birth" value passed in.
 */
package com.callalin.core_ktx.policy;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse;
import com.callalin.stubserver.CoreRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.NPSN;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;

/** The funds settlement policy, enqueued through NXPBoltRequestManager. */
@RunWith(RobolectricTestRunner.class)
public class NXPFundsSettlementTest {

    @Test
    public void policyIsPutAndItsAnswerHandedToTheListener() throws Exception {
        // This class has no setUp, so start is called inside the test before any request.
        CoreKtxTestSupport.start();
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);

        // The third argument, "2000", is the value expected later in the "birth" field of the
        // encrypted body.
        NXPFundsSettlement.INSTANCE.putFundsSettlementPolicy(450, 5, "2000", new NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>() {
            @Override
            public void onSuccess(NXPPutFundsSettlementPolicyResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                answers.add(nxpError);
            }
        });
        // await returns whatever the callback queued first. A failure would make this cast throw
        // rather than let the test pass.
        NXPPutFundsSettlementPolicyResponse response = (NXPPutFundsSettlementPolicyResponse) await(answers);

        assertEquals(1, response.getResult().isSubscription());
        // The recorded body is ciphertext. CoreRoutes.crypt decrypts it with the NPSN crypto and
        // user, and the plain text is parsed as JSON to read "birth".
        assertEquals("2000", new org.json.JSONObject(new String(CoreRoutes.crypt(javax.crypto.Cipher.DECRYPT_MODE,
                CoreRoutes.Crypto.NPSN, NPSN, calls("/sdk/putFundsSettlementPolicy.nx").get(0).body))).getString("birth"));
    }
}
