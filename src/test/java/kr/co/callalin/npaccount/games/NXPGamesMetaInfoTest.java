/*
 * Tests NXPGames meta info calls against the games routes of the stub server. Every call answers
 * through a listener into one queue, and each test casts the result to the type it expects. Each
 * result carries its call's request tag, failures included. The user signed in by the support's
 * start gives results their guid, and contents are keyed by the user ids that were asked for.
 */
package kr.co.callalin.npaccount.games;

import android.app.Application;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.stubserver.NpToyRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Game meta info of the signed-in user's characters, kept by the games server. */
@RunWith(RobolectricTestRunner.class)
public class NXPGamesMetaInfoTest {
    private Application context;
    /**
     * Shared by every call in a test; each await takes the next answer in order.
     */
    private final BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        // Installs the games routes on the support's core stub server.
        NpToyRoutes.install(support.core);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void metaInfoSetForACharacterIsReadBack() throws Exception {
        // Stores level=30 for character "hero" in "world-1"; the read-back below returns the
        // signed-in user's guid, the world and that meta value.
        NXPGames.getInstance().setMetaInfo(context, "world-1", "hero", Map.of("level", "30"), results::add);
        NXPGameMetaInfoResult set = (NXPGameMetaInfoResult) CoreKtxTestSupport.await(results);
        // The error text is the assertion message, so a failed set shows the server's reason.
        assertEquals(set.errorText, NXToyErrorCode.SUCCESS.getCode(), set.errorCode);
        assertEquals(NXToyRequestTag.SetGameMetaInfo.getValue(), set.requestTag);

        NXPGames.getInstance().getMetaInfo(context, "world-1", "hero", results::add);
        NXPGameMetaInfoResult got = (NXPGameMetaInfoResult) CoreKtxTestSupport.await(results);
        assertEquals(NXToyRequestTag.GetGameMetaInfo.getValue(), got.requestTag);
        assertEquals(CoreKtxTestSupport.GUID, got.result.guid);
        assertEquals("world-1", got.result.worldId);
        assertEquals("30", got.result.meta.get("level"));
    }

    @Test
    public void metaInfoListIsKeyedByTheUsersAsked() throws Exception {
        NXPGames.getInstance().setMetaInfo(context, "world-1", "hero", Map.of("level", "30"), results::add);
        CoreKtxTestSupport.await(results);

        // Asks for two users: GUID, which owns "hero", and "42", which has nothing stored.
        NXPGames.getInstance().getMetaInfoListByNpsns(context, List.of(CoreKtxTestSupport.GUID, "42"), results::add);
        NXPGameMetaInfoListResult list = (NXPGameMetaInfoListResult) CoreKtxTestSupport.await(results);
        assertEquals(NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue(), list.requestTag);
        List<NXPGameMetaInfo> mine = list.result.contents.get(CoreKtxTestSupport.GUID);
        assertEquals(1, mine.size());
        assertEquals("hero", mine.get(0).characterId);
        // A user with no meta info still gets a key in contents holding an empty list; a missing
        // key would throw a NullPointerException here instead.
        assertTrue(list.result.contents.get("42").isEmpty());
    }

    @Test
    public void deletingMetaInfoTheServerDoesNotHoldGivesItsErrorUnderTheDeleteTag() throws Exception {
        NXPGames.getInstance().deleteMetaInfo(context, "world-1", "nobody", results::add);
        NXToyResult deleted = CoreKtxTestSupport.await(results);
        // Deleting a character that was never set returns META_INFO_NOT_FOUND, still under the
        // delete tag.
        assertEquals(NpToyRoutes.META_INFO_NOT_FOUND, deleted.errorCode);
        assertEquals(NXToyRequestTag.DeleteGameMetaInfo.getValue(), deleted.requestTag);
    }

    @Test
    public void aSignedOutUserGetsAuthNotValidWithoutARequest() throws Exception {
        NXToySessionManager.getInstance().onUpdateUser(null);
        // Clears the recorded calls so that the check at the end sees only requests made in this
        // test.
        StubServer.get().clearCalls();

        NXPGames.getInstance().setMetaInfo(context, "world-1", "hero", Collections.emptyMap(), results::add);
        NXToyResult result = CoreKtxTestSupport.await(results);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.SetGameMetaInfo.getValue(), result.requestTag);
        // No createMetaInfo request is recorded, so the auth failure is answered locally.
        assertTrue(CoreKtxTestSupport.calls(NpToyRoutes.GAMES + "createMetaInfo").isEmpty());
    }
}
