/*
 * Checks that game-id changes made through NPGame or Games reach the change observers with all
 * four ids. The observer turns each change into "server/world/channel/character" in the changes
 * list. Games is a process-wide singleton, so tearDown removes the observer before the next test.
 */
package com.callalin.platform.games;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    private final List<String> changes = new ArrayList<>();
    /**
     * Any id that was never set is printed as "null" in the joined string.
     */
    private final GameIdentifiersObserver observer = ids -> changes.add(
            ids.getNXCMDServerID() + "/" + ids.getWorldID() + "/" + ids.getChannelID() + "/" + ids.getCharacterID());

    @After
    public void tearDown() {
        Games.getInstance().removeGameIdentifiersChangeObserver(observer);
    }

    /** The engine sets the ids through NPGame; each change reaches the observer with all ids. */
    @Test
    public void idsSetThroughNPGameReachObservers() {
        Games.getInstance().addGameIdentifiersChangeObserver(observer);
        // Adding the same observer twice still gives one notification per change (four setters,
        // four entries), so a repeated add registers it only once.
        Games.getInstance().addGameIdentifiersChangeObserver(observer);

        NPGame.setNXCMDServerID("s1");
        NPGame.setWorldID("w1");
        NPGame.setChannelID("c1");
        NPGame.setCharacterID("char1");

        assertEquals(4, changes.size());
        assertEquals("s1/w1/c1/char1", changes.get(3));
        assertEquals("w1", Games.getInstance().getWorldID());
    }

    /** Setting the same id again, or switching between null and empty, notifies no one. */
    @Test
    public void unchangedIdsDoNotNotify() {
        // Channel is set to empty before observing, so the null and empty sets that follow count
        // as no change; only the first "c2" notifies.
        Games.getInstance().setChannelID("");
        Games.getInstance().addGameIdentifiersChangeObserver(observer);

        Games.getInstance().setChannelID(null);
        Games.getInstance().setChannelID("");
        Games.getInstance().setChannelID("c2");
        Games.getInstance().setChannelID("c2");

        assertEquals(1, changes.size());

        Games.getInstance().removeGameIdentifiersChangeObserver(observer);
        // After removal, even a real change adds nothing to the list.
        Games.getInstance().setChannelID("c3");
        assertEquals(1, changes.size());
    }
}
