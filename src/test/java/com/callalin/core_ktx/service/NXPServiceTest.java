/*
 * Fetches the service's game table through the callback API and checks that NXPService keeps it.
 * The object passed to onSuccess must be the one getGtable returns afterwards, so later readers
 * need not fetch again.
 */
package com.callalin.core_ktx.service;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.NXPNetworkCallback;
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.SERVICE_ID;
import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The game table of the service, fetched and kept by NXPService. */
@RunWith(RobolectricTestRunner.class)
public class NXPServiceTest {

    @Test
    public void gameTableIsFetchedAndKept() throws Exception {
        // start returns the support object, whose routes field registers a table for SERVICE_ID
        // with eve_gameinfo_id "info-7".
        CoreKtxTestSupport.start().routes.gtable(SERVICE_ID, "info-7");
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);

        NXPService.INSTANCE.fetchGtable(new NXPNetworkCallback<NXPGtableResponse>() {
            @Override
            public void onSuccess(NXPGtableResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(NXPError nxpError) {
                answers.add(nxpError);
            }
        });
        // Blocks until the callback runs. A failure would be queued instead, and the cast would
        // throw.
        NXPGtableResponse table = (NXPGtableResponse) await(answers);

        assertEquals("info-7", table.getEve_gameinfo_id());
        // assertSame rather than assertEquals, because the kept table must be the very instance
        // handed to the callback.
        assertSame(table, NXPService.INSTANCE.getGtable());
    }
}
