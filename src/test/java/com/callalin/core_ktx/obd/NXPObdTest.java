/*
 * Fetches a game's build information from the game-information routes and checks both the parsed
 * answer and the request path that was used.
 */
package com.callalin.core_ktx.obd;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse;
import com.callalin.stubserver.PushObdRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;

/** The game's build information from the game-information server. */
@RunWith(RobolectricTestRunner.class)
public class NXPObdTest {

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport.start();
        // Registers one game record whose answer should carry "2.0" as the optional build version
        // name.
        PushObdRoutes.install(StubServer.get()).game("1", "2.0", "manifest", "");
    }

    @Test
    public void gameInformationIsFetchedForTheStoreAndEnvironment() throws Exception {
        // The package name, the environment and a third id are passed in. Only the first two show
        // up in the path checked below.
        NXPGetGameInformationResponse info = (NXPGetGameInformationResponse) awaitCall(new NXPObd(), "getGameInformation",
                "com.example.game", "dev", "web-1");

        assertEquals("com.example.game", info.getPackageName());
        assertEquals("2.0", info.getOptionalBuildVersionName());
        // The path is built from the package name, a 0 segment and the environment "dev". One
        // recorded call shows the answer came from a single request.
        assertEquals(1, calls("/game-info/mobile/com.example.game/0/dev").size());
    }
}
