package com.callalin.platform.ui.board;

import android.net.Uri;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The batch notice: whether a community has one, and its page's address (the game, the locale and, only when given, the community). */
@RunWith(RobolectricTestRunner.class)
public class NUIOperateBatchNoticeTest {

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void batchNoticeOfACommunityComesFromTheServerInTheCommonEncryption() throws Exception {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        NUIOperate.Companion.fetchBatchNotice(7, new NXPNetworkCallback<NXPExistBatchNoticeResponse>() {
            @Override
            public void onSuccess(NXPExistBatchNoticeResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                answers.add(nxpError);
            }
        });

        NXPExistBatchNoticeResponse notice = (NXPExistBatchNoticeResponse) CoreKtxTestSupport.await(answers);
        assertEquals(0, notice.getErrorCode());
        assertTrue(notice.getResult().isExist());
    }

    @Test
    public void addressCarriesThePathAndTheCommunityOnlyWhenGiven() {
        Uri withCommunity = NUIOperate.Companion.getBatchNoticeUri("list", "7");
        Uri plain = NUIOperate.Companion.getBatchNoticeUri(null, "");

        assertTrue(withCommunity.toString(), withCommunity.toString().startsWith(StubServer.get().url()));
        assertEquals("list", withCommunity.getLastPathSegment());
        assertEquals(CoreKtxTestSupport.SERVICE_ID, withCommunity.getQueryParameter("gid"));
        assertEquals("7", withCommunity.getQueryParameter("commId"));
        assertEquals(withCommunity.getPathSegments().size() - 1, plain.getPathSegments().size());
        assertNull(plain.getQueryParameter("commId"));
    }
}
