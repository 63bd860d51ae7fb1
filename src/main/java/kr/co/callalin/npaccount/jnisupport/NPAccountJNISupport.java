/*
 * Adapts calls that arrive as plain strings, numbers and listener objects into calls on an
 * NPAccount instance, which most of the static methods take as their first argument. Methods that
 * receive an Activity mostly wrap the forwarded call in Activity.runOnUiThread so it runs on the
 * main thread, while the rest forward at once on the caller's thread. JSON or encoded string
 * arguments are turned into typed objects, lists, maps or arrays before forwarding, usually inside
 * a try/catch that logs the failure and then either substitutes a default or skips the call. The
 * class holds no static fields, so calls share no state here beyond what NPAccount itself keeps.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.graphics.Rect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.auth.util.NUIArenaUtil;
import com.callalin.platform.ui.localpush.NUINotification;

import j$.util.Objects;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo;
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.coupon.NPRedeemCouponInfo;
import kr.co.callalin.npaccount.coupon.NPWebRedeemCouponInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPDeleteCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPDeliverOoapEntitlementListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPEventBuilderListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListener;
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPGetNexonOpenApiPolicyListener;
import kr.co.callalin.npaccount.listener.NPGetOoapEntitlementsListener;
import kr.co.callalin.npaccount.listener.NPInAppLoginListener;
import kr.co.callalin.npaccount.listener.NPInstantMessageListener;
import kr.co.callalin.npaccount.listener.NPNgsListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPPutCloudSaveListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetCartProductCountListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener;
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo;
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo;
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.screenshot.NPMediaType;
import kr.co.callalin.npaccount.screenshot.NPUploadScreenshotInfo;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holder of static entry points only; the nested bridge class is the one type with fields, and an
 * instance of it lives just long enough for showWeb to turn its JSON into an NXPWebInfo.
 */
public class NPAccountJNISupport {
    /**
     * Deserialization target for the JSON that showWeb receives: JSON keys map onto these fields
     * by name, and convertWebInfoBridgeToWebInfo then copies them into the NXPWebInfo that
     * NPAccount.showWeb accepts.
     */
    private static class NXPWebInfoBridge {
        private String url;
        private boolean titleBar;
        private boolean eventWeb;
        private String title;
        private String postData;
        private Map<String, String> headers;
        private String completionUrl;

        /**
         * The JSON key is spelled insignSSO with a lower-case s, so this annotation is what links
         * it to the field; renaming the field does not change the key that is read, but changing
         * the annotation does.
         */
        @SerializedName("insignSSO")
        private boolean inSignSSO;
        /**
         * Starts as an empty list; its entries are the actions described in the JSON, and showWeb
         * later attaches its scheme-action listener to each one.
         */
        private final List<NXPSchemeAction> schemeActions = new ArrayList<>();

        /**
         * Builds the web info from url through the constructor, then sets every other field
         * through its setter, handing over the headers map and scheme-action list as they were
         * deserialized.
         */
        protected NXPWebInfo convertWebInfoBridgeToWebInfo() {
            final NXPWebInfo info = new NXPWebInfo(url);
            info.setTitleBar(titleBar);
            info.setTitle(title);
            info.setPostData(postData);
            info.setEventWeb(eventWeb);
            info.setHeaders(headers);
            info.setSchemeActions(schemeActions);
            info.setCompletionUrl(completionUrl);
            info.setInSignSSO(inSignSSO);
            return info;
        }
    }

    /**
     * Reads the GameStamp server URL from the application config singleton and needs no NPAccount
     * argument.
     */
    public static String getToySampleServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp);
    }
    /**
     * Pure pass-through: NPAccount decides which error codes count, and this method adds no
     * mapping of its own.
     */
    public static boolean isAuthCrashError(NPAccount toyAccount, int errorCode) {
        return toyAccount.isAuthCrashError(errorCode);
    }

    @Deprecated
    public static void registerPush(NPAccount toyAccount, NPListener listener) {
        // Runs on the caller's thread; no Activity is involved, so there is no hop to the main
        // thread.
        toyAccount.registerPush(listener);
    }

    @Deprecated
    public static void unregisterPush(NPAccount toyAccount, NPListener listener) {
        toyAccount.unregisterPush(listener);
    }

    @Deprecated
    public static void pushInit(NPAccount toyAccount, Activity activity,NPGCMListener pushListener, boolean pushOn, String pushURL) {
        // Same as the next overload except that null is passed where the push-token listener would
        // go; pushOn and the GCM listener are forwarded as received.
        activity.runOnUiThread(() -> toyAccount.pushInit(activity, pushOn, null, pushListener));
    }

    @Deprecated
    public static void pushInit(NPAccount toyAccount, Activity activity, NXPPushTokenListener pushTokenListener, NPGCMListener pushListener, boolean pushOn, String pushURL) {
        activity.runOnUiThread(() -> toyAccount.pushInit(activity, pushOn, pushTokenListener, pushListener));
    }

    public static void pushInit(NPAccount toyAccount, Activity activity, NPPushInitializeListener pushListener) {
        // Current push setup entry point: the whole initialization is posted to the UI thread and
        // reports only through the single NPPushInitializeListener.
        activity.runOnUiThread(() -> toyAccount.pushInit(activity, pushListener));
    }

    public static void login(NPAccount toyAccount, Activity activity, NPListener listener) {
        // runOnUiThread runs the call immediately when already on the main thread and otherwise
        // queues it, so this method can return before login starts; the outcome reaches the caller
        // only through the listener.
        activity.runOnUiThread(() -> toyAccount.login(activity, listener));
    }

    public static void login(NPAccount toyAccount, Activity activity,int loginType, NPListener listener) {
        // loginType is forwarded as a raw int; its meaning is decided by NPAccount.login, and the
        // value getLoginType returns later comes from the account.
        activity.runOnUiThread(() -> toyAccount.login(activity, loginType, listener));
    }

    public static void loginForKakao(NPAccount toyAccount, Activity activity,String userId, String userToken, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.loginForKakao(activity, userId, userToken, listener));
    }

    public static void unregisterService(NPAccount toyAccount, NPListener listener) {
        // Forwarded synchronously on the caller's thread, like logout and the Activity-less
        // getUserInfo below.
        toyAccount.unregisterService(listener);
    }

    public static void recoverUser(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.recoverUser(activity, listener));
    }

    public static void logout(NPAccount toyAccount, NPListener listener) {
        toyAccount.logout(listener);
    }

    public static void signOut(NPAccount toyAccount, Activity activity, NPSignOutListener listener) {
        // Uses the dedicated NPSignOutListener rather than the generic NPListener that logout
        // takes.
        activity.runOnUiThread(() -> toyAccount.signOut(activity, listener));
    }

    public static void getUserInfo(NPAccount toyAccount, NPListener listener) {
        toyAccount.getUserInfo(listener);
    }

    public static void getUserInfo(NPAccount toyAccount, Activity activity, NPListener listener) {
        // Unlike most overloads that take an Activity, this one calls the account directly on the
        // caller's thread instead of posting to the main thread.
        toyAccount.getUserInfo(activity, listener);
    }

    public static void verifyRealNameForNexonMembership(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.verifyRealNameForNexonMembership(activity, listener));
    }

    public static void getFriends(NPAccount toyAccount, int friendType, String userID, NPListener listener) {
        toyAccount.getFriends(friendType, userID, listener);
    }

    public static void getFriends(NPAccount toyAccount, int friendType, int offset, String userID, NPListener listener) {
        // Adds a paging offset to the overload above; friendType and userID are forwarded
        // unchanged.
        toyAccount.getFriends(friendType, offset, userID, listener);
    }

    public static void share(NPAccount toyAccount, Activity activity, int shareType, String link, String msg, String url) {
        // Both share overloads forward to commonShare; this one passes no listener, so the caller
        // gets no result callback.
        activity.runOnUiThread(() -> toyAccount.commonShare(activity, shareType, link, msg, url));
    }

    public static void share(NPAccount toyAccount, Activity activity, int shareType, String link, String msg, String url, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.commonShare(activity, shareType, link, msg, url, listener));
    }

    public static void showBanner(NPAccount toyAccount, Activity activity, int bannerType, NPBannerListener listener) {
        // bannerType is forwarded as a raw int to the account's banner display.
        activity.runOnUiThread(() -> toyAccount.showBanner(activity, bannerType, listener));
    }

    public static void getBanners(NPAccount toyAccount, int screenId, NPListener listener) {
        // Runs on the caller's thread; screenId selects which banners NPAccount returns through
        // the listener.
        toyAccount.getBanners(screenId, listener);
    }

    public static void NXLogin(NPAccount toyAccount, Activity activity, String email, String password, NPListener listener) {
        // The password String is turned into a char array inside the posted runnable, so the
        // conversion happens on the UI thread just before the call and NPAccount receives a char[]
        // rather than the String.
        activity.runOnUiThread(() -> toyAccount.NXLogin(activity, email, password.toCharArray(), listener));
    }

    public static void getNexonSN(NPAccount toyAccount, Activity activity, NPListener listener) {
        // Defaults shouldFatalOnFailure to false before delegating to the account's flagged form.
        activity.runOnUiThread(() -> toyAccount.getNexonSN(activity, false,listener));
    }

    public static void getNexonSN(NPAccount toyAccount, Activity activity,boolean shouldFatalOnFailure, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.getNexonSN(activity, shouldFatalOnFailure, listener));
    }

    public static void getNexonSN(NPAccount toyAccount, Activity activity, String provider, String authorization, boolean shouldFatalOnFailure, NPListener listener) {
        // provider and authorization are forwarded untouched alongside the failure flag; no
        // parsing happens here.
        activity.runOnUiThread(() -> toyAccount.getNexonSN(activity, provider, authorization, shouldFatalOnFailure, listener));
    }

    public static void getNexonSNByNaverChannel(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.getNexonSNByNaverChannel(activity, listener));
    }

    public static void loginByLastNexonSN(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.loginByLastNexonSN(activity, listener));
    }

    public static int getLoginType(NPAccount toyAccount) {
        // Returns the account's current login type code on the caller's thread.
        return toyAccount.getLoginType();
    }

    public static void showNotice(NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(() -> toyAccount.showNotice(activity));
    }

    public static void showNotice(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        // Same notice screen as the overload above, but the close listener lets the caller learn
        // when it is dismissed.
        activity.runOnUiThread(() -> toyAccount.showNotice(activity, listener));
    }

    public static void showBatchNotice(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        activity.runOnUiThread(() -> toyAccount.showBatchNotice(activity, listener));
    }

    public static void showFAQ(NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(() -> toyAccount.showFAQ(activity));
    }

    public static void showItemProbability(NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(() -> toyAccount.showItemProbability(activity));
    }

    @Deprecated
    public static void showWeb(NPAccount toyAccount, Activity activity, String url, String title) {
        // Both deprecated showWeb forms pass the URL and title directly; the current form below
        // takes a single JSON description instead.
        activity.runOnUiThread(() -> toyAccount.showWeb(activity, url, title));
    }

    @Deprecated
    public static void showWeb(NPAccount toyAccount, Activity activity, String url, String title, String postData) {
        activity.runOnUiThread(() -> toyAccount.showWeb(activity, url, title,postData));
    }

    public static void showWeb(NPAccount toyAccount, Activity activity, String json, NXPWebSchemeActionListener schemeActionListener, NPCloseListener closeListener) {
        // Parsing, listener wiring and display all run on the UI thread; an exception anywhere in
        // this block is logged and the page is not shown, so closeListener is never called in that
        // case.
        activity.runOnUiThread(() -> {
            try {
                final NXPWebInfo webInfo = NXJsonUtil.fromObject(json, NXPWebInfoBridge.class).convertWebInfoBridgeToWebInfo();

                // Attaches the caller's listener to every parsed scheme action so each action
                // reports to it; when either the action list or the listener is null the actions
                // are left exactly as parsed.
                if(null != webInfo.getSchemeActions() && null != schemeActionListener) {
                    for(NXPSchemeAction action : webInfo.getSchemeActions()) {
                        action.setSchemeActionListener(schemeActionListener);
                    }
                }

                toyAccount.showWeb(activity, webInfo, closeListener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void closeWeb(NPAccount toyAccount, Activity activity) {
        // The method reference is bound to toyAccount when this line runs and invoked later on the
        // UI thread; the activity is used only for that hop.
        activity.runOnUiThread(toyAccount::closeWeb);
    }

    public static void showEventWeb(NPAccount toyAccount, Activity activity, String promotionKey) {
        // promotionKey is forwarded as given; the event page itself is chosen by NPAccount.
        activity.runOnUiThread(() -> toyAccount.showEventWeb(activity, promotionKey));
    }

    public static void showEndingBanner(NPAccount toyAccount, Activity activity, NPEndingBannerListener listener) {
        activity.runOnUiThread(() -> toyAccount.showEndingBanner(activity, listener));
    }

    public static void showHelpCenter(NPAccount toyAccount, Activity activity, String params) {
        // Delegates with a null close listener.
        showHelpCenter(toyAccount, activity, params, null);
    }

    public static void showHelpCenter(NPAccount toyAccount, Activity activity, String params, NPCloseListener listener) {
        // The parameter JSON is converted on the calling thread before posting, so only the
        // resulting map, which may be null, is captured by the runnable; see convertParamToMap for
        // the accepted shapes.
        Map<String, Object> param = convertParamToMap(params);
        activity.runOnUiThread(() -> toyAccount.showHelpCenter(activity, param,listener));
    }

    public static void showNexonCustomerCenter(NPAccount toyAccount, Activity activity, String params) {
        showNexonCustomerCenter(toyAccount, activity, params, null);
    }

    public static void showNexonCustomerCenter(NPAccount toyAccount, Activity activity, String params, NPCloseListener listener) {
        // Same conversion and threading as showHelpCenter above, forwarded to the customer-center
        // screen instead.
        Map<String, Object> param = convertParamToMap(params);
        activity.runOnUiThread(() -> toyAccount.showNexonCustomerCenter(activity, param, listener));
    }

    public static void showTermsList(NPAccount toyAccount, Activity activity, String service) {
        // service is forwarded as a plain string naming which terms list to open.
        activity.runOnUiThread(() -> toyAccount.showTermsList(activity, service));
    }

    public static void setCountry(NPAccount toyAccount, int countryCode) {
        // Converts the numeric country code through NXPLocale before setting it; getCountry below
        // maps the account's country back to a number with getCountryCodeNumber.
        toyAccount.setCountry(NXPLocale.INSTANCE.getCountryFromCodeNumber(countryCode));
    }

    public static int getCountry(NPAccount toyAccount) {
        // Returns the numeric form; getCountryLetterCode returns the letter form of the same
        // setting.
        return toyAccount.getCountry().getCountryCodeNumber();
    }

    public static String getCountryLetterCode(NPAccount toyAccount) {
        return toyAccount.getCountryLetterCode();
    }

    public static void setLocale(NPAccount toyAccount, int localeCode) {
        // Same numeric conversion as setCountry, using NXPLocale.getLocaleFromCodeNumber;
        // getLocale below maps back with getLocaleCodeNumber.
        toyAccount.setLocale(NXPLocale.INSTANCE.getLocaleFromCodeNumber(localeCode));
    }

    public static int getLocale(NPAccount toyAccount) {
        return toyAccount.getLocale().getLocaleCodeNumber();
    }


    public static String getLocaleLetterCode(NPAccount toyAccount) {
        return toyAccount.getLocaleLetterCode();
    }

    public static void dispatchLocalPushWithEncodedFullBase64(NPAccount toyAccount, Activity activity, String fullLocalPushInfo) {
        // Decodes the argument with NXStringUtil.base64DecodeStr and dispatches the decoded text
        // directly on the calling thread, unlike dispatchLocalPush, which posts to the UI thread
        // and hands the still-encoded string, with a true flag, to a three-argument dispatch.
        final String noticeString = NXStringUtil.base64DecodeStr(fullLocalPushInfo);
        new NUINotification().dispatch(activity, noticeString);
    }

    public static void dispatchLocalPushListWithEncodedFullBase64(NPAccount toyAccount, Activity activity, String fullLocalPushInfo) {
        // List counterpart of the method above: one decode, then dispatchList on the caller's
        // thread.
        final String noticeString = NXStringUtil.base64DecodeStr(fullLocalPushInfo);
        new NUINotification().dispatchList(activity, noticeString);
    }

    public static void dispatchLocalPush(NPAccount toyAccount, Activity activity, String encodedFullLocalPushStringInfo) {
        // No decoding here; the string goes unchanged to NUINotification's three-argument dispatch
        // together with true.
        activity.runOnUiThread(() -> new NUINotification().dispatch(activity, encodedFullLocalPushStringInfo, true));
    }

    public static void dispatchLocalPushList(NPAccount toyAccount, Activity activity, String encodedFullLocalPushStringInfo) {
        activity.runOnUiThread(() -> new NUINotification().dispatchList(activity, encodedFullLocalPushStringInfo, true));
    }

    public static void cancelLocalPush(NPAccount toyAccount, Activity activity, int notificationID) {
        // Cancels one notification by its int ID; the list form below accepts several IDs as JSON.
        activity.runOnUiThread(() -> new NUINotification().cancel(activity, notificationID));
    }

    public static void cancelLocalPushList(NPAccount toyAccount, Activity activity, String notificationIDs) {
        activity.runOnUiThread(() -> {
            ToyLog.d("notificationIDs : " + notificationIDs);

            // Expects a JSON array of integers such as [3,7]; the TypeToken gives the deserializer
            // the generic element type so the items come back as Integer objects.
            List<Integer> notificationIDList = NXJsonUtil.fromObject(notificationIDs, new com.google.gson.reflect.TypeToken<ArrayList<Integer>>(){}.getType());

            ToyLog.d("notificationIDs : " + notificationIDList.toString());

            // Unboxes the list into a primitive array because the cancel overload takes int[]; for
            // [3,7] the array is {3, 7} and both notifications are cancelled in one call.
            final int[] notificationIDArray = new int[notificationIDList.size()];
            for (int i = 0; i < notificationIDList.size(); i++) {
                notificationIDArray[i] = notificationIDList.get(i);
            }

            new NUINotification().cancel(activity, notificationIDArray);
        });
    }

    public static void cancelAllLocalPush(NPAccount toyAccount, Activity activity) {
        // Clears every local notification NUINotification manages for this activity; no account
        // state is touched.
        activity.runOnUiThread(() -> new NUINotification().cancelAll(activity));
    }

    public static void getDeviceNotificationStatus(NPAccount toyAccount, Activity activity, NXPDeviceNotificationStatusListenerForEngine listener) {
        // Adapts the account's NPDeviceNotificationStatus callback to the engine listener, which
        // receives only the status's integer code.
        activity.runOnUiThread(() -> toyAccount.getDeviceNotificationStatus(activity, (NPDeviceNotificationStatus status) -> listener.onResult(status.getCode())));
    }

    public static void openDeviceNotificationSettings(NPAccount toyAccount, Activity activity, NXPDeviceNotificationStatusListenerForEngine listener) {
        // Same adaptation as above: after the settings screen reports back, only status.getCode()
        // reaches the engine listener.
        activity.runOnUiThread(() -> toyAccount.openDeviceNotificationSettings(activity, (NPDeviceNotificationStatus status) -> listener.onResult(status.getCode())));
    }

    public static void showAchievement(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showAchievement(activity, listener));
    }

    public static void setStepsAchievement(NPAccount toyAccount, Activity activity, String achievementID, int numSteps) {
        // The achievement and leaderboard wrappers all post to the UI thread and forward their
        // arguments unchanged; the Immediate variants additionally take a listener for the result.
        activity.runOnUiThread(() -> toyAccount.setStepsAchievement(activity, achievementID, numSteps));
    }

    public static void setStepsAchievementImmediate(NPAccount toyAccount, Activity activity, String achievementID, int numSteps, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.setStepsAchievementImmediate(activity, achievementID, numSteps, listener));
    }

    public static void unlockAchievement(NPAccount toyAccount, Activity activity, String achievementID) {
        activity.runOnUiThread(() -> toyAccount.unlockAchievement(activity, achievementID));
    }

    public static void unlockAchievementImmediate(NPAccount toyAccount, Activity activity, String achievementID, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.unlockAchievementImmediate(activity, achievementID, listener));
    }

    public static void incrementAchievement(NPAccount toyAccount, Activity activity, String achievementID, int numSteps) {
        activity.runOnUiThread(() -> toyAccount.incrementAchievement(activity, achievementID, numSteps));
    }

    public static void incrementAchievementImmediate(NPAccount toyAccount, Activity activity, String achievementID, int numSteps, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.incrementAchievementImmediate(activity, achievementID, numSteps, listener));
    }

    public static void loadAchievementData(NPAccount toyAccount, Activity activity, boolean forceReload, NPListener listener) {
        // forceReload is passed through so NPAccount decides whether to reuse or refetch
        // achievement data.
        activity.runOnUiThread(() -> toyAccount.loadAchievementData(activity, forceReload, listener));
    }

    public static void showAllLeaderBoard(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showAllLeaderBoard(activity, listener));
    }

    public static void showLeaderBoard(NPAccount account, final Activity activity, String leaderboardID, NPListener listener) {
        // Same pattern as the other leaderboard calls, with the account parameter named account
        // here.
        activity.runOnUiThread(() -> account.showLeaderBoard(activity, leaderboardID, listener));
    }

    public static void submitScore(NPAccount toyAccount, Activity activity, String leaderboardID, long score) {
        // score is a long and is forwarded without conversion.
        activity.runOnUiThread(() -> toyAccount.submitScore(activity, leaderboardID, score));
    }

    public static void submitScoreImmediate(NPAccount toyAccount, Activity activity, String leaderboardID, long score, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.submitScoreImmediate(activity, leaderboardID, score, listener));
    }

    public static void loadCurrentPlayerLeaderboardScore(NPAccount toyAccount, Activity activity, String leaderboardId, int timeSpan, int collectionType, NPListener listener) {
        // timeSpan and collectionType are raw ints forwarded to the account, which interprets
        // them.
        activity.runOnUiThread(() -> toyAccount.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collectionType, listener));
    }

    public static void connectGamePlatform(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.connectGamePlatform(activity, listener));
    }

    public static void disconnectGamePlatform(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.disconnectGamePlatform(activity, listener));
    }

    public static void logoutGamePlatform(NPAccount toyAccount, Activity activity, NPListener listener) {
        // Only the listener is forwarded; the activity serves just to reach the UI thread.
        activity.runOnUiThread(() -> toyAccount.logoutGamePlatform(listener));
    }

    public static boolean isEnableGamePlatform(NPAccount toyAccount) {
        // Synchronous query on the caller's thread.
        return toyAccount.isEnableGamePlatform();
    }

    public static void getPlayerStats(NPAccount toyAccount, boolean forceReload, NPListener listener) {
        // Runs on the caller's thread; forceReload decides on the NPAccount side whether cached
        // stats may be used.
        toyAccount.getPlayerStats(forceReload, listener);
    }

    public static void showPlate(NPAccount toyAccount, Activity activity, int plateType, String param, NPListener firstListener) {
        Map<String, Object> parameter = convertParamToMap(param);
        // The map is built on the calling thread; the account's result callback is wrapped in a
        // lambda that forwards each result to firstListener, and no close, second, third or plate
        // listener is supplied.
        activity.runOnUiThread(() -> toyAccount.showPlate(activity, plateType, parameter, result -> firstListener.onResult(result)));
    }

    public static void showPlate(NPAccount toyAccount, Activity activity, int plateType, String param, NPCloseListener closeListener, NPListener firstListener, NPListener secondListener, NPListener thirdListener, NPPlateListener plateListener) {
        Map<String, Object> parameter = convertParamToMap(param);
        // Full form: the same map conversion, with every listener passed straight through.
        activity.runOnUiThread(() -> toyAccount.showPlate(activity, plateType, parameter, closeListener, firstListener, secondListener, thirdListener, plateListener));
    }

    public static void snsConnect(NPAccount toyAccount, Activity activity, int type, NPListener listener){
        // type is the raw int SNS type; connect and disconnect share it.
        activity.runOnUiThread(() -> toyAccount.snsConnect(activity, type , listener));
    }

    public static void snsDisconnect(NPAccount toyAccount, Activity activity, int type, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.snsDisconnect(activity, type , listener));
    }

    public static void getSnsConnectionStatus(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.getSnsConnectionStatus(activity, listener));
    }

    public static void getSnsUserInfo(NPAccount toyAccount, Activity activity, int type, NPListener listener) {
        // NPAccount takes the type before the activity here, the reverse of the bridge's parameter
        // order.
        activity.runOnUiThread(() -> toyAccount.getSnsUserInfo(type, activity, listener));
    }

    public static void getSnsTokenList(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.getSnsTokenList(activity, listener));
    }

    public static void loadLocatedCountry(NPAccount toyAccount, NPListener listener) {
        // Runs on the caller's thread with no Activity; the located country arrives through the
        // listener.
        toyAccount.loadLocatedCountry(listener);
    }

    public static String getUUID(NPAccount toyAccount) {
        return toyAccount.getUUID();
    }

    public static void showDataBackup(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showDataBackup(activity, listener));
    }

    public static void showDataBackup(NPAccount toyAccount, Activity activity, String payload, NPListener listener) {
        // The payload string is forwarded untouched; the overload above sends no payload.
        activity.runOnUiThread(() -> toyAccount.showDataBackup(activity, payload, listener));
    }

    public static void showDataRestore(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showDataRestore(activity, listener));
    }

    public static void showDataRestore(NPAccount toyAccount, Activity activity, String payload, NPListener listener) {
        // Restore counterpart of the payload form of showDataBackup.
        activity.runOnUiThread(() -> toyAccount.showDataRestore(activity, payload, listener));
    }

    public static void getGuestBackupCode(NPAccount toyAccount, Activity activity, NXPToyCreateMGTokenListener listener) {
        // The activity only selects the UI thread; creating the guest backup code needs just the
        // listener.
        activity.runOnUiThread(() -> toyAccount.getGuestBackupCode(listener));
    }

    public static void validateGuestBackupCode(NPAccount toyAccount, Activity activity, String macguffinToken, NPListener listener) {
        // The token string is forwarded as received; its validity is checked by the account.
        activity.runOnUiThread(() -> toyAccount.validateGuestBackupCode(macguffinToken, listener));
    }

    public static void restoreGuestData(NPAccount toyAccount, Activity activity, String authToken, NXPToyRestoreGuestDataListener listener) {
        // authToken is forwarded unchanged to the restore step; the dedicated listener reports the
        // outcome.
        activity.runOnUiThread(() -> toyAccount.restoreGuestData(authToken, listener));
    }

    public static void resolveAlreadyLoginedUser(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.resolveAlreadyLoginedUser(activity, listener));
    }

    public static void showPlayNowCode(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        activity.runOnUiThread(() -> toyAccount.showPlayNowCode(activity, listener));
    }

    public static void initialize(NPAccount toyAccount, Activity activity, NXPToyInitializeListener listener) {
        // Posted to the UI thread; the NXPToyInitializeListener receives the result of
        // initialization.
        activity.runOnUiThread(() -> toyAccount.initialize(activity, listener));
    }

    public static void showSettlementFund(NPAccount toyAccount, Activity activity, String fundSeq, String dateFrom, NPListener listener){
        // dateFrom-only form; the next overload adds dateTo, and both pass the dates as strings
        // without parsing.
        activity.runOnUiThread(() -> toyAccount.showSettlementFund(activity, fundSeq, dateFrom, listener));
    }

    public static void showSettlementFund(NPAccount toyAccount, Activity activity, String fundSeq, String dateFrom, String dateTo, NPListener listener){
        activity.runOnUiThread(() -> toyAccount.showSettlementFund(activity, fundSeq, dateFrom, dateTo, listener));
    }

    public static void showSettlementFundMP(NPAccount toyAccount, Activity activity, String fundSeq, String jsonDatesList, String localeCode, NPListener listener){
        // jsonDatesList is parsed on the UI thread; if parsing throws, the failure is logged and
        // null is forwarded as the date list, so NPAccount is still called.
        activity.runOnUiThread(() -> {
            // TypeToken.getParameterized builds the List<String> type at runtime, which the
            // deserializer needs to know the element type.
            Type listType = TypeToken.getParameterized(List.class, String.class).getType();
            List<String> paramDatesList = null;

            try {
                paramDatesList = NXJsonUtil.fromObject(jsonDatesList, listType);
            }catch (Exception e){
                ToyLog.dd(e.toString());
            }

            toyAccount.showSettlementFund(activity, fundSeq, paramDatesList, localeCode, listener);
        });
    }
    
    public static void showPushMenu(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showPushMenu(activity, listener));
    }

    public static void getServiceInfo(NPAccount toyAccount, NPListener listener){
        toyAccount.getServiceInfo(listener);
    }

    public static void getAppSetId(NPAccount toyAccount, final NXPToyIDFVListener listener){
        // The bridge spelling getAppSetId maps onto NPAccount.getAppSetID; the NXPToyIDFVListener
        // is passed through as is.
        toyAccount.getAppSetID(listener);
    }

    public static void getAdvertisingId(NPAccount toyAccount, NPListener listener){
        toyAccount.getAdvertisingId(listener);
    }

    public static String getStoreType(NPAccount toyAccount){
        // Returns the account's store type string synchronously.
        return toyAccount.getStoreType();
    }

    public static void billingRequestProducts(NPAccount toyAccount, String jsonProductIdList, NPListener listener){
        // Starts with an empty list so a parse exception still forwards a non-null, empty product
        // list; a null parse result that does not throw is forwarded as null instead.
        List<String> paramProductIdList = new ArrayList<>();

        Type listType = TypeToken.getParameterized(List.class, String.class).getType();

        try{
            paramProductIdList = NXJsonUtil.fromObject(jsonProductIdList,listType);
        }catch (Exception e){
            ToyLog.dd(e.toString());
        }
        toyAccount.billingRequestProducts(paramProductIdList, listener);
    }

    public static void billingRequestProducts(NPAccount toyAccount,Activity activity, String jsonProductIdList, NPListener listener){
        // Posts the Activity-less overload onto the UI thread, so both the JSON parse and the
        // request run there.
        activity.runOnUiThread(() -> billingRequestProducts(toyAccount, jsonProductIdList, listener) );

    }

    public static void checkPurchasableItem(NPAccount toyAccount, Activity activity, String skuDetails, NXPBillingCheckPurchasableItemListener listener) {
        // skuDetails is forwarded as the raw string; no parsing happens in this bridge.
        activity.runOnUiThread(() -> toyAccount.checkPurchasableItem(skuDetails, listener));
    }

    public static void billingPayment(NPAccount toyAccount, Activity activity, String productInfo, NPListener listener){
        activity.runOnUiThread(() -> {
            try {
                // Parses productInfo into NXPPaymentInfo on the UI thread; any exception, from
                // parsing or from the payment call, is caught and logged, and when parsing fails
                // the listener is never invoked.
                NXPPaymentInfo toyPaymentItem = NXJsonUtil.fromObject(productInfo, NXPPaymentInfo.class);
                toyAccount.billingPayment(toyPaymentItem, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void billingPaymentV2(NPAccount toyAccount, Activity activity, String productInfoV2, NPListener listener){
        activity.runOnUiThread(() -> {
            try {
                // Same flow as billingPayment, but the JSON is read as NXPPaymentInfoV2 and sent
                // to billingPaymentV2.
                NXPPaymentInfoV2 toyPaymentItem = NXJsonUtil.fromObject(productInfoV2, NXPPaymentInfoV2.class);
                toyAccount.billingPaymentV2(toyPaymentItem, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void billingRestore(NPAccount toyAccount, Activity activity, String productInfo, boolean restoreCousumedPurchaseHistory, NPListener listener){
        activity.runOnUiThread(() -> {
            try {
                // The restore flag is forwarded exactly as received; a parse failure skips the
                // restore and only logs, leaving the listener uncalled.
                NXPRestoreInfo restoreInfo = NXJsonUtil.fromObject(productInfo, NXPRestoreInfo.class);
                toyAccount.billingRestore(restoreInfo, restoreCousumedPurchaseHistory, activity, listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void billingFinishForServerless(NPAccount toyAccount, Activity activity, String callbackValue, NPListener listener) {
        // callbackValue is forwarded as a plain string; the activity only provides the UI thread.
        activity.runOnUiThread(() -> toyAccount.billingFinishForServerless(callbackValue, listener));
    }

    public static void openSubscriptionManagement(NPAccount toyAccount, Activity activity, String productId) {
        activity.runOnUiThread(() -> toyAccount.openSubscriptionManagement(activity, productId));
    }

    public static void openPaymentMethodsManagement(NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(() -> toyAccount.openPaymentMethodsManagement(activity));
    }

    public static void setOutOfAppPurchasesObserver(NPAccount toyAccount, Activity activity, NXPBillingOutOfAppPurchasesObserver observer) {
        // The observer is registered on the UI thread; no other argument is involved.
        activity.runOnUiThread(() -> toyAccount.setOutOfAppPurchasesObserver(observer));
    }

    public static void getOoapEntitlements(NPAccount toyAccount, Activity activity, String productInfo, NPGetOoapEntitlementsListener listener) {
        activity.runOnUiThread(() -> {
            try {
                NPGetOoapEntitlementsInfo info = NXJsonUtil.fromObject(productInfo, NPGetOoapEntitlementsInfo.class);
                // A null parse result is replaced with a default-constructed
                // NPGetOoapEntitlementsInfo, so whenever parsing does not throw the account
                // receives an object, never null.
                toyAccount.getOoapEntitlements(info != null ? info : new NPGetOoapEntitlementsInfo(), listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void deliverOoapEntitlement(NPAccount toyAccount, Activity activity, String productInfo, NPDeliverOoapEntitlementListener listener) {
        activity.runOnUiThread(() -> {
            try {
                NPDeliverOoapEntitlementInfo info = NXJsonUtil.fromObject(productInfo, NPDeliverOoapEntitlementInfo.class);
                // Same null-to-default substitution as getOoapEntitlements, using
                // NPDeliverOoapEntitlementInfo.
                toyAccount.deliverOoapEntitlement(info != null ? info : new NPDeliverOoapEntitlementInfo(), listener);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void requestStoreReview(NPAccount toyAccount, Activity activity) {
        // Called directly on the caller's thread with the activity, without the usual
        // runOnUiThread hop.
        toyAccount.requestStoreReview(activity);
    }

    public static void setOptions(NPAccount toyAccount, String option){
        try {
            // On any exception the account's options stay as they were, because setOptions is
            // reached only after a successful parse.
            NPOptions toyOption = NXJsonUtil.fromObject(option, NPOptions.class);
            toyAccount.setOptions(toyOption);
        }catch (Exception e){
            ToyLog.dd(e.toString());
        }
    }

    public static String getOptions(NPAccount toyAccount){
        // Serializes the account's current NPOptions to JSON, the reverse direction of setOptions.
        return NXJsonUtil.toJsonString(toyAccount.getOptions());
    }

    public static void trackingEvent(NPAccount toyAccount, String eventName){
        toyAccount.trackingEvent(eventName);
    }

    public static void trackingEvent(NPAccount toyAccount, String eventName, String params){
        // params goes through convertParamToMap, so an empty string or an unrecognized shape
        // tracks the event with a null map.
        Map<String, Object> map = convertParamToMap(params);
        toyAccount.trackingEvent(eventName,map);
    }

    public static void setEventKeysUserID(NPAccount toyAccount, String userId){
        toyAccount.setEventKeysUserID(userId);
    }

    public static void fbLogPurchase(NPAccount toyAccount, double itemPrice, String currencyCode, String itemSku){
        // The fb-prefixed wrappers forward their arguments unchanged on the caller's thread,
        // except fbFetchDeferredAppLink, which posts to the UI thread.
        toyAccount.fbLogPurchase(itemPrice, currencyCode, itemSku);
    }

    public static void fbLogEvent(NPAccount toyAccount, String eventName){
        toyAccount.fbLogEvent(eventName);
    }

    public static void fbLogEvent(NPAccount toyAccount, String eventName, String parameters){
        // Unlike trackingEvent, the parameters string is forwarded raw and not converted with
        // convertParamToMap.
        toyAccount.fbLogEvent(eventName, parameters);
    }

    public static void fbLogEvent(NPAccount toyAccount, String eventName, double valueToSum){
        toyAccount.fbLogEvent(eventName, valueToSum);
    }

    public static void fbLogEvent(NPAccount toyAccount, String eventName, double valueToSum,String parameters){
        toyAccount.fbLogEvent(eventName, valueToSum, parameters);
    }

    public static void fbActivateApp(NPAccount toyAccount, Activity application){
        // Passes the Application obtained from the Activity rather than the Activity itself.
        toyAccount.fbActivateApp(application.getApplication());
    }

    public static void fbFetchDeferredAppLink(NPAccount toyAccount, Activity activity, NPListener listener){
        activity.runOnUiThread(() -> toyAccount.fbFetchDeferredAppLink(activity, listener));
    }

    public static void fbShare(NPAccount toyAccount,Activity activity, String title, String url, String text, String hashtag, NPListener listener){
        // Runs on the caller's thread even though it takes an Activity.
        toyAccount.fbShare(activity, title, url, text, hashtag, listener);
    }

    public static void fbGetFriends(NPAccount toyAccount,int pageSize, NPListener listener){
        toyAccount.fbGetFriends(pageSize, listener);
    }

    public static void fbSetIsDebugEnabled(NPAccount toyAccount, boolean enabled){
        toyAccount.fbSetIsDebugEnabled(enabled);
    }

    public static void requestPermissions(NPAccount toyAccount, Activity activity, String permissionsList,  int requestCode, String rationale, NPRuntimePermissionListenerJNISupport listener){
        activity.runOnUiThread(() -> {
            // Defaults to an empty array; if parsing throws, or yields null so that toArray throws
            // inside the same try, the request proceeds with no permissions.
            String[] stringPermissionsArray = new String[0];
            Type listType = TypeToken.getParameterized(List.class, String.class).getType();

            try{
                List<String> permissionsArray = NXJsonUtil.fromObject(permissionsList, listType);
                stringPermissionsArray = permissionsArray.toArray(new String[0]);
            }catch (Exception e){
                ToyLog.dd(e.toString());
            }

            // The callback's code is named requestCode1 because a lambda parameter may not reuse
            // the enclosing parameter name requestCode.
            toyAccount.requestPermissions(activity, stringPermissionsArray, requestCode, rationale, (requestCode1, permissions, grantResults) -> {
                // NPAccount reports requestCode, permissions and grantResults separately; they are
                // packed into one NXToyRuntimePermissionResultExt so the JNI listener gets a
                // single object.
                final NXToyRuntimePermissionResultExt toyPermissionResult = new NXToyRuntimePermissionResultExt();
                toyPermissionResult.result.grantResults = grantResults;
                toyPermissionResult.result.permissions = permissions;
                toyPermissionResult.result.requestCode = requestCode1;
                listener.onResult(toyPermissionResult);
            });
        });
    }

    public static void requestPermissions(NPAccount toyAccount,Activity activity, String permissionInfoJsonStr,  int requestCode, NPRuntimePermissionListenerJNISupport listener){
        activity.runOnUiThread(() -> {
            // The pre-built default survives only when parsing throws; a null parse result
            // replaces it with null before the request.
            NPRequestPermissionInfo permissionInfo = new NPRequestPermissionInfo();
            try{
                permissionInfo = NXJsonUtil.fromObject(permissionInfoJsonStr, NPRequestPermissionInfo.class);
            }catch (Exception e){
                ToyLog.dd(e.toString());
            }

            // No rationale string in this form; it is expected inside the parsed
            // NPRequestPermissionInfo, and the callback packing matches the overload above.
            toyAccount.requestPermissions(activity, permissionInfo, requestCode, (requestCode1, permissions, grantResults) -> {
                final NXToyRuntimePermissionResultExt toyPermissionResult = new NXToyRuntimePermissionResultExt();
                toyPermissionResult.result.grantResults = grantResults;
                toyPermissionResult.result.permissions = permissions;
                toyPermissionResult.result.requestCode = requestCode1;
                listener.onResult(toyPermissionResult);
            });
        });
    }

    public static void getPromotion(NPAccount toyAccount, Activity activity, String promotionKey, NPListener listener){
        activity.runOnUiThread(() -> toyAccount.getPromotion(activity, promotionKey, listener));
    }

    public static void getPromotion(NPAccount toyAccount, Activity activity, String promotionKey, boolean enableVerify, NPListener listener){
        // enableVerify is forwarded as given; the three-argument overload leaves the default to
        // NPAccount.
        activity.runOnUiThread(() -> toyAccount.getPromotion(activity, promotionKey, enableVerify, listener));
    }

    public static void showPromotion(NPAccount toyAccount, Activity activity, String promotionKey, NPListener listener){
        // Defaults enableVerify to true.
        showPromotion(toyAccount, activity, promotionKey, true, listener);
    }

    public static void showPromotion(NPAccount toyAccount, Activity activity, String promotionKey, boolean enableVerify, NPListener listener){
        // Adds a null display listener before reaching the full form.
        showPromotion(toyAccount, activity, promotionKey, enableVerify, null, listener);
    }

    public static void showPromotion(NPAccount toyAccount, Activity activity, String promotionKey, boolean enableVerify, NXPPromotionDisplayListener displayListener, NPListener listener){
        // Only this overload posts to the UI thread; the shorter ones fill defaults and delegate
        // here.
        activity.runOnUiThread(() -> toyAccount.showPromotion(activity, promotionKey, enableVerify, displayListener, listener));
    }

    public static void closePromotion(NPAccount toyAccount, Activity activity) {
        activity.runOnUiThread(() -> toyAccount.closePromotion(activity));
    }

    public static void showAccountSettings(NPAccount toyAccount, Activity activity, final NXPAccountSettingsListener listener) {
        activity.runOnUiThread(() -> toyAccount.showAccountSettings(activity, listener));
    }

    public static void showAccountMenu(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.showAccountMenu(activity, listener));
    }

    public static void showInAppAccountDialog(NPAccount toyAccount, Activity activity, NPInAppLoginListener listener) {
        activity.runOnUiThread(() -> toyAccount.showInAppAccountDialog(activity, listener));
    }

    public static boolean setInAppAccountDisplayName(NPAccount toyAccount, String inAppUserDisplayName) {
        // Synchronous; returns the account's boolean result directly to the caller.
        return toyAccount.setInAppAccountDisplayName(inAppUserDisplayName);
    }

    public static void showToday(NPAccount toyAccount, Activity activity, int prefixOfBannerId) {
        activity.runOnUiThread(() -> toyAccount.showToday(activity, prefixOfBannerId));
    }

    public static void showToday(NPAccount toyAccount, Activity activity, int prefixOfBannerId, boolean isStingMovable, NPTodayListener listener) {
        // The isStingMovable flag and listener are forwarded unchanged; the overload above passes
        // neither.
        activity.runOnUiThread(() -> toyAccount.showToday(activity, prefixOfBannerId, isStingMovable, listener));
    }

    public static void fbAddPermission(NPAccount toyAccount, Activity activity, String permissions, int type, NPListener listener) {
        activity.runOnUiThread(() -> {
            Type listType = TypeToken.getParameterized(List.class, String.class).getType();
            // Stays null when parsing fails, so fbAddPermission is then called with a null list
            // after the error is logged.
            List<String> paramProductIdList = null;
            try{
                paramProductIdList = NXJsonUtil.fromObject(permissions,listType);
            }catch (Exception e){
                ToyLog.dd(e.toString());
            }
            toyAccount.fbAddPermission(activity, paramProductIdList, type, listener);
        });
    }

    public static void getSmsEnabled(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.getSmsEnabled(activity, listener));
    }

    public static void getPushPolicy(NPAccount toyAccount, NPListener listener) {
        // Runs on the caller's thread; the policy arrives through the listener.
        toyAccount.getPushPolicy(listener);
    }

    public static void setPushPolicy(NPAccount toyAccount, String body,  NPListener listener) {
        // No try/catch here: an exception from parsing body propagates to the caller and the
        // policy is not set.
        final NPPushPolicies policies = NXJsonUtil.fromObject(body, NPPushPolicies.class);
        toyAccount.setPushPolicy(policies, listener);
    }

    public static boolean sendFunnel(NPAccount toyAccount, String funnelBody) {
        // The analytics wrappers through removeExtraCommonField come in pairs: the boolean form
        // returns NPAccount's result directly, the listener form reports through
        // NPAnalyticsListener, and both run on the caller's thread.
        return toyAccount.sendFunnel(funnelBody);
    }

    public static void sendFunnel(NPAccount toyAccount, String funnelBody, NPAnalyticsListener listener) {
        toyAccount.sendFunnel(funnelBody, listener);
    }

    public static boolean sendFunnel(NPAccount toyAccount, String subCategory, String funnelBody) {
        // subCategory is forwarded as given; funnelBody stays the same raw string as in the
        // shorter form.
        return toyAccount.sendFunnel(subCategory, funnelBody);
    }

    public static void sendFunnel(NPAccount toyAccount, String subCategory, String funnelBody, NPAnalyticsListener listener) {
        toyAccount.sendFunnel(subCategory, funnelBody, listener);
    }

    public static boolean sendNXLog(NPAccount toyAccount, String nxLogType, String logBody) {
        // nxLogType and logBody are passed through without any parsing.
        return toyAccount.sendNXLog(nxLogType, logBody);
    }

    public static void sendNXLog(NPAccount toyAccount, String nxLogType, String logBody, NPAnalyticsListener listener) {
        toyAccount.sendNXLog(nxLogType, logBody, listener);
    }

    public static boolean sendLog(NPAccount toyAccount, String type, String logBody) {
        return toyAccount.sendLog(type, logBody);
    }

    public static void sendLog(NPAccount toyAccount, String type, String logBody, NPAnalyticsListener listener) {
        toyAccount.sendLog(type, logBody, listener);
    }

    public static boolean sendOnlyOnceLog(NPAccount toyAccount, String key, String logBody) {
        // key is handed to NPAccount, which decides whether that log was already sent.
        return toyAccount.sendOnlyOnceLog(key, logBody);
    }

    public static void sendOnlyOnceLog(NPAccount toyAccount, String key, String logBody, NPAnalyticsListener listener) {
        toyAccount.sendOnlyOnceLog(key, logBody, listener);
    }

    public static boolean sendStageLog(NPAccount toyAccount, int stage, String logBody) {
        // stage is a plain int forwarded unchanged.
        return toyAccount.sendStageLog(stage, logBody);
    }

    public static void sendStageLog(NPAccount toyAccount, int stage, String logBody, NPAnalyticsListener listener) {
        toyAccount.sendStageLog(stage, logBody, listener);
    }

    public static boolean sendErrorLog(NPAccount toyAccount, int errorCode, String logBody) {
        // errorCode is forwarded as an int alongside the raw log body.
        return toyAccount.sendErrorLog(errorCode, logBody);
    }

    public static void sendErrorLog(NPAccount toyAccount, int errorCode, String logBody, NPAnalyticsListener listener) {
        toyAccount.sendErrorLog(errorCode, logBody, listener);
    }

    public static void setNexonAnalyticsUserInfo(NPAccount toyAccount, String key, String value) {
        toyAccount.setNexonAnalyticsUserInfo(key, value);
    }

    public static boolean setNexonAnalyticsUserExtraInfo(NPAccount toyAccount, String key, String value) {
        return toyAccount.setNexonAnalyticsUserExtraInfo(key, value);
    }

    public static void setNexonAnalyticsUserExtraInfo(NPAccount toyAccount, String key, String value, NPAnalyticsListener listener) {
        toyAccount.setNexonAnalyticsUserExtraInfo(key, value, listener);
    }

    public static boolean setNexonAnalyticsDevLogLevel(NPAccount toyAccount, int logLevel) {
        return toyAccount.setNexonAnalyticsDevLogLevel(logLevel);
    }

    public static void setNexonAnalyticsDevLogLevel(NPAccount toyAccount, int logLevel, NPAnalyticsListener listener) {
        toyAccount.setNexonAnalyticsDevLogLevel(logLevel, listener);
    }

    public static boolean sendDevLog(NPAccount toyAccount, int graphicInfo, String devLogBody) {
        // graphicInfo is a plain int forwarded unchanged with the dev log body.
        return toyAccount.sendDevLog(graphicInfo, devLogBody);
    }

    public static void sendDevLog(NPAccount toyAccount, int graphicInfo, String devLogBody, NPAnalyticsListener listener) {
        toyAccount.sendDevLog(graphicInfo, devLogBody, listener);
    }

    public static boolean sendSystemInfoLog(NPAccount toyAccount, String value) {
        return toyAccount.sendSystemInfoLog(value);
    }

    public static void sendSystemInfoLog(NPAccount toyAccount, String value, NPAnalyticsListener listener) {
        toyAccount.sendSystemInfoLog(value, listener);
    }

    public static boolean sendAssignInfoUser(NPAccount toyAccount, String key, String value) {
        return toyAccount.sendAssignInfoUser(key, value);
    }

    public static void sendAssignInfoUser(NPAccount toyAccount, String key, String value, NPAnalyticsListener listener) {
        toyAccount.sendAssignInfoUser(key, value, listener);
    }

    public static boolean removeInfoUserLogBody(NPAccount toyAccount) {
        return toyAccount.removeInfoUserLogBody();
    }

    public static void removeInfoUserLogBody(NPAccount toyAccount, NPAnalyticsListener listener) {
        toyAccount.removeInfoUserLogBody(listener);
    }

    public static String getCommonField(NPAccount toyAccount, String keyName) {
        // A key that NXStringUtil.isNull reports as null short-circuits to a null result without
        // asking the account.
        if (NXStringUtil.isNull(keyName)) {
            return null;
        }

        return toyAccount.getCommonField(keyName);
    }

    public static boolean setCurrentGameState(NPAccount toyAccount, String gameState) {
        // gameState is forwarded as a string; the listener form below reports asynchronously
        // instead of returning a boolean.
        return toyAccount.setCurrentGameState(gameState);
    }

    public static void setCurrentGameState(NPAccount toyAccount, String gameState, NPAnalyticsListener listener) {
        toyAccount.setCurrentGameState(gameState, listener);
    }

    public static boolean setExtraCommonField(NPAccount toyAccount, String key, String value) {
        return toyAccount.setExtraCommonField(key, value);
    }

    public static void setExtraCommonField(NPAccount toyAccount, String key, String value, NPAnalyticsListener listener) {
        toyAccount.setExtraCommonField(key, value, listener);
    }

    public static boolean removeExtraCommonField(NPAccount toyAccount, String key) {
        return toyAccount.removeExtraCommonField(key);
    }

    public static void removeExtraCommonField(NPAccount toyAccount, String key, NPAnalyticsListener listener) {
        toyAccount.removeExtraCommonField(key, listener);
    }

    public static void showCustomWeb(NPAccount toyAccount, Activity activity, String param, NPListener listener ) {
        activity.runOnUiThread(() -> {
            // Parsing the margin string and the show call both happen on the UI thread, after the
            // raw parameter is logged.
            ToyLog.dd("marginParam :" + param);

            // Rect.unflattenFromString reads the space-separated form that Rect.flattenToString
            // writes, so "10 20 30 40" gives left 10, top 20, right 30, bottom 40; text in any
            // other form gives null.
            Rect marginParam = Rect.unflattenFromString(param);

            // Falls back to zero margins on every side when the text does not parse.
            if(null == marginParam) {
                marginParam = new Rect(0,0,0,0);
            }

            toyAccount.showCustomWeb(activity, marginParam, listener);
        });
    }

    /**
     * Accepts either a JSON object or a two-element array of parallel key and value arrays and
     * returns an insertion-ordered map, or null when the input is empty, matches neither shape, or
     * yields no entries.
     */
    public static Map<String,Object> convertParamToMap(String param){
        // Null or empty input returns null without parsing.
        if(NXStringUtil.isNullOrEmpty(param))
            return null;

        Map<String, Object> map = null;
        JsonElement jsonElement = NXJsonUtil.fromObject(param, JsonElement.class);
        // A JSON null, or a null parse result, also gives null; a bare primitive such as 5 passes
        // this check but matches neither branch below, so it returns null too.
        if(Objects.isNull(jsonElement) || jsonElement.isJsonNull()) return map;

        if(jsonElement.isJsonArray()){
            // Array form: [[keys...], [values...]]
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            // Anything other than exactly two inner elements, such as [["a"]] or [["a"],[1],[2]],
            // is rejected with null.
            if(jsonArray.size() != 2)
                return map;

            // Both results are null-checked below: a null or empty key array ends with null, while
            // a null value array is treated as having zero values.
            JsonArray keyArray = NXPJsonUtil.INSTANCE.asJsonArray(jsonArray.get(0));
            JsonArray valueArray = NXPJsonUtil.INSTANCE.asJsonArray(jsonArray.get(1));

            if(null == keyArray || keyArray.isEmpty()) {
                return map;
            }

            // LinkedHashMap keeps keys in array order; a repeated key keeps its first position but
            // takes the later value.
            map = new LinkedHashMap<>();

            final int keyArrayCount = keyArray.size();
            final int valueArrayCount = valueArray == null ? 0 : valueArray.size();

            for(int index = 0; index < keyArrayCount; index++) {
                final JsonElement keyItem = keyArray.get(index);

                // Keys that fail isStringPrimitive are skipped, yet their index still consumes the
                // value at the same position, so pairing stays strictly positional.
                if(NXPJsonUtil.INSTANCE.isStringPrimitive(keyItem)) {
                    Object valueItem;

                    // Keys past the end of the value array get an empty string; for
                    // [["a","b"],[10]], a maps to the converted 10 and b maps to "".
                    if(index < valueArrayCount) {
                        // Each value is passed to NXJsonUtil.fromObject with Object.class rather
                        // than stored as the JsonElement.
                        valueItem = NXJsonUtil.fromObject(valueArray.get(index), Object.class);
                    } else {
                        valueItem = "";
                    }

                    map.put(keyItem.getAsString(), valueItem);
                }
            }

            // Returns null rather than an empty map when every key was skipped.
            if(map.isEmpty()) {
                map = null;
            }
        }else if(jsonElement.isJsonObject()){
            // Object form: the whole JSON object is deserialized into a LinkedHashMap, keeping
            // member order; {"k":"v"} gives one entry, k to v.
            Type type = new TypeToken<LinkedHashMap<String, Object>>(){}.getType();
            map = NXJsonUtil.fromObject(jsonElement, type);
        }

        return map;
    }

    public static void goCustomWebUrl(NPAccount toyAccount, Activity activity, String url, String param, NPListener listener) {
        // url and param are forwarded as raw strings; param is not run through convertParamToMap.
        activity.runOnUiThread( () -> toyAccount.goCustomWebUrl(url, param, listener));
    }

    public static void closeCustomWeb(NPAccount toyAccount, final Activity activity, NPListener listener) {
        // The activity is used only to reach the UI thread; closeCustomWeb gets just the listener.
        activity.runOnUiThread( () -> toyAccount.closeCustomWeb(listener));
    }

    public static void showCommunity(NPAccount toyAccount, Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener resultListener) {
        // Form without parameters; the overload below parses a JSON string map first.
        activity.runOnUiThread(() -> toyAccount.showCommunity(activity, bannerClickListener, closeListener, resultListener));
    }

    public static void showCommunity(NPAccount toyAccount, Activity activity, String params, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener resultListener) {
        activity.runOnUiThread(() -> {
            // Defaults to an empty map so a parse exception still opens the community with no
            // parameters; a null parse result, however, replaces it with null.
            Map<String, String> param = new HashMap<>();
            try {
                param = NXJsonUtil.fromObject(params, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }

            toyAccount.showCommunity(activity, param, bannerClickListener, closeListener, resultListener);
        });
    }

    public static void getCommunityAlarmInfo(NPAccount toyAccount, NXPCommunityAlarmInfoListener listener) {
        // Runs on the caller's thread; alarm info arrives through the listener.
        toyAccount.getCommunityAlarmInfo(listener);
    }

    public static void showUserConsentPopup(NPAccount toyAccount, Activity activity, String requiredProvider, final NXPUserConsentStateListener listener) {
        // Called directly on the caller's thread even though it takes an Activity; the same holds
        // for verifyParentalIdentity below.
        toyAccount.showUserConsentPopup(activity, requiredProvider, listener);
    }

    public static void verifyParentalIdentity(NPAccount toyAccount, Activity activity, NPVerifyParentalIdentityListener listener) {
        toyAccount.verifyParentalIdentity(activity, listener);
    }

    public static String getServiceKey(NPAccount toyAccount) {
        return toyAccount.getServiceKey();
    }

    public static boolean setServiceKey(NPAccount toyAccount, String serviceKey) {
        // Returns the account's boolean result for the new key; getServiceKey above reads it back.
        return toyAccount.setServiceKey(serviceKey);
    }

    public static void unregisterNexonMembership(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread( () -> toyAccount.unregisterNexonMembership(activity, listener));
    }
    public static boolean canDeleteAccount(NPAccount toyAccount) {
        // Synchronous check; deleteAccount below is the posted action.
        return toyAccount.canDeleteAccount();
    }
    
    public static void deleteAccount(NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.deleteAccount(activity, listener));
    }

    public static boolean signUp(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        // signUp, findAccountID and resetPassword run on the caller's thread and return the
        // account's boolean at once, with dismissal reported through the close listener.
        return toyAccount.signUp(activity, listener);
    }

    public static boolean findAccountID(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        return toyAccount.findAccountID(activity, listener);
    }

    public static boolean resetPassword(NPAccount toyAccount, Activity activity, NPCloseListener listener) {
        return toyAccount.resetPassword(activity, listener);
    }

    public static void verifyHuman(NPAccount toyAccount, Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.verifyHuman(activity, listener));
    }

    public static void getPublicIP(NPAccount toyAccount, Activity activity, NPListener listener) {
        // Only the listener is forwarded; the activity selects the UI thread.
        activity.runOnUiThread(() -> toyAccount.getPublicIP(listener));
    }

    public static void loggingNDKString(String nativeString) {
        // Only writes the string to ToyLog with a fixed prefix; no account is involved.
        ToyLog.d("From NDK : " + nativeString);
    }

    public static String getServiceId(NPAccount toyAccount) {
        return toyAccount.getServiceId();
    }

    public static boolean isKakaoConnectionSupported(NPAccount toyAccount) {
        return toyAccount.isKakaoConnectionSupported();
    }

    public static String getKakaoOptions(NPAccount toyAccount) {
        // Returns an empty string rather than null when serialization throws.
        String optionString = "";
        NXPKakaoOptions option = toyAccount.getKakaoOptions();

        try {
            optionString = NXJsonUtil.toJsonString(option);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }

        return optionString;
    }

    public static void setKakaoOptions(NPAccount toyAccount, String NXPKakaoOptionsString) {
        NXPKakaoOptions option = null;
        try {
            option = NXJsonUtil.fromObject(NXPKakaoOptionsString, NXPKakaoOptions.class);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
        // A null option, from a parse exception or a null result, leaves the account's existing
        // options untouched.
        if(null != option) {
            toyAccount.setKakaoOptions(option);
        }
    }

    public static void connectKakao(final NPAccount toyAccount, final Activity activity, final NXPKakaoConnectionListener connectionListener) {
        // Connects without a preset id, token or metadata: all four are null, so the metadata JSON
        // is never parsed.
        connectKakao(toyAccount, activity, null, null, null, null, connectionListener);
    }

    public static void connectKakao(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String kakaoToken,
                                    final String metaInfoJSONObject, final NXPGameMetaInfoListener gameMetaInfoListener, final NXPKakaoConnectionListener connectionListener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
            Map<String, String> gameMetaInfoMap = null;

            // Metadata is parsed only when the JSON string is non-empty; a parse exception leaves
            // the map null and the connection still proceeds.
            if(NXStringUtil.isNotEmpty(metaInfoJSONObject)) {
                try {
                    gameMetaInfoMap = NXJsonUtil.fromObject(metaInfoJSONObject, type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            toyAccount.connectKakao(activity, kakaoId, kakaoToken, gameMetaInfoMap, gameMetaInfoListener, connectionListener);
        });
    }

    public static void disconnectKakao(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.disconnectKakao(activity, listener));
    }

    public static void getKakaoConnectionStatus(final NPAccount toyAccount, final Activity activity, final NXPKakaoConnectionStatusListener connectionStatusListener) {
        // Posted to the UI thread; the status listener is passed through unchanged.
        activity.runOnUiThread(() -> toyAccount.getKakaoConnectionStatus(activity, connectionStatusListener));
    }

    public static void getKakaoUserInfo(final NPAccount toyAccount, final Activity activity, final NXPKakaoUserInfoListener userInfoListener) {
        activity.runOnUiThread(() -> toyAccount.getKakaoUserInfo(activity, userInfoListener));
    }

    public static void getKakaoFriends(final NPAccount toyAccount, final Activity activity, final NXPKakaoFriendsListener friendsListener) {
        // The activity serves only to reach the UI thread; the friends request gets just the
        // listener.
        activity.runOnUiThread(() -> toyAccount.getKakaoFriends(friendsListener));
    }
    public static void sendKakaoInviteMessage(final NPAccount toyAccount, final Activity activity,
                                              final String templateId, final String messageTemplateParameter, final NPListener listener) {
        activity.runOnUiThread(() -> {
            // The default here is an empty HashMap, so an empty argument or a decode or parse
            // exception forwards an empty map; the guild-chat template variant below forwards null
            // in those cases.
            Map<String, String> templateParameter = new HashMap<>();
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();

            if(NXStringUtil.isNotEmpty(messageTemplateParameter)) {
                try {
                    // The argument is first decoded with NXStringUtil.base64DecodeStr and the
                    // decoded text is parsed as a JSON object of string values.
                    String decodedBase64messageTemplate = NXStringUtil.base64DecodeStr(messageTemplateParameter);
                    templateParameter = NXJsonUtil.fromObject(decodedBase64messageTemplate, type);
                } catch (Exception e){
                    ToyLog.dd(e.toString());
                }
            }

            toyAccount.sendKakaoInviteMessage(activity, templateId, templateParameter, listener);
        });
    }

    public static void showKakaoMessageSettings(final NPAccount toyAccount, final Activity activity, final NXPKakaoMessageSettingsListener messageSettingsListener) {
        activity.runOnUiThread(() -> toyAccount.showKakaoMessageSettings(activity, messageSettingsListener));
    }

    public static void createKakaoGuildChat(final NPAccount toyAccount, final Activity activity, final String recipientIDs, final String encodedChatName, final String encodedDescription,
                                            final String feed, final String memberLimit, final String encodedGuildMeta,
                                            final String fileImages, final NXPCreateKakaoGuildChatListener createGuildChatListener) {
        activity.runOnUiThread(() -> {
            // Only chat name, description and guild meta are decoded; recipientIDs, feed,
            // memberLimit and fileImages are forwarded as received, memberLimit still as a string.
            final String decodedChatName = NXStringUtil.base64DecodeStr(encodedChatName);
            final String decodedDescription = NXStringUtil.base64DecodeStr(encodedDescription);
            final String decodedGuildMeta = NXStringUtil.base64DecodeStr(encodedGuildMeta);

            toyAccount.createKakaoGuildChat(activity, recipientIDs, decodedChatName, decodedDescription, feed, memberLimit, decodedGuildMeta,
                                            fileImages, createGuildChatListener);
        });
    }

    public static void joinKakaoGuildChat(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String encodedGuildMeta, final String feed,
                                          final String fileImages, final NPListener listener) {
        activity.runOnUiThread(() -> {
            // Decodes only the guild meta before forwarding; feed and fileImages pass through
            // unchanged.
            final String decodedGuildMeta = NXStringUtil.base64DecodeStr(encodedGuildMeta);
            toyAccount.joinKakaoGuildChat(activity, kakaoId, decodedGuildMeta, feed, fileImages, listener);
        });
    }

    public static void leaveKakaoGuildChat(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String chatRoomId, final NPListener listener) {
        // Forwarded unchanged; leave and delete take the same kakaoId and chatRoomId pair.
        activity.runOnUiThread(() -> toyAccount.leaveKakaoGuildChat(activity, kakaoId, chatRoomId,listener));
    }

    public static void deleteKakaoGuildChat(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String chatRoomId, final NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.deleteKakaoGuildChat(activity, kakaoId, chatRoomId,listener));
    }

    public static void updateKakaoGuildChatProfile(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String encodedGuildMeta, final String feed,
                                                   final String fileImages, final NPListener listener) {
        activity.runOnUiThread(() -> {
            // Same single decode as joinKakaoGuildChat, forwarded to the profile update.
            final String decodedGuildMeta = NXStringUtil.base64DecodeStr(encodedGuildMeta);
            toyAccount.updateKakaoGuildChatProfile(activity, kakaoId, decodedGuildMeta, feed, fileImages, listener);
        });
    }

    public static void sendKakaoGuildChatFeedMessage(final NPAccount toyAccount, final Activity activity, final String templateId,
                                                     final String messageTemplateParameter, final String chatRoomId, final String feed, final NPListener listener) {
        activity.runOnUiThread(() -> {
            // The template parameter is decoded but kept as a string, whereas the template-message
            // variant below parses the decoded text into a map.
            String decodedMessageTemplate = NXStringUtil.base64DecodeStr(messageTemplateParameter);
            toyAccount.sendKakaoGuildChatFeedMessage(activity, templateId, decodedMessageTemplate, chatRoomId, feed, listener);
        });
    }

    public static void sendKakaoGuildChatTemplateMessage(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String templateId,
                                                         final String messageTemplateParameter, final String chatRoomId, final NPListener listener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
            // Stays null when the argument is empty or decoding or parsing throws, and the message
            // is still sent with a null map.
            Map<String, String> templateParameter = null;
            if(NXStringUtil.isNotEmpty(messageTemplateParameter)) {
                try {
                    String decodedBase64messageTemplate = NXStringUtil.base64DecodeStr(messageTemplateParameter);
                    templateParameter = NXJsonUtil.fromObject(decodedBase64messageTemplate, type);
                } catch (Exception e){
                    ToyLog.dd(e.toString());
                }
            }
            toyAccount.sendKakaoGuildChatTemplateMessage(activity, kakaoId, templateId, templateParameter, chatRoomId, listener);
        });
    }

    public static void removeKakaoGuildChatUser(final NPAccount toyAccount, final Activity activity, final String kakaoId, final String chatRoomId, final String memberId, final NPListener listener) {
        // memberId is forwarded with the chat IDs; no decoding happens here.
        activity.runOnUiThread(() -> toyAccount.removeKakaoGuildChatUser(activity, kakaoId, chatRoomId, memberId, listener));
    }

    public static void openKakaoTalkChattingTab(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.openKakaoTalkChattingTab(activity, listener));
    }

    public static void authenticateOtp(final NPAccount toyAccount, final Activity activity, final NPListener listener) {
        // Posted to the UI thread; the listener receives the authentication result.
        activity.runOnUiThread(() -> toyAccount.authenticateOtp(activity, listener));
    }

    public static boolean addCrashlyticsLog(final NPAccount toyAccount, final String message) {
        // The crash-report wrappers return NPAccount's boolean on the caller's thread; each typed
        // custom-key overload is bound by Java overload resolution to the NPAccount overload with
        // the same value type.
        return toyAccount.addCrashlyticsLog(message);
    }

    public static boolean setCrashlyticsUserID(final NPAccount toyAccount, final String userID) {
        return toyAccount.setCrashlyticsUserID(userID);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final String value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final int value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final long value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final float value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final double value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean setCrashlyticsCustomKey(final NPAccount toyAccount, final String key, final boolean value) {
        return toyAccount.setCrashlyticsCustomKey(key, value);
    }

    public static boolean recordCrashlyticsException(final NPAccount toyAccount, final Throwable ex) {
        return toyAccount.recordCrashlyticsException(ex);
    }

    public static String getToySampleUserArenaRegion() {
        // Reads the arena region from the shared preference controller and converts it with
        // String.valueOf; no account is used.
        return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
    }

    public static String getToySampleArenaSignUpUrl() {
        // Static lookup through NUIArenaUtil; no account is involved.
        return NUIArenaUtil.getSignUpURL();
    }

    public static String getToySampleUUID2() {
        // Reads UUID2 from the same preference controller, independent of getUUID on the account.
        return NXToyCommonPreferenceController.getInstance().getUUID2();
    }

    public static int getAuthenticationEnvironment(NPAccount toyAccount) {
        // Returns the numeric value of the account's environment enum through getValue.
        return toyAccount.getAuthenticationEnvironment().getValue();
    }

    public static void setGameMetaInfo(final NPAccount toyAccount, final Activity activity, final String gameId, final String featureId,
                                       final String metaInfo, final NXPGameMetaInfoListener gameMetaInfoListener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(Map.class, String.class, String.class).getType();
            Map<String, String> metaInfoMap = null;

            // Parsed like the metadata in connectKakao: only non-empty JSON is read, and a failure
            // leaves the map null while the call still goes ahead.
            if(NXStringUtil.isNotEmpty(metaInfo)) {
                try {
                    metaInfoMap = NXJsonUtil.fromObject(metaInfo, type);
                } catch (Exception e) {
                    ToyLog.dd(e.toString());
                }
            }

            toyAccount.setGameMetaInfo(activity, gameId, featureId, metaInfoMap, gameMetaInfoListener);
        });
    }

    public static void getGameMetaInfo(final NPAccount toyAccount, final Activity activity, final String gameId, final String featureId,
                                       final NXPGameMetaInfoListener gameMetaInfoListener) {
        // Read counterpart of setGameMetaInfo; gameId and featureId select the entry.
        activity.runOnUiThread(() -> toyAccount.getGameMetaInfo(activity, gameId, featureId, gameMetaInfoListener));
    }

    public static void deleteGameMetaInfo(final NPAccount toyAccount, final Activity activity, final String gameId, final String featureId,
                                          final NPListener listener) {
        // Removes the entry addressed by gameId and featureId; the result arrives through the
        // plain listener.
        activity.runOnUiThread(() -> toyAccount.deleteGameMetaInfo(activity, gameId, featureId, listener));
    }

    public static void getAdMessagePolicy(NPAccount toyAccount, Activity activity, NXPGetAdMessagePolicyListener listener) {
        activity.runOnUiThread(() -> toyAccount.getAdMessagePolicy(activity, listener));
    }

    public static void setAdMessagePolicy(NPAccount toyAccount, Activity activity, boolean marketingPushEnabled, NPListener listener) {
        // The boolean is forwarded unchanged; getAdMessagePolicy above reads the current value.
        activity.runOnUiThread(() -> toyAccount.setAdMessagePolicy(activity, marketingPushEnabled, listener));
    }

    public static void getPLCCInfo(NPAccount toyAccount, Activity activity, String urlCallIDs, NXPGetUrlCallSettingsListener listener) {
        activity.runOnUiThread(() -> {
            Type type = TypeToken.getParameterized(List.class, String.class).getType();
            List<String> urlCallIDList = null;

            try {
                urlCallIDList = NXJsonUtil.fromObject(urlCallIDs, type);
            } catch (Exception e) {
                ToyLog.dd(e.toString());
            }

            // Guarantees a non-null list: null from a parse exception or a null result becomes an
            // empty ArrayList.
            if(null == urlCallIDList) {
                urlCallIDList = new ArrayList<>();
            }

            toyAccount.getPLCCInfo(activity, urlCallIDList, listener);
        });
    }

    public static void showPLCC(NPAccount toyAccount, Activity activity, String urlCallID, NPListener listener) {
        // Forwards a single urlCallID; getPLCCInfo above takes a JSON list of them.
        activity.runOnUiThread(() -> toyAccount.showPLCC(activity, urlCallID, listener));
    }

    public static void checkMaintenance(NPAccount toyAccount, Activity activity, String serviceId, NXPCheckMaintenanceListener listener) {
        // The activity only selects the UI thread; the maintenance check gets the serviceId and
        // listener.
        activity.runOnUiThread(() -> toyAccount.checkMaintenance(serviceId, listener));
    }

    public static void getTrustedDeviceStatus(NPAccount toyAccount, NXPTrustedDeviceStatusListener listener) {
        // Runs on the caller's thread; showTrustedDeviceSettings below is posted.
        toyAccount.getTrustedDeviceStatus(listener);
    }

    public static void showTrustedDeviceSettings(NPAccount toyAccount, Activity activity, NXPTrustedDeviceSettingsListener listener) {
        activity.runOnUiThread(() -> toyAccount.showTrustedDeviceSettings(activity, listener));
    }

    public static void getNgsmToken(NPAccount toyAccount, NXPGetNgsmTokenListener listener) {
        toyAccount.getNgsmToken(listener);
    }

    public static void setNgsDetect(NPAccount toyAccount, NPNgsListener listener) {
        // The listener is registered synchronously on the caller's thread.
        toyAccount.setNgsDetect(listener);
    }

    public static boolean isGPGEmulator(NPAccount toyAccount, Activity activity) {
        // Synchronous check returning the account's answer for this activity.
        return toyAccount.isGPGEmulator(activity);
    }

    public static void registerInstantMessage(NPAccount toyAccount, String topic, NPInstantMessageListener listener) {
        // topic is a single string here, while subscribe and unsubscribe take a JSON list.
        toyAccount.registerInstantMessage(topic, listener);
    }

    public static void subscribeInstantMessage(NPAccount toyAccount, String topics) {
        try {
            // Parsing and the subscription share one try, so an unparsable topic list skips the
            // subscription and only logs; everything runs on the caller's thread.
            List<String> topicList = NXJsonUtil.fromObject(topics, TypeToken.getParameterized(List.class, String.class).getType());
            toyAccount.subscribeInstantMessage(topicList);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
    }

    public static void unsubscribeInstantMessage(NPAccount toyAccount, String topics) {
        try {
            // Same shape as subscribeInstantMessage: a parse failure skips the unsubscribe.
            List<String> topicList = NXJsonUtil.fromObject(topics, TypeToken.getParameterized(List.class, String.class).getType());
            toyAccount.unsubscribeInstantMessage(topicList);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
    }

    public static void initCart(NPAccount toyAccount, Activity activity, String cartCode, NXPInitCartListener listener) {
        // Called on the caller's thread; only showCart among the cart methods posts to the UI
        // thread.
        toyAccount.initCart(activity, cartCode, listener);
    }

    public static void addCartItem(NPAccount toyAccount, Activity activity, String nexonSN, String cartItemsJson, NPListener listener) {
        // Defaults to an empty list so a parse exception still forwards a non-null list; the call
        // is made on the caller's thread.
        List<NPCartItem> cartItems = new ArrayList<>();
        // The anonymous TypeToken subclass captures List<NPCartItem>, so the elements deserialize
        // as NPCartItem objects.
        Type type = new TypeToken<List<NPCartItem>>() {}.getType();
        try {
            cartItems = NXJsonUtil.fromObject(cartItemsJson, type);
        } catch (Exception e) {
            ToyLog.dd(e.toString());
        }
        toyAccount.addCartItem(activity, nexonSN, cartItems, listener);
    }

    public static void showCart(NPAccount toyAccount, Activity activity, String nexonSN, NPCloseListener listener) {
        activity.runOnUiThread(() -> toyAccount.showCart(activity, nexonSN, listener));
    }

    public static void getCartProductCount(NPAccount toyAccount, Activity activity, String nexonSN, NXPGetCartProductCountListener listener) {
        toyAccount.getCartProductCount(activity, nexonSN, listener);
    }

    public static void getNexonOpenApiPolicy(NPAccount toyAccount, Activity activity, NPGetNexonOpenApiPolicyListener listener) {
        // Runs on the caller's thread; setNexonOpenApiPolicy below is posted.
        toyAccount.getNexonOpenApiPolicy(activity, listener);
    }

    public static void setNexonOpenApiPolicy(NPAccount toyAccount, Activity activity, boolean agree, NPListener listener) {
        activity.runOnUiThread(() -> toyAccount.setNexonOpenApiPolicy(activity, agree, listener));
    }

    public static void getCloudSave(NPAccount toyAccount, Activity activity, String saveKey, NPGetCloudSaveListener listener) {
        activity.runOnUiThread(() -> {
            // The cloud-save methods pass the application context rather than the Activity.
            toyAccount.getCloudSave(activity.getApplicationContext(), saveKey, listener);
        });
    }

    public static void putCloudSave(NPAccount toyAccount, Activity activity, String saveKey, String saveData, NPPutCloudSaveListener listener) {
        // Decoded once on the calling thread before posting; the decoded text, not the original
        // argument, is what gets stored.
        final String encodeSaveData = NXStringUtil.base64DecodeStr(saveData);
        activity.runOnUiThread(() -> {
            toyAccount.putCloudSave(activity.getApplicationContext(), saveKey, encodeSaveData, listener);
        });
    }

    public static void deleteCloudSave(NPAccount toyAccount, Activity activity, String saveKey, NPDeleteCloudSaveListener listener) {
        activity.runOnUiThread(() -> {
            toyAccount.deleteCloudSave(activity.getApplicationContext(), saveKey, listener);
        });
    }

    public static void getCloudSaveList(NPAccount toyAccount, Activity activity, NPGetCloudSaveListListener listener) {
        activity.runOnUiThread(() -> {
            toyAccount.getCloudSaveList(activity.getApplicationContext(), listener);
        });
    }

    public static void redeemCoupon(NPAccount toyAccount, Activity activity, String infoJSONString, NPListener listener) {
        activity.runOnUiThread(() -> {
            NPRedeemCouponInfo info = null;
            try {
                // A parse exception prints its stack trace and the account is still called with
                // null info.
                info = NXJsonUtil.fromObject(infoJSONString, NPRedeemCouponInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toyAccount.redeemCoupon(activity.getApplicationContext(), info, listener);
        });
    }

    public static void showCouponRedemptionWeb(NPAccount toyAccount, Activity activity, String infoJSONString, NPCloseListener listener) {
        activity.runOnUiThread(() -> {
            NPWebRedeemCouponInfo info = null;
            try {
                // Same shape as redeemCoupon: a failed parse forwards null info to the web form.
                info = NXJsonUtil.fromObject(infoJSONString, NPWebRedeemCouponInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toyAccount.showCouponRedemptionWeb(activity, info, listener);
        });
    }

    public static void showEventBuilder(NPAccount toyAccount, Activity activity, String infoJSONString, NPEventBuilderListener listener) {
        activity.runOnUiThread(() -> {
            NPEventBuilderInfo info = null;
            try {
                // Parses through NXPJsonUtil instead of NXJsonUtil; a failure likewise forwards
                // null info.
                info = NXPJsonUtil.INSTANCE.fromObject(infoJSONString, NPEventBuilderInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            toyAccount.showEventBuilder(activity, info, listener);
        });
    }

    public static void uploadScreenshot(NPAccount toyAccount, Activity activity, byte[] data, String infoJSONString, NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                // The info JSON is read as a raw Map and the keys mediaType, id, title, situation
                // and location are pulled out; an absent key yields null from get.
                Map<String, String> jsonInfo = NXJsonUtil.fromObject(infoJSONString, Map.class);
                // mediaType holds a MIME type string that NPMediaType.fromMimeType converts.
                NPMediaType npMediaType = NPMediaType.fromMimeType(jsonInfo.get("mediaType"));
                String id = jsonInfo.get("id");
                String title = jsonInfo.get("title");
                String situation = jsonInfo.get("situation");
                String location = jsonInfo.get("location");
                // The byte array and media type go into the Builder constructor; the four text
                // fields are set through chained builder steps.
                final NPUploadScreenshotInfo screenshotInfo = new NPUploadScreenshotInfo.Builder(data, npMediaType)
                        .id(id)
                        .title(title)
                        .situation(situation)
                        .location(location)
                        .build();
                toyAccount.uploadScreenshot(activity.getApplicationContext(), screenshotInfo, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void initializeObd(NPAccount toyAccount, Activity activity, String serverInfoConfigKey, NPListener listener) {
        activity.runOnUiThread(() -> {
            // serverInfoConfigKey is forwarded with the application context; the listener reports
            // initialization.
            toyAccount.initializeObd(activity.getApplicationContext(), serverInfoConfigKey, listener);
        });
    }

    public static void checkBuildVersion(NPAccount toyAccount, Activity activity, NPObdCheckBuildVersionResultListener listener) {
        activity.runOnUiThread(() -> {
            toyAccount.checkBuildVersion(activity.getApplicationContext(), listener);
        });
    }

    public static void checkResourceVersion(NPAccount toyAccount, Activity activity, String paramJSONString, NPObdCheckResourceVersionResultListener listener) {
        activity.runOnUiThread(() -> {
            // Starts empty; a null JSON argument skips parsing entirely, so the check runs with no
            // resource names.
            String[] resourceArray = new String[0];
            if(paramJSONString != null) {
                try {
                    // Parsed with the raw List.class, so elements are not checked as strings until
                    // toArray copies them into a String[]; a non-string element makes toArray
                    // throw ArrayStoreException, which the catch turns into the empty array.
                    List<String> resourceList = NXJsonUtil.fromObject(paramJSONString, List.class);
                    resourceArray = resourceList.toArray(new String[resourceList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            toyAccount.checkResourceVersion(activity.getApplicationContext(), resourceArray, listener);
        });
    }

    public static void checkResource(NPAccount toyAccount, Activity activity, String paramJSONString, NPObdCheckResourceProgressListener progressListener, NPObdCheckResourceResultListener resultListener) {
        activity.runOnUiThread(() -> {
            // Same name-list handling as checkResourceVersion, with separate progress and result
            // listeners.
            String[] resourceArray = new String[0];
            if(paramJSONString != null) {
                try {
                    List<String> resourceList = NXJsonUtil.fromObject(paramJSONString, List.class);
                    resourceArray = resourceList.toArray(new String[resourceList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            toyAccount.checkResource(activity.getApplicationContext(), resourceArray, progressListener, resultListener);
        });
    }

    public static void downloadResource(NPAccount toyAccount, Activity activity, NPObdDownloadResourceProgressListener progressListener, NPObdDownloadResourceDownloadedListener downloadedListener, NPObdDownloadResourceResultListener resultListener) {
        activity.runOnUiThread(() -> {
            // Takes no resource list; the three listeners report progress, each downloaded item
            // and the final result.
            toyAccount.downloadResource(activity.getApplicationContext(), progressListener, downloadedListener, resultListener);
        });
    }

    public static void validateResource(NPAccount toyAccount, Activity activity, String paramJSONString, NPObdValidateResourceProgressListener progressListener, NPListener listener) {
        activity.runOnUiThread(() -> {
            // Same name-list handling as checkResourceVersion before validation starts.
            String[] resourceArray = new String[0];
            if(paramJSONString != null) {
                try {
                    List<String> resourceList = NXJsonUtil.fromObject(paramJSONString, List.class);
                    resourceArray = resourceList.toArray(new String[resourceList.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            toyAccount.validateResource(activity.getApplicationContext(), resourceArray, progressListener, listener);
        });
    }

    public static String getResourcePath(NPAccount toyAccount, Activity activity, String resourceName) {
        // getResourcePath, registerForWiFiConnectedNotification, openStore and removeAllResource
        // run synchronously on the caller's thread with the application context.
        return toyAccount.getResourcePath(activity.getApplicationContext(), resourceName);
    }

    public static void registerForWiFiConnectedNotification(NPAccount toyAccount, Activity activity, String resultCallbackKey, long interval) {
        // interval is a long forwarded unchanged with the callback key.
        toyAccount.registerForWiFiConnectedNotification(activity.getApplicationContext(), resultCallbackKey, interval);
    }

    public static void openStore(NPAccount toyAccount, Activity activity) {
        toyAccount.openStore(activity.getApplicationContext());
    }

    public static boolean removeAllResource(NPAccount toyAccount, Activity activity) {
        return toyAccount.removeAllResource(activity.getApplicationContext());
    }

    public static void getExecutionInfo(NPAccount toyAccount, Activity activity, NPObdGetExecutionInfoResultListener listener) {
        activity.runOnUiThread(() -> {
            // Posted to the UI thread; the result listener receives the execution info.
            toyAccount.getExecutionInfo(activity.getApplicationContext(), listener);
        });
    }

    public static void showQRCode(final NPAccount toyAccount, final Activity activity, final String infoJSONString, final NPListener listener) {
        activity.runOnUiThread(() -> {
            try {
                final JsonObject json = NXJsonUtil.fromJsonString(infoJSONString);

                NPQRCodeInfo info = null;

                // When json is null, info stays null and showQRCode is still called with it.
                if (json != null) {
                    int qrcodeType = NXJsonUtil.getIntFromJsonObject(json, "qrCodeType");

                    NPQRCodeInfo.NPQRCodeType codeType;

                    // Only qrCodeType 2 selects NPACode; every other value, including whatever
                    // getIntFromJsonObject returns for a missing key, selects URLWithNPACode, so 1
                    // and 3 both give URLWithNPACode.
                    if (qrcodeType == 2) {
                        codeType = NPQRCodeInfo.NPQRCodeType.NPACode.INSTANCE;
                    } else {
                        codeType = NPQRCodeInfo.NPQRCodeType.URLWithNPACode.INSTANCE;
                    }

                    String linkURL = NXJsonUtil.getStringFromJsonObject(json, "linkUrl");

                    String title = NXJsonUtil.getStringFromJsonObject(json, "title");

                    // Empty title and iconUrl are normalized to null before building the info;
                    // linkUrl is passed on even when empty.
                    if (title.isEmpty()) {
                        title = null;
                    }

                    String iconURL = NXJsonUtil.getStringFromJsonObject(json, "iconUrl");

                    if (iconURL.isEmpty()) {
                        iconURL = null;
                    }

                    info = new NPQRCodeInfo(codeType, linkURL, title, iconURL);
                }
                toyAccount.showQRCode(activity, info, listener);
            } catch (Exception e) {
                // Any exception while reading the JSON or showing the code is logged, and nothing
                // is shown.
                ToyLog.dd(e.toString());
            }
        });
    }

    public static void setDisableLoginTypes(final NPAccount toyAccount, final int[] loginTypes){
    }
}
