/*
 * Stores a consent answer for a placement and reads it back through awaitCall on
 * NUIOperate.Companion, then asks for the popup for that same placement. The popup answers
 * asynchronously, so the test drains the main looper in a polling loop until either callback
 * fires. A stored agreement is expected to read back as status 1 and to reach the success callback
 * as 1 with no error, meaning an answered placement is reported without showing a popup.
 */
package com.callalin.platform.ui.board;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse;
import com.callalin.platform.ui.model.NUIError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** User consent through the board's manager: the answer stored, and a user who answered not asked again. */
@RunWith(RobolectricTestRunner.class)
public class NUIOperateUserConsentTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void answeredConsentIsReportedWithoutAPopup() throws Exception {
        // Both methods are invoked by name through awaitCall, which waits for their result;
        // storing true reads back as agreement status 1.
        awaitCall(NUIOperate.Companion, "setUserConsentState", "placement-3", true);
        NXPUserConsentResponse state = (NXPUserConsentResponse) awaitCall(NUIOperate.Companion, "getUserConsentState", "placement-3");

        List<Integer> answers = new ArrayList<>();
        List<NUIError> errors = new ArrayList<>();
        // Each lambda returns Unit.INSTANCE because the callbacks are Kotlin functions returning
        // Unit.
        NUIOperate.Companion.showUserConsentPopup(activity, "placement-3",
                (status, agreedAt) -> { answers.add(status); return Unit.INSTANCE; },
                error -> { errors.add(error); return Unit.INSTANCE; });
        // Polls for at most ten seconds, sleeping between idles so background work can post back
        // to the main looper; if neither callback fires, answers.get(0) throws.
        long end = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty() && errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, state.getResult().getAgreementStatus().getValue());
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(1, (int) answers.get(0));
    }
}
