/*
 * Tests the board, show-today, promotion, event web, settlement fund, user consent and ending
 * banner jobs of NPAccountJNISupport. Each job is called with a fresh NPAccount and MainActivity,
 * and its pages are checked against the installed routes. Most jobs open a DialogFragment with a
 * WebView inside webViewContainer, so the test reads the last URL that WebView loaded and its
 * extra headers. Callbacks push into one queue that is read in order with await. Closing a dialog,
 * by button or by dismiss, is what produces the close answer the tests expect.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXToyApplicationInfoUtil;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.mod.MainActivity;
import com.callalin.platform.ui.board.NUIUserConsentDialog;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.GameServers;
import com.callalin.stubserver.NpAuthRoutes;
import com.callalin.stubserver.NpToyRoutes;
import com.callalin.stubserver.PolicyRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The facade's board, show-today, promotion, ending banner and user consent jobs as the engine calls them: through
 * NPAccountJNISupport with the account from NPAccount.getInstance and the host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportBoardTest {
    /**
     * Each await takes the next answer in order, so every answer a test provokes must be awaited
     * before the next one.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private NpAuthRoutes authRoutes;
    private NpToyRoutes toyRoutes;
    private PolicyRoutes policyRoutes;

    @Before
    public void setUp() throws Exception {
        CoreKtxTestSupport support = CoreKtxTestSupport.start();
        // The routes are installed on the application that the activity and the account will use.
        GameServers servers = GameServers.install(RuntimeEnvironment.getApplication(), support.core, support.routes);
        authRoutes = servers.npAuth;
        toyRoutes = servers.npToy;
        policyRoutes = servers.policy;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    /**
     * Commits pending transactions and drains the main looper, then looks up by tag. It returns
     * null when the dialog has not been added yet or has already been removed.
     */
    private DialogFragment shown(String tag) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Relies on the WebView being the last child of webViewContainer, and parses the URL it loaded
     * last.
     */
    private static Uri loaded(DialogFragment dialog) {
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        return Uri.parse(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void noticeOpensThePageServersNoticeForTheServicesClientAndReportsItsClose() throws Exception {
        // The service's client is the app's, as the start puts it in.
        String clientId = NXToyApplicationInfoUtil.getClientID(activity);
        // initialize must have fetched this service before the notice is opened, or the notice URL
        // would lack the client_id checked below.
        authRoutes.service(new JSONObject().put("title", "MOD").put("clientId", clientId));
        NPAccountJNISupport.initialize(account, activity, answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.showNotice(account, activity, answers::add);

        DialogFragment dialog = shown(NXPWebDialog.TAG);
        assertTrue(loaded(dialog).toString().startsWith(StubServer.get().url() + "/notice?"));
        assertEquals(clientId, loaded(dialog).getQueryParameter("client_id"));
        // The close button reports the close with the CloseWeb tag.
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        NXToyCloseResult closed = (NXToyCloseResult) await(answers);
        assertEquals(NXToyRequestTag.CloseWeb.getValue(), closed.requestTag);
    }

    @Test
    public void faqAndItemProbabilityOpenTheirPages() {
        // These two jobs take no callback. The FAQ dialog is dismissed first because both dialogs
        // share one tag, and the lookup could otherwise return the old one.
        NPAccountJNISupport.showFAQ(account, activity);
        assertEquals("/faq", loaded(shown(NXPWebDialog.TAG)).getPath());
        shown(NXPWebDialog.TAG).dismiss();

        NPAccountJNISupport.showItemProbability(account, activity);
        assertEquals("/probability", loaded(shown(NXPWebDialog.TAG)).getPath());
    }

    @Test
    public void helpCenterOpensTheCustomerCenterWithTheGamesMetaInfo() throws Exception {
        // The meta JSON reaches the dialog's arguments unchanged, and dismissing the dialog
        // reports the screenName "customerCenter".
        NPAccountJNISupport.showHelpCenter(account, activity, "{\"server\":\"s1\"}", answers::add);

        DialogFragment dialog = shown(NPCSDialog.TAG);
        assertEquals("/cc", loaded(dialog).getPath());
        assertEquals("{\"server\":\"s1\"}", dialog.getArguments().getString("metaData"));
        dialog.dismiss();
        assertEquals("customerCenter", ((NXToyCloseResult) await(answers)).screenName);
    }

    @Test
    public void settlementFundConfirmsTheItemAndNeedsASignedInUser() throws Exception {
        // The settlement fund policy is set to agreed, so the job goes straight to the
        // confirmation dialog. That dialog is found as the last shown dialog that has a close
        // button.
        policyRoutes.policy(NXPPolicy.CODE_POLICY_TYPE_FUNDS_SETTLEMENT, NXPPolicy.POLICY_AGREE);
        NPAccountJNISupport.showSettlementFundMP(account, activity, "Gems", "[\"Gems x 10\"]", "gems10", answers::add);

        Dialog confirm = null;
        for (int i = 0; i < 500 && confirm == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            if (!dialogs.isEmpty() && dialogs.get(dialogs.size() - 1).findViewById(R.id.closeBtn) != null) {
                confirm = dialogs.get(dialogs.size() - 1);
            }
            Thread.sleep(10);
        }
        assertNotNull(confirm);
        // Closing the confirmation answers SETTLEMENT_FUND_USER_CANCELED.
        confirm.findViewById(R.id.closeBtn).performClick();
        assertEquals(NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.getCode(), ((NXToyResult) await(answers)).errorCode);

        // With no user, the job is refused with TOYSERVER_AUTH_NOT_VALID before any dialog
        // appears.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NPAccountJNISupport.showSettlementFund(account, activity, "Gems", "1,000", "gems10", answers::add);
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NXToyResult) await(answers)).errorCode);
    }

    @Test
    public void showTodayOpensTheGroupsPageAndReportsItsClose() throws Exception {
        // Group 7 becomes the path "/today/7". Clicks and closes both land in the queue, but only
        // the close is awaited.
        NPAccountJNISupport.showToday(account, activity, 7, false, new NPTodayListener() {
            @Override
            public void onClick(String adType) {
                answers.add(adType);
            }

            @Override
            public void onClose(NXToyCloseResult result) {
                answers.add(result);
            }
        });

        DialogFragment dialog = shown(NPShowTodayDialog.TAG);
        assertEquals("/today/7", loaded(dialog).getPath());
        dialog.dismiss();
        assertEquals(NXToyRequestTag.ShowToday.getValue(), ((NXToyCloseResult) await(answers)).requestTag);
    }

    @Test
    public void promotionIsFetchedShownAndClosed() throws Exception {
        // A single banner is put under the key "winter", the same key that getPromotion,
        // showPromotion and showEventWeb take.
        toyRoutes.putPromotion("winter", new JSONArray().put(new JSONObject().put("sn", 21).put("bannerName", "Winter sale")
                .put("imgURL", "https://img.example/winter.png").put("landType", 1).put("landInfo", "shop")));

        NPAccountJNISupport.getPromotion(account, activity, "winter", answers::add);
        NXToyBannerListResult promotion = (NXToyBannerListResult) await(answers);
        assertEquals("Winter sale", promotion.result.bannerList.get(0).bannerName);
        assertEquals(NXToyRequestTag.GetPromotion.getValue(), promotion.requestTag);

        // Both listeners feed the queue. The display result comes first, and the close answer
        // follows only when closePromotion is called.
        NPAccountJNISupport.showPromotion(account, activity, "winter", true, answers::add, answers::add);
        assertEquals(0, ((NXPToyDisplayPromotionResult) await(answers)).errorCode);
        assertNotNull(shown(NXBannerManager.PROMOTION_DIALOG_TAG));

        // Closing through the job removes the dialog and reports the close with the ShowPromotion
        // tag.
        NPAccountJNISupport.closePromotion(account, activity);
        assertEquals(NXToyRequestTag.ShowPromotion.getValue(), ((NXToyCloseResult) await(answers)).requestTag);
        assertNull(shown(NXBannerManager.PROMOTION_DIALOG_TAG));
    }

    @Test
    public void eventWebOpensThePromotionsEventPageWithTheUsersHeaders() {
        // The page URL is built from the promotion key, and the user's id is sent as the
        // x-toy-npsn header.
        NPAccountJNISupport.showEventWeb(account, activity, "winter");

        DialogFragment dialog = shown(NXPWebDialog.TAG);
        ViewGroup container = dialog.getDialog().findViewById(R.id.webViewContainer);
        WebView webView = (WebView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(StubServer.get().url() + "/event/winter", shadowOf(webView).getLastLoadedUrl());
        assertEquals(CoreKtxTestSupport.GUID, shadowOf(webView).getLastAdditionalHttpHeaders().get("x-toy-npsn"));
    }

    @Test
    public void userConsentPopupShowsTheServersConsentAndHandsTheAgreementToTheEngine() throws Exception {
        NPAccountJNISupport.showUserConsentPopup(account, activity, "google", answers::add);

        DialogFragment popup = null;
        // The dialog can be added before its view exists, so the loop also waits for getView to be
        // non-null before reading the title.
        for (int i = 0; i < 500 && (popup == null || popup.getView() == null); i++) {
            popup = shown(NUIUserConsentDialog.TAG);
            Thread.sleep(10);
        }
        assertNotNull(popup);
        assertEquals("Consent", ((TextView) popup.getView().findViewById(R.id.tvTitle)).getText().toString());
        // Agreeing answers a consent state of 1 and removes the popup.
        popup.getView().findViewById(R.id.btnPositive).performClick();

        NXPUserConsentStateResult agreed = (NXPUserConsentStateResult) await(answers);
        assertEquals(0, agreed.errorCode);
        assertEquals(1, agreed.result.userConsentState);
        assertNull(shown(NUIUserConsentDialog.TAG));
    }

    @Test
    public void endingBannerWithoutAServerBannerShowsTheGamesImageAndQuittingReachesTheEngine() throws Exception {
        // Each callback feeds the queue, so only onExit's activity can satisfy the assertSame at
        // the end.
        NPAccountJNISupport.showEndingBanner(account, activity, new NPEndingBannerListener() {
            @Override
            public void onBannerClick(Activity clicked, String landInfo) {
                answers.add(landInfo);
            }

            @Override
            public void onFailed(NXToyResult result) {
                answers.add(result);
            }

            @Override
            public void onDismissBanner() {
                answers.add("dismissed");
            }

            @Override
            public void onExit(Activity exited) {
                answers.add(exited);
            }
        });

        // With no server banner, the dialog shows the game's default image, visible and with a
        // drawable.
        Dialog banner = shown("NXPClosingBannerDialog").getDialog();
        ImageView image = banner.findViewById(com.callalin.npaccount.R.id.defaultImageView);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        Button quit = banner.findViewById(com.callalin.npaccount.R.id.closingBannerExitButton);
        assertEquals(activity.getString(R.string.quit_game), quit.getText().toString());
        // The quit button ends in onExit with the host activity itself.
        quit.performClick();
        assertSame(activity, await(answers));
    }
}
