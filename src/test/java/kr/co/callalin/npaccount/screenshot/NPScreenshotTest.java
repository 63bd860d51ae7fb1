/*
 * Uploads a one-byte PNG screenshot through NPScreenshot with no signed-in user, and checks the
 * refusal code and detail text that come back through a callback queue read by await.
 */
package kr.co.callalin.npaccount.screenshot;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;

/** A screenshot for customer support, uploaded through NPScreenshot. */
@RunWith(RobolectricTestRunner.class)
public class NPScreenshotTest {
    private final BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();

    private NXToyResult upload(NPUploadScreenshotInfo info) throws InterruptedException {
        NPScreenshot.INSTANCE.uploadScreenshot(RuntimeEnvironment.getApplication(), info, results::add);
        return await(results);
    }

    @Test
    public void aRefusalComesBackWithItsNumericCode() throws Exception {
        CoreKtxTestSupport.start();
        // Clearing the user makes the upload fail with TOYSERVER_AUTH_NOT_VALID and the fixed
        // detail text asserted below.
        NXToySessionManager.getInstance().onUpdateUser(null);
        // The builder takes the image bytes and their media type. One byte is enough here, because
        // the request is refused for the missing user.
        NXToyResult result = upload(new NPUploadScreenshotInfo.Builder(new byte[]{1}, NPMediaType.IMAGE_PNG).build());
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), result.errorCode);
        assertEquals("Failed to get the user information.", result.errorDetail);
    }
}
