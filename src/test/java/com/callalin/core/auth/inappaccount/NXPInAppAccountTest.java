/*
 * Checks that the in-app account cache fills from the signed-in session and empties when the login
 * is invalidated. setUp starts the test support, initializes the cache against the application,
 * records the list size from each observer call and signs in. The test then saves the session into
 * the cache, reads the account and token back, and pushes a null user into the session manager.
 * The last recorded size must be 0.
 */
package com.callalin.core.auth.inappaccount;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.callalin.core_ktx.CoreKtxTestSupport.GUID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The in-app account cache: kept across sign-ins, dropped when the account's login is invalidated. */
@RunWith(RobolectricTestRunner.class)
public class NXPInAppAccountTest {
    /**
     * Holds the list size from each observer notification. The last entry is the cache's size
     * after the most recent change.
     */
    private final List<Integer> changes = new ArrayList<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        NXPInAppAccount.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        // The observer is added before the sign-in, so notifications caused by signing in are
        // recorded too.
        NXPInAppAccount.INSTANCE.addObserver(list -> changes.add(list.size()));
        // Signed in after the cache started watching the session, as at an app start.
        CoreKtxTestSupport.signIn(GUID, "token-1");
    }

    @Test
    public void signedInAccountIsCachedAndDroppedWhenItsLoginIsInvalidated() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // The account is cached explicitly from the current session. The lookups below depend on
        // this call.
        NXPInAppAccount.INSTANCE.saveInAppAccountCache(session);

        assertTrue(NXPInAppAccount.INSTANCE.isCachedAccount(GUID));
        assertEquals("token-1", NXPInAppAccount.INSTANCE.getCachedAccount(GUID).getNptoken());

        // The login is invalidated (not cleared on request): the account leaves the cache.
        NXToySessionManager.getInstance().onUpdateUser(null);

        assertFalse(NXPInAppAccount.INSTANCE.isCachedAccount(GUID));
        // Reads the final notification, not the count of notifications. How many earlier changes
        // were reported does not affect this check.
        assertEquals(Integer.valueOf(0), changes.get(changes.size() - 1));
    }
}
