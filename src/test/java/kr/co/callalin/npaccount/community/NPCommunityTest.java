/*
 * Calls NPCommunity's companion to open the community screen and to read the alarm count, against
 * the content routes on the stub server. One queue takes every kind of answer: the shown dialog,
 * failure results and close results. Each test casts what it awaits according to the order it
 * expects. Closing the dialog arrives as a close result named "community", and a missing sign-in
 * arrives as a failure tagged for the community screen.
 */
package kr.co.callalin.npaccount.community;

import android.app.Activity;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIDialogFragment;
import com.callalin.stubserver.ContentRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community sub-facade: the screen, its close and failures as the engine gets them, the alarm count. */
@RunWith(RobolectricTestRunner.class)
public class NPCommunityTest {
    private Activity activity;
    /**
     * Typed as Object because the dialog callback and both result listeners all feed this one
     * queue.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        ContentRoutes.install(StubServer.get());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void showThread(String threadId) {
        // Opens the thread given by id. Both listeners and the dialog callback add to the same
        // queue, and the dialog callback returns Unit as a Kotlin function must.
        NPCommunity.Companion.showCommunity(activity, Collections.singletonMap("threadId", threadId), null,
                results::add, results::add, dialog -> { results.add(dialog); return kotlin.Unit.INSTANCE; });
    }

    @Test
    public void communityScreenOpensAndItsCloseReachesTheCloseListener() throws Exception {
        showThread("1");
        NUIDialogFragment dialog = (NUIDialogFragment) await(results);
        assertTrue(dialog.getDialog().isShowing());

        dialog.dismiss();
        // Drains the main looper so that the close callback posted by the dismissal runs before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        NXToyCloseResult closed = (NXToyCloseResult) await(results);
        assertEquals("community", closed.screenName);
    }

    @Test
    public void userWhoIsNotSignedInGetsTheLocalizedFailure() throws Exception {
        // With no session user, the screen fails before any dialog is shown, and the failure is
        // the first item queued.
        NXToySessionManager.getInstance().onUpdateUser(null);

        showThread("1");

        NXToyResult failed = (NXToyResult) await(results);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), failed.errorCode);
        // The error text is the localized string resource, not a server message.
        assertEquals(activity.getString(R.string.npres_get_userinfo_fail), failed.errorText);
        assertEquals(NXToyRequestTag.ShowCommunity.getValue(), failed.requestTag);
    }

    @Test
    public void alarmInfoGivesTheNewRecordCount() throws Exception {
        NPCommunity.Companion.getCommunityAlarmInfo(activity, results::add);

        // The stub content routes report three new records.
        assertEquals(3, ((NXPCommunityAlarmInfoResult) await(results)).result.newRecordNum);
    }
}
