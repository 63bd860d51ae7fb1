/*
 * Exercises NXBannerManager's show-today page, its promotion and its full-screen banners on a
 * Robolectric activity, against stub routes. Listener callbacks of every kind (clicked ad types,
 * close results, failures and a dismissal marker) go into one shared queue that await reads. idle
 * runs pending fragment transactions and drains the main looper, so the dialogs the manager adds
 * or removes can be found with findFragmentByTag.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.NpToyRoutes;
import com.callalin.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The show-today page's rule of the day and a promotion the server has no banners for. */
@RunWith(RobolectricTestRunner.class)
public class NXBannerManagerTest {
    /**
     * Holds objects of mixed types, so each read casts to the type the test expects next.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NpToyRoutes routes;

    @Before
    public void setUp() {
        // The routes are installed on the core started here, and the banner test adds its banners
        // to them.
        routes = NpToyRoutes.install(CoreKtxTestSupport.start().core);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        // Pending fragment transactions are run and the main looper drained, so the fragment
        // manager reflects everything the manager has started.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final NPTodayListener todayListener = new NPTodayListener() {
        @Override
        public void onClick(String adType) {
            answers.add(adType);
        }

        @Override
        public void onClose(NXToyCloseResult result) {
            answers.add(result);
        }
    };

    @Test
    public void showTodayShowsTheGroupsPageUntilTheUserHidesItForToday() throws Exception {
        // Group 7 with the flag false; the dialog's web view must load the stub's /today/7 page.
        NXBannerManager.getInstance().showToday(activity, 7, false, todayListener);
        idle();

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(NPShowTodayDialog.TAG);
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        // The container's last child is taken as the page's WebView.
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(StubServer.get().url() + "/today/7", shadowOf(webView).getLastLoadedUrl());

        // The don't-show-today control is visible. Clicking it closes the dialog with a success
        // close result named today, tagged ShowToday.
        View dontShowToday = dialog.getDialog().findViewById(com.callalin.npaccount.R.id.dontShowTodayLayout);
        assertEquals(View.VISIBLE, dontShowToday.getVisibility());
        dontShowToday.performClick();
        idle();
        NXToyCloseResult closed = (NXToyCloseResult) await(answers);
        assertEquals(0, closed.errorCode);
        assertEquals("today", closed.screenName);
        assertEquals(NXToyRequestTag.ShowToday.getValue(), closed.requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NPShowTodayDialog.TAG));

        // Asking again on the same day is refused with CODE_NOT_USED_SHOWTODAY and no dialog is
        // added, so the hide-for-today choice was kept.
        NXBannerManager.getInstance().showToday(activity, 7, false, todayListener);
        idle();
        NXToyCloseResult hidden = (NXToyCloseResult) await(answers);
        assertEquals(NXToyErrorCode.CODE_NOT_USED_SHOWTODAY.getCode(), hidden.errorCode);
        assertEquals(NXToyRequestTag.ShowToday.getValue(), hidden.requestTag);
        assertNull(activity.getFragmentManager().findFragmentByTag(NPShowTodayDialog.TAG));
    }

    @Test
    public void promotionWithoutBannersIsReportedEmptyAndNotShown() throws Exception {
        // The stub has no banners for promotion "none". Both callbacks get PROMOTION_DATA_EMPTY:
        // the display result comes first, then the general result tagged GetPromotion.
        NXBannerManager.getInstance().showPromotion(activity, "none", false, answers::add, answers::add);

        NXPToyDisplayPromotionResult displayed = (NXPToyDisplayPromotionResult) await(answers);
        assertEquals(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode(), displayed.errorCode);
        NXToyResult result = (NXToyResult) await(answers);
        assertEquals(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode(), result.errorCode);
        assertEquals(NXToyRequestTag.GetPromotion.getValue(), result.requestTag);
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(NXBannerManager.PROMOTION_DIALOG_TAG));
    }

    @Test
    public void closingTheSecondBannerAfterTheScreenTurnsEndsTheBanners() throws Exception {
        // Two banners in group 8, ids 1 and 2, each with an image URL and an empty last field.
        routes.banner(8, 1, "First", "https://banner.example/1.png", "");
        routes.banner(8, 2, "Second", "https://banner.example/2.png", "");
        NXBannerManager.getInstance().showBanner(activity, 8, new NPBannerListener() {
            @Override
            public void onBannerClick(Activity clicked, String landInfo) {
            }

            @Override
            public void onFailed(NXToyResult result) {
                answers.add(result);
            }

            @Override
            public void onDismissBanner() {
                answers.add("dismissed");
            }
        });
        NPFullBannerDialog dialog = null;
        // The dialog shows up only after the banners load, so the loop idles and sleeps up to 500
        // times at 10 ms each (about 5 seconds) until the fragment is found.
        for (int i = 0; i < 500 && dialog == null; i++) {
            idle();
            dialog = (NPFullBannerDialog) activity.getFragmentManager().findFragmentByTag("NPFullBannerDialog");
            Thread.sleep(10);
        }
        idle();

        // The first back closes the first banner and the configuration change reshapes the dialog
        // for the second. The next back must close that one and end the banners with
        // onDismissBanner.
        dialog.onBackPressed();
        dialog.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        dialog.onBackPressed();
        assertEquals("dismissed", await(answers));
    }
}
