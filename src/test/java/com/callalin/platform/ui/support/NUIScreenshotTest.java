/*
 * Runs NUIScreenshot.uploadScreenshot under Robolectric against the stub server and turns each
 * outcome into one string on a queue. The upload helper starts one upload, then alternates
 * draining the main looper and polling the queue until an answer arrives. The first test checks
 * that the bytes stored under the prepared upload key equal the image sent. The second walks the
 * refusals for an empty image, a guest session and no session. Session state set through
 * NXToySessionManager carries over between the steps of a test, so their order matters.
 */
package com.callalin.platform.ui.support;

import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUIScreenshotTest {
    /**
     * Fixed metadata sent with every upload; only the getters the upload reads are overridden, and
     * nothing in the assertions depends on their values.
     */
    private static final NXPUploadScreenshotInfo INFO = new NXPUploadScreenshotInfo() {
        public String getMimeType() { return "image/png"; }
        public String getId() { return "issue-1"; }
        public String getTitle() { return "Stuck"; }
        public String getSituation() { return "Opening the shop"; }
        public String getLocation() { return "Town"; }
    };

    /**
     * Filled by the success and failure callbacks and drained by the polling loop in upload; a
     * blocking queue lets a callback add from any thread while the test waits on it.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    /**
     * Returns "success" or "code:text" for one upload, or fails the test when no callback fires in
     * time.
     */
    private String upload(byte[] image) throws InterruptedException {
        new NUIScreenshot().uploadScreenshot(RuntimeEnvironment.getApplication(), image, INFO,
                () -> {
                    results.add("success");
                    return Unit.INSTANCE;
                },
                (code, text, detail) -> {
                    results.add(code + ":" + text);
                    return Unit.INSTANCE;
                });
        // Each round first runs whatever is posted to the main looper and then waits up to 20 ms,
        // so 500 rounds allow about 10 seconds (500 × 20 ms) for an answer.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void screenshotIsPreparedUploadedAndCommitted() throws Exception {
        // The returned support object is kept because its routes field is what reads back the
        // stored upload.
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        byte[] image = {1, 2, 3, 4};
        assertEquals("success", upload(image));

        // Keeps the last /upload/ call and strips the prefix, so a call to "/upload/abc" leaves
        // the key "abc".
        String prepared = null;
        for (StubServer.Call call : StubServer.get().calls()) {
            if (call.path.startsWith("/upload/")) {
                prepared = call.path.substring("/upload/".length());
            }
        }
        assertNotNull(prepared);
        // The stored bytes must equal {1, 2, 3, 4} exactly, which shows the image is sent without
        // any change.
        assertArrayEquals(image, support.routes.upload(prepared));
    }

    @Test
    public void uploadIsRefusedWithoutSessionForGuestsAndForEmptyImages() throws Exception {
        CoreKtxTestSupport.start();
        // Only the code prefix is checked here, so the wording of this error can change without
        // breaking the test.
        assertTrue(upload(new byte[0]).startsWith(NXToyErrorCode.CODE_SCREENSHOT_INVALID_PARAMETER.getCode() + ":"));

        // Signing in a guest user makes the next upload fail with the account-type code, even
        // though the image is not empty.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1000000002").setNpToken("token-g")
                .setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        assertEquals(NXToyErrorCode.CODE_SCREENSHOT_NOT_SUPPORTED_ACCOUNT_TYPE.getCode() + ":This account type is not supported.",
                upload(new byte[]{1}));

        // Clearing the user removes the session, so the same one-byte image is refused with the
        // authentication code instead.
        NXToySessionManager.getInstance().onUpdateUser(null);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode() + ":Failed to get the user information.",
                upload(new byte[]{1}));
    }
}
