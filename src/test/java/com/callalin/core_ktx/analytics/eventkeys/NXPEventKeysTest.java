/*
 * Fetches the game's event keys through NXPEventKeys against the stub server and checks the parsed
 * answer.
 */
package com.callalin.core_ktx.analytics.eventkeys;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.response.NXPGetEventKeysResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The game's event keys, fetched in the SDK's COMMON encryption and parsed from the answer. */
@RunWith(RobolectricTestRunner.class)
public class NXPEventKeysTest {

    @Test
    public void eventKeysOfTheGameAreFetchedAndParsed() throws Exception {
        // Registers one event key on the stub server: the event AppLaunch mapped to "app_launch"
        // for the nxLogKey vendor.
        CoreKtxTestSupport.start().routes.eventKey("AppLaunch", "nxLogKey", "app_launch");

        // getEventKeys takes no arguments of its own, so awaitCall passes only the continuation.
        NXPGetEventKeysResponse keys = (NXPGetEventKeysResponse) CoreKtxTestSupport.awaitCall(new NXPEventKeys(), "getEventKeys");

        assertEquals(0, keys.getErrorCode());
        // The stub answer builds the project id from the service id, giving "project-1234".
        assertEquals("project-" + CoreKtxTestSupport.SERVICE_ID, keys.getResult().getProjectId());
        assertEquals("app_launch", keys.getResult().getEventKeys().get(0).getEventKeyWithVendor("nxLogKey"));
    }
}
