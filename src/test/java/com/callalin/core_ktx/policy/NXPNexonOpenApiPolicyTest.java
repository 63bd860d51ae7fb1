/*
 * Sets a policy, reads it back through the bolt path, then inspects the recorded put request. Its
 * raw bytes must not contain the field name "state", which shows the body went out encrypted, and
 * its decrypted parameters must carry the session's npToken.
 */
package com.callalin.core_ktx.policy;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable;
import com.callalin.stubserver.CoreRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A bolt request through NXPBoltRequestManager: encrypted, posted, its answer decrypted. */
@RunWith(RobolectricTestRunner.class)
public class NXPNexonOpenApiPolicyTest {
    private CoreKtxTestSupport support;

    @Before
    public void setUp() {
        support = CoreKtxTestSupport.start();
    }

    @Test
    public void policyIsSetAndReadBack() throws Exception {
        NXPNexonOpenApiPolicy policy = new NXPNexonOpenApiPolicy();

        // setPolicy yields Unit on success, which awaitCall hands back as Unit.INSTANCE.
        assertEquals(Unit.INSTANCE, awaitCall(policy, "setPolicy", new NXPNexonOpenApiEnable(NXPNexonOpenApiEnable.STATE_AGREE)));
        NXPNexonOpenApiEnable read = (NXPNexonOpenApiEnable) awaitCall(policy, "getPolicy");

        assertEquals(NXPNexonOpenApiEnable.STATE_AGREE, read.getState());
        StubServer.Call call = calls("/sdk/putNxOpenApiPolicy.nx").get(0);
        // ISO_8859_1 maps every byte to one char, so any ciphertext decodes without loss, and a
        // plain "state" key would show up if the body were sent unencrypted.
        assertFalse(new String(call.body, StandardCharsets.ISO_8859_1).contains("state"));
        // npParams decrypts the recorded body with the NPSN crypto, and the parameters inside must
        // carry the signed-in token "token-1".
        assertEquals("token-1", CoreRoutes.npParams(call, CoreRoutes.Crypto.NPSN, CoreKtxTestSupport.NPSN).getString("npToken"));
    }
}
