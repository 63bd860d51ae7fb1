/*
 * Exercises the community entry points under Robolectric against a stub server installed by
 * ContentRoutes. Most tests call showCommunity with a metadata map from threadLink and collect
 * errors from its failure callback in failures. runUntil idles the main looper until a condition
 * holds or ten seconds pass, because replies arrive asynchronously. Other tests call the
 * alarm-count and admin-notice helpers directly, or bind a banner row view on its own.
 */
package com.callalin.platform.ui.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.stubserver.ContentRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The community through its manager against the community server stand-in: a thread link
 * opening the community's home with its banners and threads, the alarm count of
 * the user's community, the daily limit of the admin notice, a country the community is closed to,
 * and a user who is not signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class NUICommunityTest {
    private Activity activity;
    /**
     * Filled by the failure callback; tests read the first entry as the reported error.
     */
    private final List<NXPError> failures = new ArrayList<>();

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        ContentRoutes.install(StubServer.get());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the failure callback is given; the nulls leave the other callbacks unset.
     */
    private void showCommunity(Map<String, String> metaData) {
        NUICommunity.Companion.showCommunity(activity, metaData, null, null,
                error -> { failures.add(error); return Unit.INSTANCE; }, null);
    }

    private static Map<String, String> threadLink(String threadId, boolean dailyLimit) {
        Map<String, String> metaData = new HashMap<>();
        metaData.put("threadId", threadId);
        if (dailyLimit) {
            // The flag is added only when asked for, so without it the key is absent rather than
            // set to another value.
            metaData.put("enableDailyLimit", "TRUE");
        }
        return metaData;
    }

    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each round, so a condition that already holds returns
        // without idling.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void threadLinkOpensTheCommunityOnItsHomeAndTheThreadInTheBoard() throws Exception {
        List<NUICommunityDialog> shown = new ArrayList<>();
        List<Object[]> closes = new ArrayList<>();
        NUICommunity.Companion.showCommunity(activity, threadLink("1", false), null,
                (screen, tag) -> { closes.add(new Object[]{screen, tag}); return Unit.INSTANCE; },
                error -> { failures.add(error); return Unit.INSTANCE; },
                dialog -> { shown.add(dialog); return Unit.INSTANCE; });
        // Stops on either the dialog being shown or a failure, so a failure is reported by the
        // assert below instead of by a timeout.
        runUntil(() -> !shown.isEmpty() || !failures.isEmpty());
        // One more idle runs anything the show callback queued before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failures.toString(), failures.isEmpty());
        Dialog window = shown.get(0).getDialog();

        NUICommunityHomeView home = window.findViewById(R.id.community_home_view);
        assertEquals(View.VISIBLE, home.findViewById(R.id.place1).findViewById(R.id.banner_list_view).getVisibility());
        NUICommunityThreadListView threads = home.findViewById(R.id.place2).findViewById(R.id.thread_list_view);
        assertEquals(View.VISIBLE, threads.getVisibility());
        assertEquals("Notice", ((TextView) threads.findViewById(R.id.title_view)).getText().toString());
        NUITabBar tabs = window.findViewById(R.id.tabbar);
        assertEquals(NUICommunityDialog.NUICommunityTab.BOARD, tabs.getSelectedTab());

        shown.get(0).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing reports the close with the screen name "community" as its first argument.
        assertEquals("community", closes.get(0)[0]);
    }

    @Test
    public void alarmCountOfTheUsersCommunity() throws Exception {
        List<Object[]> answers = new ArrayList<>();
        NUICommunity.Companion.getCommunityAlarmInfo(RuntimeEnvironment.getApplication(),
                (count, error) -> { answers.add(new Object[]{count, error}); return Unit.INSTANCE; });
        runUntil(() -> !answers.isEmpty());

        assertNull(answers.get(0)[1]);
        assertEquals(3, answers.get(0)[0]);
        // Exactly one badge request is made to get the count.
        assertEquals(1, StubServer.get().calls().stream().filter(c -> c.path.startsWith("/box-api/v1/badge")).count());
    }

    @Test
    public void adminNoticeSeenTodayIsNotShownAgainUnderTheDailyLimit() throws Exception {
        // The notice that started at 500 was seen today.
        assertTrue(NUICommunity.Companion.isNewLastAdminThread(activity, "77", "500"));

        // The daily-limit flag makes the show consult that record; the test expects it to refuse
        // with NoticeNoNewOrLimit instead of opening a dialog.
        showCommunity(threadLink("1", true));
        runUntil(() -> !failures.isEmpty());

        assertEquals(NUICommunityErrorCode.NoticeNoNewOrLimit.getValue(), failures.get(0).getErrorCode());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlyALaterNoticeCountsAsNewTheSameDay() {
        // For community 77 the first call with 500 is new; 400 is below it and is not, 600 is
        // above it and is, and a blank start is not new.
        assertTrue(NUICommunity.Companion.isNewLastAdminThread(activity, "77", "500"));
        assertFalse(NUICommunity.Companion.isNewLastAdminThread(activity, "77", "400"));
        assertTrue(NUICommunity.Companion.isNewLastAdminThread(activity, "77", "600"));
        assertFalse(NUICommunity.Companion.isNewLastAdminThread(activity, "77", " "));
        // Another community starts its own record.
        assertTrue(NUICommunity.Companion.isNewLastAdminThread(activity, "78", "100"));
    }

    @Test
    public void closedCountryIsReportedOnceTheComingSoonPopupCloses() throws Exception {
        showCommunity(threadLink("2", false));
        // For thread 2 the stub answers with a closed country, which first shows a coming-soon
        // popup and reports nothing yet.
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(failures.isEmpty());

        // Cancelling the popup is what delivers the RESTRICT_COUNTRY error to the failure
        // callback.
        popup.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ContentRoutes.RESTRICT_COUNTRY, failures.get(0).getErrorCode());
    }

    @Test
    public void userWhoIsNotSignedInIsRefusedWithoutARequest() {
        // Clearing the user and the recorded calls lets the test show both the auth error and that
        // no thread request was sent.
        NXToySessionManager.getInstance().onUpdateUser(null);
        StubServer.get().clearCalls();

        showCommunity(threadLink("1", false));

        // The failure is read without running the looper, so the refusal is expected during the
        // showCommunity call itself.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), failures.get(0).getErrorCode());
        assertTrue(StubServer.get().calls().stream().noneMatch(call -> call.path.startsWith("/api/v1/thread/")));
    }

    @Test
    public void rowThatShowedTheEmptyBannerShowsARealBannerAtFullSize() {
        // Binding the empty banner first puts the row in its empty-banner state; the second bind
        // must reset size, scale type and background rather than keep them.
        NUICommunityBannerView row = (NUICommunityBannerView) View.inflate(activity, R.layout.nxp_community_banner_item_light, null);
        row.setBanner(new NUICommunityBanner(), Configuration.ORIENTATION_PORTRAIT,
                NUICommunityBannerView.BannerType.SubBanner, NUICommunityHome.Type.TYPE1);

        row.setBanner(new NUICommunityBanner("Event", "http://localhost/event.png", null, null,
                        NUICommunityBanner.LinkType.NONE, null, 1, "ALWAYS", null, null, "AOS", "000000"),
                Configuration.ORIENTATION_PORTRAIT, NUICommunityBannerView.BannerType.SubBanner, NUICommunityHome.Type.TYPE1);

        ImageView image = row.findViewById(R.id.banner_image_view);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().height);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        assertNull(row.getBackground());
    }
}
