/*
 * Walks a screenshot upload through NXPScreenshot's three steps in order. Each step is called
 * through awaitCall with the method name and its arguments, and the test waits for its result.
 * prepare yields the presigned URL and the ids that upload and commit then reuse, so the steps
 * cannot be reordered. The test then checks the bytes the stub stored for the screenshot id, the
 * id echoed by commit, and the title found in the recorded commit request body.
 */
package com.callalin.core_ktx.support;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotCommitResponse;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response.NXPScreenshotPrepareResponse;
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.callalin.core_ktx.CoreKtxTestSupport.SERVICE_ID;
import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A screenshot upload: prepare, the bytes to the presigned URL, commit. */
@RunWith(RobolectricTestRunner.class)
public class NXPScreenshotTest {

    @Test
    public void screenshotIsPreparedUploadedAndCommitted() throws Exception {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        NXPScreenshot screenshot = new NXPScreenshot();
        byte[] image = {1, 2, 3};
        // Supplies the descriptive fields passed to commit; the title is what the last assertion
        // expects to find in the request body as set_title.
        NXPUploadScreenshotInfo info = new NXPUploadScreenshotInfo() {
            public String getMimeType() { return "image/png"; }
            public String getId() { return "screen-1"; }
            public String getTitle() { return "Broken button"; }
            public String getSituation() { return "Tap it"; }
            public String getLocation() { return "Lobby"; }
        };

        NXPScreenshotPrepareResponse prepared = (NXPScreenshotPrepareResponse) awaitCall(screenshot, "prepare", SERVICE_ID, "image/png");
        NXPScreenshotPrepareResponse.ResultSet set = prepared.getResult();
        assertEquals(Boolean.TRUE, awaitCall(screenshot, "uploadToPresignedUrl", set.getPresignedUrl(), image, "image/png"));
        NXPScreenshotCommitResponse committed = (NXPScreenshotCommitResponse) awaitCall(screenshot, "commit",
                SERVICE_ID, set.getUserId(), set.getPlatformType(), set.getScreenshotId(), set.getImageUrl(), info);

        // Compares against what the stub route recorded under this screenshot id, showing that the
        // bytes reached the presigned URL unchanged.
        assertArrayEquals(image, support.routes.upload(set.getScreenshotId()));
        assertEquals(set.getScreenshotId(), committed.getResult().getScreenshotId());
        assertEquals("Broken button", new JSONObject(calls("/user-meta/screenshots/sdk/commit").get(0).bodyText()).getString("set_title"));
    }
}
