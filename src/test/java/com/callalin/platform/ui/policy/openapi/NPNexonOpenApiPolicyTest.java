/*
 * Tests the open API policy's setPolicy and getPolicy against PolicyRoutes. When the game lists
 * the policy, a value that is set is read back. When the policy is not listed, both calls are
 * refused as not eligible. With no signed-in user the refusal is the auth error instead, so the
 * sign-in check comes first.
 */
package com.callalin.platform.ui.policy.openapi;

import android.app.Activity;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.stubserver.PolicyRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;

/** The Nexon open API policy as the SDK sets and reads it, for a game that lists it and one that does not. */
@RunWith(RobolectricTestRunner.class)
public class NPNexonOpenApiPolicyTest {
    private Activity activity;
    private PolicyRoutes routes;
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * One instance serves all of a test's calls, so set and read go through the same object.
     */
    private final NPNexonOpenApiPolicy policy = new NPNexonOpenApiPolicy();

    @Before
    public void setUp() {
        routes = PolicyRoutes.install(CoreKtxTestSupport.start().core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getPolicy's callback carries either an error or the enable flag. Queuing whichever applies
     * makes read return an NUIError on failure and a Boolean otherwise, and callers cast
     * accordingly.
     */
    private Object read() throws InterruptedException {
        policy.getPolicy(activity, (error, enable) -> results.add(error != null ? error : enable));
        return await(results);
    }

    @Test
    public void policyIsEnabledAndDisabledAtTheServer() throws Exception {
        // Listing the policy for the game is what makes setting it eligible.
        routes.policy(NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API, NXPPolicy.POLICY_AGREE);

        policy.setPolicy(activity, true, results::add);
        // Each set is awaited before the read so the read sees the new value.
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), ((NXToyResult) await(results)).errorCode);
        assertEquals(true, read());

        policy.setPolicy(activity, false, results::add);
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), ((NXToyResult) await(results)).errorCode);
        assertEquals(false, read());
    }

    @Test
    public void gameWithoutThePolicyOrUserNotSignedInIsRefused() throws Exception {
        // No routes.policy call in this test, so the policy is unlisted and both read and set
        // report the not-eligible code.
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.getCode(), ((NUIError) read()).getCode());
        policy.setPolicy(activity, true, results::add);
        assertEquals(NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.getCode(), ((NXToyResult) await(results)).errorCode);

        // Clearing the user switches the same read to TOYSERVER_AUTH_NOT_VALID.
        NXToySessionManager.getInstance().onUpdateUser(null);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NUIError) read()).getCode());
    }
}
