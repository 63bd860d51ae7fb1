/*
 * Drives NXPGames' cloud-save calls in one test, in order, so each step reads what the step before
 * stored under the key "slot/1". Every callback pushes the values the test checks into the shared
 * answers queue. The test thread blocks on await(answers) until they arrive, which turns the
 * asynchronous API into ordered steps. A second test reads a key that was never put and checks the
 * error code the stub route answers with.
 */
package com.callalin.core_ktx.service.games;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.stubserver.CoreKtxRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.GUID;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Cloud save: NXPGames puts, reads, lists and deletes a save on the SDK API. */
@RunWith(RobolectricTestRunner.class)
public class NXPGamesTest {
    /**
     * Capacity 4 is enough because each step waits for its one answer before the next call. add on
     * a full ArrayBlockingQueue throws IllegalStateException rather than blocking, so a callback
     * fired over and over would fail inside the callback.
     */
    private final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void cloudSaveIsPutReadListedAndDeleted() throws Exception {
        NXPGames.INSTANCE.putCloudSave("slot/1", "level=3", (guid, fileKey, createdAt, modifiedAt, error) -> {
            answers.add(new Object[]{guid, fileKey, error});
            return Unit.INSTANCE;
        });
        // The put must complete before the get is issued, since the get reads the save this call
        // stores.
        Object[] put = await(answers);
        assertEquals(GUID, put[0]);
        assertEquals("slot/1", put[1]);
        assertNull(put[2]);

        NXPGames.INSTANCE.getCloudSave("slot/1", (guid, fileKey, data, createdAt, modifiedAt, error) -> {
            answers.add(new Object[]{data, error});
            return Unit.INSTANCE;
        });
        assertEquals("level=3", await(answers)[0]);

        NXPGames.INSTANCE.getCloudSaveList((saves, error) -> {
            answers.add(new Object[]{saves, error});
            return Unit.INSTANCE;
        });
        // The unchecked cast holds because the list callback puts the saves list into slot 0 of
        // its array.
        List<Map<String, String>> saves = (List<Map<String, String>>) await(answers)[0];
        assertEquals(1, saves.size());
        assertEquals("slot/1", saves.get(0).get("fileKey"));

        NXPGames.INSTANCE.deleteCloudSave("slot/1", (guid, fileKey, createdAt, modifiedAt, error) -> {
            answers.add(new Object[]{fileKey, error});
            return Unit.INSTANCE;
        });
        // Only the error slot is checked: a null error is what a successful delete answers with.
        assertNull(await(answers)[1]);
    }

    @Test
    public void missingCloudSaveIsAnErrorWithTheRequestedKey() throws Exception {
        NXPGames.INSTANCE.getCloudSave("none", (guid, fileKey, data, createdAt, modifiedAt, error) -> {
            answers.add(new Object[]{guid, fileKey, error});
            return Unit.INSTANCE;
        });
        Object[] answer = await(answers);

        // A failed read still answers with a guid of "0" and echoes the requested key, so the
        // caller can tell which read failed.
        assertEquals("0", answer[0]);
        assertEquals("none", answer[1]);
        assertEquals(CoreKtxRoutes.NOT_FOUND, ((NXPError) answer[2]).getErrorCode());
    }
}
