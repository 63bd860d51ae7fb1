/*
 * Fetches banner lists and promotions through the request postman and shows them in full-banner,
 * closing-banner and show-today dialogs. clickBanner, clickClosingBanner and dismissBannerDialog
 * handle clicks and closes for those dialogs, which they receive as arguments. A click is first
 * counted with a fire-and-forget request, then routed by the banner's land type to an in-app web
 * page, an external view intent, the community screen, a survey or the listener. Because the
 * listener fields are shared, a later show call redirects the callbacks of a dialog still open
 * from an earlier one.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunity;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Process-wide singleton that fetches, filters, shows and routes clicks for full-screen and ending
 * banners, promotions and the show-today page. Listener and group code are kept from the latest
 * show call.
 */
public class NXBannerManager {

    /**
     * Click-type codes sent as reqType with the click-count request for full-banner clicks; the
     * ending-banner codes below reuse 0 and 1 for image and button clicks.
     */
    public static final int REQ_BANNER_CLICK_IMG = 0;
    public static final int REQ_BANNER_CLICK_BTN = 1;

    /**
     * Group code under which ending-banner clicks are counted; clickClosingBanner passes the
     * literal 0, which equals this value.
     */
    public static final int BANNER_GROUPCODE_ENDING_BANNER = 0;
    public static final int REQ_ENDINGBANNER_CLICK_IMG = 0;         //엔딩배너 이미지 클릭
    public static final int REQ_ENDINGBANNER_CLICK_BTN = 1;         //엔딩배너 버튼 클릭
    public static final int REQ_ENDINGBANNER_CLICK_END = 2;        //엔딩배너 종료 클릭
    public static final int REQ_ENDINGBANNER_DISMISS = 3;           //엔딩배너 취소(뒤로가기 클릭)

    /**
     * Fragment tag of the promotion dialog; closePromotion finds the dialog by it, and the
     * promotion close result reports it as screenName.
     */
    public static final String PROMOTION_DIALOG_TAG = "NXPPromotionDialog";
    /**
     * Path segment placed between the page server URL and the banner id prefix for the show-today
     * page.
     */
    private static final String SHOW_TODAY_PATH = "/today/";
    private static final String EVENT_WEB_PATH = "/event/";

    /**
     * Receives full-banner clicks, failures and dismissals; each showBanner and showPromotion call
     * replaces it, and nothing clears it.
     */
    private NPBannerListener bannerListener;
    /**
     * Receives closing-banner callbacks; only showEndingBanner sets it.
     */
    private NPEndingBannerListener endingBannerListener;

    /**
     * Group code used by clickBanner's click counting; showBanner sets it to its argument and
     * showPromotion sets it to 0.
     */
    private int bannerGroupCode;

    private NXBannerManager() {
    }

    /**
     * Lazy holder idiom: LazyHolder is initialized on the first call, which creates the single
     * instance, and JVM class initialization runs only once.
     */
    public static NXBannerManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final NXBannerManager INSTANCE = new NXBannerManager();
    }

    /**
     * Fetches the group's banners, drops those the user has hidden, and shows the rest in a
     * full-banner dialog. Each failure goes to onFailed: a request error unchanged, an empty
     * server list as NOT_REGISTERED_BANNER, and a list left empty by filtering as
     * HAVENT_SHOW_BANNER. bannerListener must be non-null, because the failure paths call it
     * without a check.
     */
    public void showBanner(final Activity activity, int groupCode, final NPBannerListener bannerListener) {
        // Stored before the request, so clicks on and dismissal of the dialog shown below reach
        // this listener and are counted under this group.
        this.bannerListener = bannerListener;
        this.bannerGroupCode = groupCode;

        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                bannerListener.onFailed(nxToyResult);
                return;
            }

            NXToyBannerListResult result = (NXToyBannerListResult) nxToyResult;
            ArrayList<NXToyBanner> targetBannerList = new ArrayList<>(result.result.bannerList);

            if (targetBannerList.isEmpty()) {
                NXToyBannerListResult errResult = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode()
                                                                            , NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_banner_not_registered));
                errResult.requestTag = NXToyRequestTag.GetBannerList.getValue();

                bannerListener.onFailed(errResult);

                return;
            }

            ArrayList<NXToyBanner> finalList = new ArrayList<>();
            String todayDate = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
            // A banner is hidden if its not-show expiry, in epoch milliseconds, is now or later,
            // or if its not-show date equals today in yyyyMMdd form. For example, an expiry set to
            // now + 3,600,000 hides the banner for one hour.
            for (NXToyBanner banner : targetBannerList) {
                NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
                long notShowTime = pref.getNotShowExpireTimeForBanner(banner.sn);
                String notShowDate = pref.getNotShowDateForBanner(banner.sn);

                if (notShowTime >= System.currentTimeMillis()) {
                    continue;
                }

                // Only a stored date in the same yyyyMMdd form can match; a date stored in any
                // other form never hides the banner.
                if (notShowDate.equalsIgnoreCase(todayDate)) {
                    continue;
                }

                finalList.add(banner);
            }

            if (finalList.isEmpty()) {
                // Uses the same localized not-registered message as the empty-list case, but a
                // different error code.
                NXToyBannerListResult errResult = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode()
                                                                            , NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_banner_not_registered));
                errResult.requestTag = NXToyRequestTag.GetBannerList.getValue();

                bannerListener.onFailed(errResult);
                return;
            }

            // The filtered list replaces bannerList inside the server's result set, and the dialog
            // reads it from there.
            NXToyBannerListResult.ResultSet resultSet = result.result;
            resultSet.bannerList = finalList;

            // Dialog creation goes through runOnUiThread, which runs it at once if already on the
            // UI thread and posts it otherwise.
            activity.runOnUiThread(() -> {
                NPFullBannerDialog bannerDialog = NPFullBannerDialog.newInstance(activity);
                bannerDialog.setBannerInfoList(resultSet.bannerList);
                bannerDialog.setGroupCode(groupCode);
                bannerDialog.showDialog(activity, "NPFullBannerDialog");
            });
        });
    }

    /**
     * Persists the per-banner not-show date that showBanner compares with today's yyyyMMdd string.
     */
    public void setNotShowDateForBanner(int sn, String dateStr) {
        NXToyCommonPreferenceController.getInstance().setNotShowDateForBanner(sn, dateStr);
    }

    /**
     * Persists the per-banner expiry, in epoch milliseconds, up to which showBanner skips the
     * banner.
     */
    public void setNotShowExpireTimeForBanner(int sn, long expireTime) {
        NXToyCommonPreferenceController.getInstance().setNotShowExpireTimeForBanner(sn, expireTime);
    }

    /**
     * Dismisses first, then tells the current bannerListener; for a promotion, that listener turns
     * the dismissal into a close result.
     */
    public void dismissBannerDialog(Dialog dlg) {
        dlg.dismiss();

        if (bannerListener != null)
            bannerListener.onDismissBanner();
    }

    /**
     * Posted with a null callback, so the count's outcome, success or error, is not observed here.
     */
    private void incrBannerClickCount(int groupCode, int sn, int reqType) {
        NXToyIncrBannerClickCountRequest request = new NXToyIncrBannerClickCountRequest(groupCode, sn, reqType);

        NXToyRequestPostman.getInstance().postRequest(request, null);
    }

    /**
     * Counts the click under the current bannerGroupCode, then acts on the banner's land type.
     * Only META and a successful COMMUNITY open close the dialog; the web, URL, notice and survey
     * types leave it open.
     */
    public void clickBanner(Activity activity, NPFullBannerDialog dlg, NXToyBanner bannerInfo, int reqClickType) {
        incrBannerClickCount(bannerGroupCode, bannerInfo.sn, reqClickType);

        NXToyBanner.NXToyBannerLandType eLandType = NXToyBanner.NXToyBannerLandType.valueOf(bannerInfo.landType);

        switch (eLandType) {
        // In-app web page without a title bar, flagged as event web; showEventWeb uses the same
        // setup.
        case WEB_VIEW:
            NXPWebInfo info = new NXPWebInfo(bannerInfo.landURL);
            info.setTitleBar(false);
            info.setEventWeb(true);
            NXBoardManager.getInstance().showWeb(activity, info, null);
            break;
        case OPEN_URL:
            try {
                // Any exception from parsing the URL or starting the view intent is logged and
                // dropped; the click has already been counted.
                Intent i = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(bannerInfo.landURL));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } catch (Exception e) {
                ToyLog.d("FullBanner uri moving failed. exception:" + e);
            }

            break;
        case META:
            // The dialog closes before the listener gets landInfo.
            dlg.closeBanner();
            if (bannerListener != null)
                bannerListener.onBannerClick(activity, bannerInfo.landInfo);

            break;
        case NOTICE:
            NXPWebInfo noticeInfo = new NXPWebInfo(bannerInfo.landURL);
            noticeInfo.setTitleBar(false);
            noticeInfo.setEventWeb(true);
            // Same web setup as WEB_VIEW, but through the showWeb overload that takes an extra
            // true flag.
            NXBoardManager.getInstance().showWeb(activity, noticeInfo, true, null);
            break;

        case COMMUNITY:
            // If the utility reports the activity as not running, the community screen is skipped;
            // the click has already been counted.
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            if (bannerInfo.community != null) {
                // threadId is sent only when the banner has community data; otherwise the
                // parameter map stays empty.
                params.put("threadId", String.valueOf(bannerInfo.community.threadId));
            }

            // Of the three callbacks, the first closes the banner and reports boardInfo and then a
            // dismissal, and the second is ignored. The third checks the error code: a restricted
            // country stays silent, an invalid parameter shows a coming-soon popup, and any other
            // code shows an unavailable popup.
            NPCommunity.Companion.showCommunity(activity, params, boardInfo -> {
                dlg.closeBanner();
                if (bannerListener != null) {
                    bannerListener.onBannerClick(activity, boardInfo);
                    bannerListener.onDismissBanner();
                }
            }, NPResult -> {
            }, NPResult -> {
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    return;
                }

                if (NPResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                    return;
                }

                if (NPResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                    NUICommunity.Companion.showComingSoonPopup(activity, null);
                } else {
                    NUICommunity.Companion.showUnavailablePopup(activity, null);
                }
            });

            break;

        case SURVEY:
            NXPWebInfo surveyInfo = new NXPWebInfo(bannerInfo.landURL);
            NXBoardManager.getInstance().showSurvey(activity, surveyInfo, null);
            break;

        case NONE:
        default:
            break;
        }
    }

    /**
     * Passes the raw group banner result through. There is no not-show filtering, no tag change
     * and no dialog, and bannerListener and bannerGroupCode are left untouched.
     */
    public void getBanners(int groupCode, NPListener listener) {
        NXToyGetBannerListRequest request = new NXToyGetBannerListRequest(groupCode);
        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            if(listener != null) listener.onResult(nxToyResult);
        });
    }

    /**
     * Image and button clicks are counted under group 0 and then routed. END calls onExit and
     * DISMISS calls onDismissBanner, and neither is counted. Any other value does nothing.
     */
    public void clickClosingBanner(Activity activity, NXPClosingBannerDialog dlg, NXToyBanner bannerInfo, int reqClickType) {
        switch(reqClickType) {
        case REQ_ENDINGBANNER_CLICK_IMG:
        case REQ_ENDINGBANNER_CLICK_BTN:
            incrBannerClickCount(0, bannerInfo.sn, reqClickType);
            handleClosingBannerClick(activity, dlg, bannerInfo, reqClickType);
            break;
        case REQ_ENDINGBANNER_CLICK_END:
            if (endingBannerListener != null) {
                endingBannerListener.onExit(activity);
            }
            break;
        case REQ_ENDINGBANNER_DISMISS:
            if (endingBannerListener != null) {
                endingBannerListener.onDismissBanner();
            }
            break;
        }
    }

    /**
     * Community landing for closing banners, as in clickBanner's COMMUNITY case, except that it
     * dismisses the closing dialog and reports to endingBannerListener.
     */
    private void handleEndingBannerToCommunity(final Activity activity, final NXPClosingBannerDialog dlg, NXToyBanner.NXToyBannerCommunity community) {
        if (NXActivityUtil.isNotRunningActivity(activity)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (community != null) {
            params.put("threadId", String.valueOf(community.threadId));
        }

        NPCommunity.Companion.showCommunity(activity, params, boardInfo -> {
            dlg.dismiss();
            if (endingBannerListener != null) {
                endingBannerListener.onBannerClick(activity, boardInfo);
                endingBannerListener.onDismissBanner();
            }
        }, NPResult -> {
        }, NPResult -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                return;
            }

            if (NPResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                return;
            }

            if (NPResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                NUICommunity.Companion.showComingSoonPopup(activity, null);
            } else {
                NUICommunity.Companion.showUnavailablePopup(activity, null);
            }
        });
    }

    /**
     * An image click reads the img-prefixed landing fields and a button click reads the plain
     * ones, so the two parts of one banner can land in different places. NONE and OPEN_URL leave
     * the dialog open, and COMMUNITY dismisses it only on success. Every other land type dismisses
     * it and passes landInfo to endingBannerListener.
     */
    private void handleClosingBannerClick(Activity activity, NXPClosingBannerDialog dlg, NXToyBanner bannerInfo, int reqClickType) {
        int landType;
        String landURL;
        String landInfo;
        NXToyBanner.NXToyBannerCommunity community;
        String exceptionMsg = "";

        if (reqClickType == REQ_ENDINGBANNER_CLICK_IMG) {
            landType = bannerInfo.imgLandType;
            landURL = bannerInfo.imgLandURL;
            landInfo = bannerInfo.imgLandInfo;
            community = bannerInfo.imgCommunity;
            exceptionMsg = "endingBanner image uri moving failed. exception:";
        } else {
            landType = bannerInfo.landType;
            landURL = bannerInfo.landURL;
            landInfo = bannerInfo.landInfo;
            community = bannerInfo.community;
            exceptionMsg = "endingBanner button uri moving failed. exception:";
        }

        NXToyBanner.NXToyBannerLandType eLandType = NXToyBanner.NXToyBannerLandType.valueOf(landType);

        switch (eLandType) {
        case NONE:
            break;

        case OPEN_URL:
            // A URL that NXStringUtil.isNotNull rejects skips the intent entirely.
            if (NXStringUtil.isNotNull(landURL)) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, parseUriFromUrlString(landURL));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
                catch(Exception e) {
                    e.printStackTrace();
                    ToyLog.d(exceptionMsg + e.toString());
                }
            }
            break;
        case COMMUNITY:
            handleEndingBannerToCommunity(activity, dlg, community);
            break;
        // Default covers META and every type not listed above, including WEB_VIEW, NOTICE and
        // SURVEY, which clickBanner opens as pages instead.
        default:
            dlg.dismiss();
            if (endingBannerListener != null)
                endingBannerListener.onBannerClick(activity, landInfo);
            break;
        }
    }

    /**
     * Makes no request: the dialog is built from the ending banner kept in preferences, and this
     * listener replaces any earlier one.
     */
    public void showEndingBanner(Activity activity, NPEndingBannerListener endingBannerListener) {
        this.endingBannerListener = endingBannerListener;

        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();

        NXPClosingBannerDialog bannerDialog = NXPClosingBannerDialog.newInstance(activity, pref.getEndingBanner());

        bannerDialog.showDialog(activity, "NXPClosingBannerDialog");
    }

    /**
     * Shows the show-today page of the banner group on the page server, unless the user hid the
     * group for today: then the listener hears a close with NOT_USED_SHOWTODAY.
     */
    public void showToday(Activity activity, int prefixOfBannerId, boolean isStingMovable, NPTodayListener listener) {
        // Today's date is formatted with the dialog's KEY_DATE_FORMAT, and the page is hidden only
        // when the stored date equals it, ignoring case.
        String todayDate = NXDateUtil.getCurrentTimeFormat(NPShowTodayDialog.KEY_DATE_FORMAT);
        if (todayDate.equalsIgnoreCase(NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(prefixOfBannerId))) {
            if (listener != null) {
                NXToyCloseResult result = new NXToyCloseResult(NXToyErrorCode.CODE_NOT_USED_SHOWTODAY.getCode()
                        , NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_not_used_showtoday_message), "");
                result.requestTag = NXToyRequestTag.ShowToday.getValue();
                listener.onClose(result);
            }
            return;
        }

        // For example, prefix 12 gives the page server URL followed by /today/12.
        NXPWebInfo webInfo = new NXPWebInfo(getPageServerUrl() + SHOW_TODAY_PATH + prefixOfBannerId);
        NPShowTodayDialog dialog = NPShowTodayDialog.newInstance(activity, webInfo, prefixOfBannerId, true);
        // With a null listener the dialog is still shown, just without close or click callbacks.
        if (listener != null) {
            dialog.setCloseListener(listener::onClose);
            dialog.setTodayMetaCallbackListener(listener::onClick);
        }
        dialog.showDialog(activity, NPShowTodayDialog.TAG);
    }

    /**
     * Fetches the banners of the promotion; an empty list is reported as PROMOTION_DATA_EMPTY.
     */
    public void getPromotion(Activity activity, String promotionKey, boolean enableVerify, NPListener listener) {
        NXToyGetPromotionRequest request = new NXToyGetPromotionRequest(promotionKey, enableVerify);
        NXToyRequestPostman.getInstance().postRequest(request, nxToyResult -> {
            NXToyResult result = nxToyResult;
            // The cast relies on a successful result being an NXToyBannerListResult; the tag below
            // is then set on every result, error or not, overwriting any tag it had.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && ((NXToyBannerListResult) result).result.bannerList.isEmpty()) {
                result = new NXToyBannerListResult(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode()
                        , NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_promotion_info_fail));
            }
            result.requestTag = NXToyRequestTag.GetPromotion.getValue();

            if (listener != null) listener.onResult(result);
        });
    }

    /**
     * Shows the promotion's banners in the full banner dialog. The display listener hears whether
     * they were shown; the listener hears a failure, the META of a clicked banner and the close.
     */
    public void showPromotion(Activity activity, String promotionKey, boolean enableVerify, NXPPromotionDisplayListener displayListener, NPListener listener) {
        // A failure goes to both listeners; displayListener gets it as an
        // NXPToyDisplayPromotionResult with the same code and texts.
        getPromotion(activity, promotionKey, enableVerify, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (displayListener != null)
                    displayListener.onResult(new NXPToyDisplayPromotionResult(result.errorCode, result.errorText, result.errorDetail));
                if (listener != null) listener.onResult(result);
                return;
            }

            // Group 0 and a new adapter listener replace the shared state, so the dialog's clicks
            // are counted under group 0, and its clicks and dismissal reach listener as NPListener
            // results.
            this.bannerGroupCode = 0;
            this.bannerListener = new NPBannerListener() {
                @Override
                public void onBannerClick(Activity clickActivity, String landInfo) {
                    // A META click arrives as a successful NPEventBuilderResult whose result set
                    // carries landInfo, tagged PromotionMeta.
                    NPEventBuilderResult metaResult = new NPEventBuilderResult(NXToyErrorCode.SUCCESS.getCode(), "", ""
                            , new NPEventBuilderResult.ResultSet(landInfo, null, 0));
                    metaResult.requestTag = NXToyRequestTag.PromotionMeta.getValue();
                    if (listener != null) listener.onResult(metaResult);
                }

                @Override
                public void onFailed(NXToyResult failure) {
                    if (listener != null) listener.onResult(failure);
                }

                @Override
                public void onDismissBanner() {
                    // The dismissal becomes a default close result named by PROMOTION_DIALOG_TAG
                    // and tagged ShowPromotion.
                    NXToyCloseResult closeResult = new NXToyCloseResult();
                    closeResult.screenName = PROMOTION_DIALOG_TAG;
                    closeResult.requestTag = NXToyRequestTag.ShowPromotion.getValue();
                    if (listener != null) listener.onResult(closeResult);
                }
            };

            activity.runOnUiThread(() -> {
                NPFullBannerDialog bannerDialog = NPFullBannerDialog.newInstance(activity);
                bannerDialog.setBannerInfoList(((NXToyBannerListResult) result).result.bannerList);
                bannerDialog.showDialog(activity, PROMOTION_DIALOG_TAG);

                // displayListener hears of success only after showDialog has been called on the UI
                // thread.
                if (displayListener != null) displayListener.onResult(new NXPToyDisplayPromotionResult());
            });
        });
    }

    public void closePromotion(Activity activity) {
        // Looks the dialog up by tag in the framework fragment manager; an absent fragment, or one
        // that is not an NPFullBannerDialog, is left alone.
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(PROMOTION_DIALOG_TAG);
        if (dialog instanceof NPFullBannerDialog) {
            // Routed through dismissBannerDialog, so the listener still hears about the dismissal.
            dismissBannerDialog(((NPFullBannerDialog) dialog).getDialog());
        }
    }

    /**
     * Shows the promotion's event page of the page server, with the event web's user headers.
     */
    public void showEventWeb(Activity activity, String promotionKey) {
        NXPWebInfo info = new NXPWebInfo(getPageServerUrl() + EVENT_WEB_PATH + promotionKey);
        info.setTitleBar(false);
        info.setEventWeb(true);
        NXBoardManager.getInstance().showWeb(activity, info, null);
    }

    /**
     * Base URL of the page server, from the application config; the show-today and event paths are
     * appended to it.
     */
    private static String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
    }

    /**
     * Null or empty input is logged and returns null. Otherwise surrounding whitespace is trimmed
     * before parsing, so "  abc  " parses as "abc". Callers wrap the intent launch in a try block.
     */
    public Uri parseUriFromUrlString(String url) {
        if(NXStringUtil.isNullOrEmpty(url)) {
            ToyLog.d("In parseUriFromUrlString, url is empty string:[" + url + "]");
            return null;
        }

        String trimmedUrl = url.trim();
        return Uri.parse(trimmedUrl);
    }
}
