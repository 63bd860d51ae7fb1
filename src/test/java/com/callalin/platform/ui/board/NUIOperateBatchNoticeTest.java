/*
 * Starts the core, then builds batch notice URIs with and without a community id and checks the
 * server prefix, the path, the gid parameter and the commId parameter.
 */
package com.callalin.platform.ui.board;

import android.net.Uri;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The batch notice page's address: the game, the locale and, only when given, the community. */
@RunWith(RobolectricTestRunner.class)
public class NUIOperateBatchNoticeTest {

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void addressCarriesThePathAndTheCommunityOnlyWhenGiven() {
        // "list" is the path and "7" the community id; the second call passes a null path and an
        // empty id.
        Uri withCommunity = NUIOperate.Companion.getBatchNoticeUri("list", "7");
        Uri plain = NUIOperate.Companion.getBatchNoticeUri(null, "");

        assertTrue(withCommunity.toString(), withCommunity.toString().startsWith(StubServer.get().url()));
        assertEquals("list", withCommunity.getLastPathSegment());
        assertEquals(CoreKtxTestSupport.SERVICE_ID, withCommunity.getQueryParameter("gid"));
        assertEquals("7", withCommunity.getQueryParameter("commId"));
        // With a null path the URI has one fewer path segment, and an empty community id adds no
        // commId parameter.
        assertEquals(withCommunity.getPathSegments().size() - 1, plain.getPathSegments().size());
        assertNull(plain.getQueryParameter("commId"));
    }
}
