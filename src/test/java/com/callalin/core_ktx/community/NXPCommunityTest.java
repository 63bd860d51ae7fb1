/*
 * Fetches the community home, a board's threads and the new-post badge count through
 * NXPCommunity's callback methods against the stub server. The three calls run one after another,
 * each awaited before the next starts, and all share one queue. The test then checks the parsed
 * answers and the calls the server recorded.
 */
package com.callalin.core_ktx.community;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse;
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse;
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse;
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;

/** The community: its home, a board's threads and the new-post badge. */
@RunWith(RobolectricTestRunner.class)
public class NXPCommunityTest {
    /**
     * Holds either a response or an NXPError. A failure therefore still ends the wait, and the
     * cast that follows fails on it.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void communityHomeThreadsAndBadgeAreFetched() throws Exception {
        // Passes the client id from the stub config, country KR, and a map naming board 9, which
        // sends the request to the board 9 path checked below.
        NXPCommunity.INSTANCE.fetchCommunityInfo(NXPApplicationConfigManager.getInstance().getClientId(), "KR", 0L,
                Collections.singletonMap("board", "9"), callback());
        NXPGetCommunityResponse community = (NXPGetCommunityResponse) await(answers);
        // Board 9, the same board as above.
        NXPCommunity.INSTANCE.fetchThreads(9L, callback());
        NXPGetCommunityThreadsResponse threads = (NXPGetCommunityThreadsResponse) await(answers);
        // Community id 77, the id the home fetch returned, sent with its own API key.
        NXPCommunity.INSTANCE.fetchNewRecordNum(77L, "boara-key", callback());
        NXPNewRecordNumResponse badge = (NXPNewRecordNumResponse) await(answers);

        assertEquals(77L, community.getCommunityId());
        // Exactly one call reached the board path, so the home fetch is not repeated.
        assertEquals(1, calls("/api/v1/board/9/communityInfo").size());
        assertEquals("Board 9", threads.getBoardTitle());
        assertEquals(3, badge.getResult().getNewRecordNum());
        assertEquals("boara-key", calls("/box-api/v1/badge").get(0).headers.get("x-inface-api-key").get(0));
    }

    /**
     * A fresh callback for each call, with its type inferred at the call site. Both branches feed
     * the shared queue.
     */
    private <T extends NXPResponse> NXPNetworkCallback<T> callback() {
        return new NXPNetworkCallback<T>() {
            @Override
            public void onSuccess(T response) {
                answers.add(response);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                answers.add(nxpError);
            }
        };
    }
}
