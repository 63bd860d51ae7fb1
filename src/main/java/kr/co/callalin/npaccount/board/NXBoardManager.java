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

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NXPSurveyDialog;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Opens the board's web screens: general web pages, surveys and the Nexon customer center, and
 * gives the addresses of the batch notice and the customer center pages.
 */
public class NXBoardManager {

    /**
     * The customer center's in-game page; NPNCSDialog treats a URL holding this path as the
     * customer center.
     */
    private static final String NEXON_CUSTOMER_CENTER_PATH = "/ingame";

    private NXBoardManager() {
    }

    public static NXBoardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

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

        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, isLegacyUi);
        dialog.setCloseListener(listener);
        dialog.showDialog(activity, NXPWebDialog.TAG);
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
        StringBuilder builder = new StringBuilder(getNexonCustomerCenterUrl());
        builder.append("?client_id=").append(NXToyCommonPreferenceController.getInstance().getServiceClientId());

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
        if (activity == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getNcsUrl(session)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToyLog.d("openNcsUrl exception:" + e.getMessage());
        }
    }

    private static String getNexonCustomerCenterUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.NexonCustomerCenter)
                + NEXON_CUSTOMER_CENTER_PATH;
    }
}
