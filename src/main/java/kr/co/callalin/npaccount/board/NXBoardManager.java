/*
 * A single shared instance, built on the first getInstance call, turns board requests into
 * dialogs, and the static NCS methods turn them into a browser intent. Board URLs join the
 * configured Page server, a fixed path and the client id. Customer center URLs join their own
 * server and /ingame, and getNcsUrl then adds session credentials. Each show method builds an
 * NXPWebInfo, creates its dialog, attaches the close listener and shows it under the dialog's tag.
 * Settlement screens go whole to NXPPolicyManager, and the batch notice URI comes from NUIOperate.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Opens the board's web screens: general web pages, the notice, FAQ and item probability pages,
 * surveys, the help center and the Nexon customer center, and the funds settlement screens; gives
 * the addresses of the batch notice and the customer center pages.
 */
public class NXBoardManager {

    /**
     * The customer center's in-game page; NPNCSDialog treats a URL holding this path as the
     * customer center.
     */
    private static final String NEXON_CUSTOMER_CENTER_PATH = "/ingame";

    /**
     * The page server's board pages; "/cc" is the help center's root, as NPCSDialog knows it.
     */
    private static final String NOTICE_PATH = "/notice";
    /**
     * getBoardPageUrl places each path between the Page server URL and the client_id query.
     */
    private static final String FAQ_PATH = "/faq";
    private static final String ITEM_PROBABILITY_PATH = "/probability";
    private static final String HELP_CENTER_PATH = "/cc";

    private NXBoardManager() {
    }

    public static NXBoardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so builds INSTANCE, only on the first getInstance call.
     * Class initialization runs once even if threads race, so no lock is needed.
     */
    private static class LazyHolder {
        private static final NXBoardManager INSTANCE = new NXBoardManager();
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener listener) {
        showWeb(activity, webInfo, false, listener);
    }

    /**
     * @param isLegacyUi a page without title bar is shown in the legacy layout
     */
    public void showWeb(Activity activity, NXPWebInfo webInfo, boolean isLegacyUi, NPCloseListener listener) {
        ToyLog.d("showWeb. webInfo:" + webInfo);

        // A new dialog is made on every call; nothing here checks whether one is already showing.
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, isLegacyUi);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NXPWebDialog.TAG);
    }

    public void showNotice(Activity activity, NPCloseListener listener) {
        showWeb(activity, new NXPWebInfo(getBoardPageUrl(NOTICE_PATH)), listener);
    }

    public void showFAQ(Activity activity) {
        // FAQ and item probability pass no listener, so their closing is not reported; only the
        // notice forwards one.
        showWeb(activity, new NXPWebInfo(getBoardPageUrl(FAQ_PATH)), null);
    }

    public void showItemProbability(Activity activity) {
        showWeb(activity, new NXPWebInfo(getBoardPageUrl(ITEM_PROBABILITY_PATH)), null);
    }

    /**
     * Shows the help center; params go to the page as the game's meta info.
     */
    public void showHelpCenter(Activity activity, Map<String, Object> params, NPCloseListener listener) {
        // Uses the Page server's /cc page, not the separate customer center server used below.
        NXPWebInfo webInfo = new NXPWebInfo(getBoardPageUrl(HELP_CENTER_PATH));

        // Null params become an empty string rather than JSON; any other map is serialized by
        // NXJsonUtil.
        NPCSDialog dialog = NPCSDialog.newInstance(activity, webInfo, params == null ? "" : NXJsonUtil.toJsonString(params));
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NPCSDialog.TAG);
    }

    /**
     * The funds settlement screens for an item; the listener gets the policy check's or the last
     * screen's result.
     */
    public void showSettlementFund(Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        // The null check is needed because listener::onResult on a null listener throws
        // NullPointerException at once; a null listener is passed on as null.
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener == null ? null : listener::onResult);
    }

    public void showSettlementFund(Activity activity, String itemName, List<String> productNames, String productId, NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, productNames, productId, listener == null ? null : listener::onResult);
    }

    public void showSurvey(Activity activity, NXPWebInfo webInfo, NPCloseListener listener) {
        ToyLog.d("showSurvey. webInfo:" + webInfo);

        NXPSurveyDialog dialog = NXPSurveyDialog.newInstance(activity, webInfo);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NXPSurveyDialog.TAG);
    }

    public Uri getBatchNoticeUri(String urlPath, String communityId) {
        return NUIOperate.Companion.getBatchNoticeUri(urlPath, communityId);
    }

    /**
     * Shows the customer center's in-game page; params go to the page as its JSON parameters.
     */
    public void showNexonCustomerCenter(Activity activity, Map<String, Object> params, String title, NPCloseListener listener) {
        // The URL carries no query here, unlike getNcsUrl; params reach the dialog separately as
        // JSON.
        NXPWebInfo webInfo = new NXPWebInfo(getNexonCustomerCenterUrl());
        webInfo.setTitle(title);

        NPNCSDialog dialog = NPNCSDialog.newInstance(activity, webInfo, NXJsonUtil.toJsonString(params));
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NPNCSDialog.TAG);
    }

    /**
     * The customer center page for the session: with the user's id and token when signed in, with
     * only the game's client id otherwise.
     */
    public static String getNcsUrl(NXToySession session) {
        // With client id C and a signed-in session of user U and token T, this gives the customer
        // center URL plus ?client_id=C&npsn=U&np_token=T. With a null or signed-out session it
        // ends after client_id=C.
        StringBuilder builder = new StringBuilder(getNexonCustomerCenterUrl());
        builder.append("?client_id=").append(NXToyCommonPreferenceController.getInstance().getServiceClientId());

        // The null check comes first, so getType is never called on null. A session whose type
        // maps to LoginTypeNotLogined adds no credentials either.
        if (session != null && NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType()) != NXToyLoginType.LoginTypeNotLogined) {
            builder.append("&npsn=").append(session.getUserId());
            builder.append("&np_token=").append(session.getNptoken());
        }

        return builder.toString();
    }

    /**
     * Opens the customer center page for the session in the browser.
     */
    public static void openNcsUrl(Activity activity, NXToySession session) {
        // A null activity makes the call a no-op, and the URL is not even built.
        if (activity == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getNcsUrl(session)));
            // Starts the browser in a new task rather than in the game's own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("openNcsUrl exception:" + e.getMessage());
        }
    }

    /**
     * A board page of the page server for the game's client.
     */
    private static String getBoardPageUrl(String path) {
        // With Page server P, path /faq and client id C this returns P/faq?client_id=C; no slash
        // is added or checked at the join.
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
                + path + "?client_id=" + NXToyCommonPreferenceController.getInstance().getServiceClientId();
    }

    /**
     * Has no query. getNcsUrl appends client_id and credentials, while the customer center dialog
     * gets the URL bare.
     */
    private static String getNexonCustomerCenterUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter)
                + NEXON_CUSTOMER_CENTER_PATH;
    }
}
