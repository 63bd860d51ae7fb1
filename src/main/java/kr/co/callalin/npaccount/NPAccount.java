/*
 * Public entry point a game calls into. One lazily made instance per process holds the application
 * context, the activity seen last and a single NPStore. Each public method hands its arguments to
 * a manager singleton or a fresh helper object, then rebuilds that manager's answer as the result
 * type the caller's listener takes. Many callbacks are Kotlin function types, so the Java lambdas
 * here return Unit.INSTANCE; legacy and analytics adapt listeners to the older listener shapes.
 * getInstance(Activity) must run first: it builds the instance, sets up auth, providers and
 * MTKSDK, and refreshes the activity that closeWeb and getCommunityAlarmInfo use.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.android.NXPDeviceListener;
import com.callalin.core_ktx.analytics.livestream.NXPLivestream;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.utils.NXPStringUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.datasdk.feature.emulator.NPAEmulatorInfo;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.stat.NXPAnalyticsListener;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.sns.NXPGameCenterManager;
import com.callalin.platform.ui.auth.sns.NXPSNSManager;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.auth.guestmigration.NPDataRestoreDialog;
import com.callalin.platform.ui.auth.turnstile.NUITurnstile;
import com.callalin.platform.ui.board.NUIOperate;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.localpush.NUINotification;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.NXPPolicyManager;
import com.callalin.platform.ui.policy.openapi.NPNexonOpenApiPolicy;
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.promotion.NUIPromotion;
import com.callalin.platform.ui.push.NUIFcmUtil;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.security.device.NUITrustedDevice;
import com.callalin.platform.ui.service.NUIService;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount;
import kr.co.callalin.npaccount.auth.playnow.NXPPlayNowSelector;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NPInAppLoginResult;
import kr.co.callalin.npaccount.auth.result.NPSignOutResult;
import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXPToyInitialInfoResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo;
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.cart.NPCart;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.coupon.NPCoupon;
import kr.co.callalin.npaccount.coupon.NPRedeemCouponInfo;
import kr.co.callalin.npaccount.coupon.NPWebRedeemCouponInfo;
import kr.co.callalin.npaccount.crashlytics.NXPCrashlytics;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.NPDeleteCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPGetCloudSaveResult;
import kr.co.callalin.npaccount.games.result.NPPutCloudSaveResult;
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
import kr.co.callalin.npaccount.listener.NPGetCloudSaveListListenerKt;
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
import kr.co.callalin.npaccount.lorralor.MTKSDK;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;
import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult;
import kr.co.callalin.npaccount.obd.NPObd;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckBuildVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdCheckResourceVersionResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceDownloadedListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceProgressListener;
import kr.co.callalin.npaccount.obd.listener.NPObdDownloadResourceResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdGetExecutionInfoResultListener;
import kr.co.callalin.npaccount.obd.listener.NPObdValidateResourceProgressListener;
import kr.co.callalin.npaccount.plate.NPBasePlate;
import kr.co.callalin.npaccount.policy.result.NPNexonOpenApiPolicyResult;
import kr.co.callalin.npaccount.promotion.NPEventBuilder;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo;
import kr.co.callalin.npaccount.promotion.model.NPQRCodeInfo;
import kr.co.callalin.npaccount.push.NPDeviceNotificationStatus;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.screenshot.NPScreenshot;
import kr.co.callalin.npaccount.screenshot.NPUploadScreenshotInfo;
import kr.co.callalin.npaccount.security.NPNexonGameSecurity;
import kr.co.callalin.npaccount.security.NPNgsFactory;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager;
import kr.co.callalin.npaccount.store.NPStore;
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's facade: one instance per process, reached with getInstance. Each call hands on to the
 * manager that does the work (auth, board and web, banners, store, push, analytics, OBD ...) and
 * turns that manager's answer into the result and listener the caller expects.
 */
public class NPAccount {

    /**
     * Receives a runtime-permission answer: the request code, the permissions asked for and their
     * grant results, in the same order.
     */
    public interface NPRuntimePermissionListener {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Receives the device's notification permission state.
     */
    public interface NPDeviceNotificationStatusListener {
        void onResult(NPDeviceNotificationStatus status);
    }

    /**
     * Written once, under the class lock, in getInstance(Activity). It is volatile so that a
     * thread reading it outside the lock sees a fully built object, never a reference published
     * before the constructor finished.
     */
    private static volatile NPAccount instance;

    /**
     * The singleton keeps the application context rather than an activity, so it never holds a
     * screen alive. Calls that need no UI use this context.
     */
    private final Context applicationContext;

    /**
     * Replaced on every getInstance(Activity) call. The reference is weak so a destroyed activity
     * can be collected; get() then returns null. closeWeb and getCommunityAlarmInfo read it, so
     * they expect the last activity passed in to still be alive.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * The only store of this facade. Every billing method and billingDispose act on this one
     * object.
     */
    private final NPStore store = new NPStore();

    /**
     * The store is made ready here, so billing calls work from the first one on.
     */
    private NPAccount(Context applicationContext) {
        this.applicationContext = applicationContext;
        // Runs once, inside getInstance's lock, with the application context, and finishes before
        // the instance is published to other threads.
        store.initializeIAP(applicationContext);
    }

    /**
     * The first call keeps the application context of the activity it is given; later calls hand
     * back the same instance.
     */
    public static NPAccount getInstance(Activity activity) {
        // The first check, made without the lock, keeps later calls cheap. The second check,
        // inside the lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount(activity.getApplicationContext());
                    // This set-up and the next two run only for the first instance. Activities
                    // passed in later do not re-run them, even when the first activity is gone by
                    // then.
                    NUIAuth.applicationContext = activity.getApplicationContext();
                    NXPProviderManager.getInstance().initialize(activity);
                    MTKSDK.INSTANCE.initialize(activity.getApplicationContext());
                }
            }
        }
        // Runs outside the lock on every call, so the facade tracks the newest activity. When two
        // threads call at once, whichever writes last wins.
        instance.currentActivity = new WeakReference<>(activity);
        return instance;
    }

    /**
     * For callers without an activity (the patcher's log bridge): answers the instance made by
     * getInstance(Activity), or null before that.
     */
    public static NPAccount getInstance() {
        return instance;
    }

    /**
     * Wraps an engine listener for the legacy managers; a null listener stays null so each manager
     * keeps its own handling of a missing listener.
     */
    private static NUILegacyListener legacy(NPListener listener) {
        // The null check is needed: listener::onResult on a null listener throws
        // NullPointerException as soon as the reference is made, before any manager runs.
        return listener == null ? null : listener::onResult;
    }

    private static NXPAnalyticsListener analytics(NPAnalyticsListener listener) {
        // Same null rule as legacy, for the optional listener of the NXLog calls. Without it,
        // every form that passes null would throw.
        return listener == null ? null : listener::onResult;
    }

    /**
     * No error counts as success: the result is made with the no-argument constructor, keeping its
     * default code, and only the tag is set. Otherwise code, message and detail are copied.
     * Example: toResult(null, Logout's tag) gives a default result tagged Logout.
     */
    private static NXToyResult toResult(NUIError error, int requestTag) {
        if (error == null) {
            NXToyResult result = new NXToyResult();
            result.requestTag = requestTag;
            return result;
        }
        return new NXToyResult(error.getCode(), error.getMessage(), error.getDetail(), requestTag);
    }

    /**
     * Copies the four outcome fields onto a close result; screenName and the other close fields
     * stay unset. A null listener is skipped, so callers may pass an optional close listener as it
     * is.
     */
    private static void closed(NPCloseListener listener, NXToyResult result) {
        if (listener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult();
            closeResult.errorCode = result.errorCode;
            closeResult.errorText = result.errorText;
            closeResult.errorDetail = result.errorDetail;
            closeResult.requestTag = result.requestTag;
            listener.onClose(closeResult);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Activity events (MainActivity)
    // ---------------------------------------------------------------------------------------

    public void onNewIntent(Intent intent) {
        // All three receive the same intent unconditionally, in this order: push handling, OBD,
        // then deep-link tracking. None of them decides for the others.
        NUIPush.Companion.getInstance().onNewIntent(applicationContext, intent);
        NPObd.INSTANCE.onNewIntent(intent);
        NUIEventKeys.INSTANCE.deepLink(applicationContext, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every handler gets every result; the permission flow sees only the request code. Results
        // the activity does not forward here never reach these flows.
        NUIRuntimePermission.INSTANCE.onActivityResult(activity, requestCode);
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        MTKSDK.INSTANCE.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to the SDK's own permission flow and to MTKSDK, whose requests also come back
        // through the same activity callback.
        NUIRuntimePermission.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        MTKSDK.INSTANCE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void billingDispose() {
        // Disposes the one store the facade holds. The field is not replaced, so any later billing
        // call goes to the disposed store.
        store.dispose();
    }

    // ---------------------------------------------------------------------------------------
    // Initialize, maintenance, settings
    // ---------------------------------------------------------------------------------------

    /**
     * Reads the service state from the server; the listener gets the error of that answer with its
     * maintenance data and penalty info.
     */
    public void initialize(Activity activity, NXPToyInitializeListener listener) {
        // The result starts with only the error fields of enterToy's answer. The maintenance data
        // and penalty info are wrapped further down.
        NUIService.getInstance().enterToy(activity, enterToyResult -> {
            NXPToyInitialInfoResult result = new NXPToyInitialInfoResult(
                    enterToyResult.errorCode, enterToyResult.errorText, enterToyResult.errorDetail);
            // Each of the two is wrapped only when enterToy's result carries it, so the listener
            // sees null for whatever the server left out.
            if (enterToyResult.result.maintenanceInfo != null) {
                result.result.maintenanceData = new NXPToyServiceMaintenanceData(enterToyResult.result.maintenanceInfo);
            }
            if (enterToyResult.result.nsrrsPenaltyInfo != null) {
                result.result.nsrrsPenaltyInfo = new NXPToyNsrrsPenaltyInfo(enterToyResult.result.nsrrsPenaltyInfo);
            }
            // A null listener still lets enterToy run; only the report is skipped.
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    public void checkMaintenance(String serviceId, NXPCheckMaintenanceListener listener) {
        // The listener is called without a null check, so it must be given. The manager's answer
        // is wrapped whole in NXPCheckMaintenanceResult.
        NUIService.getInstance().checkMaintenance(applicationContext, serviceId,
                maintenanceResult -> listener.onResult(new NXPCheckMaintenanceResult(maintenanceResult)));
    }

    public void setOptions(NPOptions options) {
        // Options cross the facade converted: toNXPOptions on the way in, fromNXPOption on the way
        // out in getOptions.
        NXPOptionManager.getInstance().setOptions(options.toNXPOptions());
    }

    public NPOptions getOptions() {
        return NPOptions.fromNXPOption(NXPOptionManager.getInstance().getOptions());
    }

    public String getServiceKey() {
        // Reads the key of the configuration installed at the moment of the call, which a
        // successful setServiceKey replaces.
        return NXPApplicationConfigManager.getInstance().getServiceKey();
    }

    /**
     * A key that does not parse leaves the current configuration as it was and answers false.
     */
    public boolean setServiceKey(String serviceKey) {
        // The candidate config starts from NXPApplicationManager's values, not from the installed
        // config. It is installed whole only after its key parses.
        NXPToyApplicationConfig config = new NXPToyApplicationConfig(NXPApplicationManager.getInstance());
        if (!config.setServiceKey(serviceKey)) {
            return false;
        }
        NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return true;
    }

    public String getServiceId() {
        // Service id and store type are read from whatever configuration is installed at the time
        // of the call. Nothing is cached in the facade.
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    public String getStoreType() {
        return NXPApplicationConfigManager.getInstance().getStoreType();
    }

    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        // NUIService owns the authentication environment; showPushMenu reads the same value.
        return NUIService.getInstance().getAuthenticationEnvironment();
    }

    public String getUUID() {
        // The UUID is read from the common preferences each time.
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public void setCountry(NXPLocale.COUNTRY country) {
        // Country and locale live in NXPDevice, not in this object, so a value set here is seen by
        // every manager that reads NXPDevice.
        NXPDevice.setCountry(country);
    }

    public NXPLocale.COUNTRY getCountry() {
        return NXPDevice.getCountry();
    }

    public String getCountryLetterCode() {
        // Derived each time from NXPDevice's current country; no letter code is stored here.
        return NXPDevice.getCountry().getCountryCode();
    }

    public void setLocale(NXPLocale.LOCALE locale) {
        NXPDevice.setLocale(locale);
    }

    public NXPLocale.LOCALE getLocale() {
        return NXPDevice.getLocale();
    }

    public String getLocaleLetterCode() {
        // Derived each time from NXPDevice's current locale, the same way as the country code.
        return NXPDevice.getLocale().getLocaleCode();
    }

    /**
     * The listener gets the error of the lookup with the located country's letter code and code
     * number; a failed lookup answers with the device's own country.
     */
    public void loadLocatedCountry(NPListener listener) {
        // Builds the result from the error's standard code, message and detail, tagged GetCountry.
        // Example: the country letter code goes under "country" and its numeric code under
        // "countryCodeNumber".
        NUILocaleManager.loadLocatedCountry(applicationContext, (error, country, countryCodeNumber) -> {
            NXToyMapResult result = new NXToyMapResult(error.getErrorCode(), error.getStandardErrorMessage(), error.getStandardErrorDetail());
            result.requestTag = NXToyRequestTag.GetCountry.getValue();
            result.result.put("country", country);
            result.result.put("countryCodeNumber", countryCodeNumber);
            listener.onResult(result);
            // Kotlin function types called from Java must return a value; Unit.INSTANCE is that
            // value for every Unit-returning callback in this class.
            return Unit.INSTANCE;
        });
    }

    public void getAdvertisingId(NPListener listener) {
        // listener::onResult is made at once, so a null listener throws here. The advertising id
        // answer reaches the listener as NXAdsUtil gives it.
        NXAdsUtil.getAdvertisingId(applicationContext, listener::onResult);
    }

    public void getAppSetID(NXPToyIDFVListener listener) {
        NXPDevice.queryAppSetId(applicationContext, new NXPDeviceListener() {
            @Override
            public void onSuccessGetAppSetId(int scope, String id) {
                NXPToyIDFVResult result = new NXPToyIDFVResult();
                result.result.idfv = id;
                listener.onResult(result);
            }

            @Override
            public void onFailureGetAppSetId(int errorCode, String errorMessage) {
                // A failure carries the platform's code and message with an empty detail, and no
                // idfv.
                listener.onResult(new NXPToyIDFVResult(errorCode, errorMessage, ""));
            }
        });
    }

    /**
     * True when the app runs on Google Play Games for PC.
     */
    public boolean isGPGEmulator(Activity activity) {
        return NPAEmulatorInfo.getInstance().detectGooglePlayGamesEmulator(activity);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationale, NPRuntimePermissionListener listener) {
        // The rationale becomes the only text handed on, as the title. Every permission below gets
        // a null description.
        NUIRequestPermissionInfo permissionInfo = new NUIRequestPermissionInfo();
        permissionInfo.setTitle(rationale);
        // The array must not be null, since the loop reads it directly. Permissions are added in
        // array order.
        for (String permission : permissions) {
            permissionInfo.addPermission(permission, null);
        }
        // NUIRuntimePermission's three answers go to the listener as they come; the listener must
        // be given.
        NUIRuntimePermission.INSTANCE.requestPermissions(activity, permissionInfo, requestCode, (code, resultPermissions, grantResults) -> {
            listener.onResult(code, resultPermissions, grantResults);
            return Unit.INSTANCE;
        });
    }

    /**
     * A null info (JSON null from the engine) asks for nothing, and the listener hears an empty
     * answer.
     */
    public void requestPermissions(Activity activity, NPRequestPermissionInfo permissionInfo, int requestCode, NPRuntimePermissionListener listener) {
        NUIRequestPermissionInfo nuiPermissionInfo = new NUIRequestPermissionInfo();
        if (permissionInfo != null) {
            nuiPermissionInfo.setTitle(permissionInfo.getTitle());
            // The map key is the permission name, and each entry supplies that permission's
            // description.
            permissionInfo.getRequestPermissionsHashMap().forEach(
                    (name, permission) -> nuiPermissionInfo.addPermission(name, permission.getDescription()));
        }
        NUIRuntimePermission.INSTANCE.requestPermissions(activity, nuiPermissionInfo, requestCode, (code, resultPermissions, grantResults) -> {
            listener.onResult(code, resultPermissions, grantResults);
            return Unit.INSTANCE;
        });
    }

    // ---------------------------------------------------------------------------------------
    // Login, user, account
    // ---------------------------------------------------------------------------------------

    public boolean isAuthCrashError(int errorCode) {
        // The decision is left entirely to NXToyAuthManager; no codes are listed in this class.
        return NXToyAuthManager.getInstance().isAuthCrashError(errorCode);
    }

    /**
     * Shows the login selector with the service's login types; the listener gets the sign-in
     * result.
     */
    public void login(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showDefaultLoginSelector(activity, listener);
    }

    public void login(Activity activity, int loginType, NPListener listener) {
        // The int login type, as NXToyLoginType's getValue gives it, picks the sign-in flow inside
        // the manager.
        NXToyAuthManager.getInstance().loginWithType(activity, loginType, listener);
    }

    /**
     * Signs in with the user the game's own Kakao sign-in gave: its user id and token.
     */
    public void loginForKakao(Activity activity, String userId, String userToken, NPListener listener) {
        // The login type is fixed to Kakao. The token is turned into a char array because the info
        // object takes its credential as char[], as NXLogin's password does.
        NXToyAuthManager.getInstance().postSignInRequest(new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeKakao.getValue(), userId, userToken.toCharArray()), activity, listener);
    }

    /**
     * Signs in with a Nexon account's e-mail and password.
     */
    public void NXLogin(Activity activity, String email, char[] password, NPListener listener) {
        // The e-mail goes in twice, as the id and as the constructor's fourth argument. The
        // password is handed over as char[], never as a String.
        NXToyAuthManager.getInstance().postSignInRequest(new NXPProviderAuthenticationInfo(
                NXToyLoginType.LoginTypeNXCom.getValue(), email, password, email), activity, listener);
    }

    /**
     * Signs in again with the Nexon account the last Nexon sign-in used; without one the listener
     * gets InvalidAuth.
     */
    public void loginByLastNexonSN(Activity activity, NPListener listener) {
        NXPProviderAuthenticationInfo lastNexonAuthenticationInfo = NXToySessionManager.getInstance().getLastNexonAuthenticationInfo();
        if (lastNexonAuthenticationInfo == null) {
            listener.onResult(new ToyLoginResult(AuthErrorCode.InvalidAuth.value, "No last Nexon authentication info", "",
                    NXToyRequestTag.LoginWithNexonSN.getValue()));
            return;
        }
        // The stored info goes to the same postSignInRequest path as NXLogin and loginForKakao, so
        // all three share one sign-in flow.
        NXToyAuthManager.getInstance().postSignInRequest(lastNexonAuthenticationInfo, activity, listener);
    }

    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().resolveAlreadyLoginedUser(activity, listener);
    }

    public int getLoginType() {
        // Reads the type of whatever session the manager holds, valid or not. getUserInfo, by
        // contrast, asks for a valid session.
        return NXToySessionManager.getInstance().getSession().getType();
    }

    /**
     * Signs out without asking the user; the listener gets the sign-out error, or success.
     */
    public void logout(NPListener listener) {
        // Both sign-out forms tag their answer Logout. This form reports no account state.
        NUIAuth.internalSignOut(error -> {
            listener.onResult(toResult(error, NXToyRequestTag.Logout.getValue()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Asks the user (when the game's settings say so) and signs out; the listener gets the error, or
     * success, with the account the SDK is left signed in with.
     */
    public void signOut(Activity activity, NPSignOutListener listener) {
        NUIAuth.signOut(activity, error -> {
            NXToyResult result = toResult(error, NXToyRequestTag.Logout.getValue());
            // accountState() runs inside the callback, after sign-out has finished, so it
            // describes the account left behind, not the one signed out.
            listener.onResult(new NPSignOutResult(result.errorCode, result.errorText, result.errorDetail, accountState()));
            return Unit.INSTANCE;
        });
    }

    private static NXPToyAccountState accountState() {
        // Shared by signOut and showInAppAccountDialog. guid and npToken pass through
        // NXPStringUtil.getOrEmpty; loginType is copied as it is.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXPToyAccountState accountState = new NXPToyAccountState();
        accountState.guid = NXPStringUtil.INSTANCE.getOrEmpty(session.getUserId());
        accountState.npToken = NXPStringUtil.INSTANCE.getOrEmpty(session.getNptoken());
        accountState.loginType = session.getType();
        return accountState;
    }

    public void unregisterService(NPListener listener) {
        NXToyAuthManager.getInstance().unregisterService(listener);
    }

    public void recoverUser(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().recoverUser(activity, listener);
    }

    /**
     * Asks the toy server for the signed-in user's information; without a signed-in user the
     * listener gets TOYSERVER_AUTH_NOT_VALID and nothing is sent.
     */
    public void getUserInfo(NPListener listener) {
        // getValidSession is checked, not getSession, so a session that exists but is not valid
        // also gets the error answer, and no request is sent.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            // The failure text comes from NUILocaleManager's localized context, so it follows the
            // locale that manager applies.
            listener.onResult(new ToyUserInfoResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_get_userinfo_fail)));
            return;
        }
        // Both request parameters are null. The postman may answer with any result type, which the
        // cast below handles.
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetUserInfoRequest(null, null), result -> {
            // An answer that is not a ToyUserInfoResult, such as a plain error result, is rebuilt
            // with only its code, text and detail, so from() always gets the type it takes.
            ToyUserInfoResult userInfoResult = (result instanceof ToyUserInfoResult)
                    ? (ToyUserInfoResult) result
                    : new ToyUserInfoResult(result.errorCode, result.errorText, result.errorDetail);
            listener.onResult(NXToyUserInfoResult.from(userInfoResult));
        });
    }

    public void getUserInfo(Activity activity, NPListener listener) {
        // Sends the same request and gives the same answer as getUserInfo(listener).
        getUserInfo(listener);
    }

    public void getServiceInfo(NPListener listener) {
        NXToyAuthManager.getInstance().getServiceInfo(listener);
    }

    public void verifyRealNameForNexonMembership(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().verifyRealNameForNexonMembership(activity, listener);
    }

    public void getNexonSN(Activity activity, boolean shouldFatalOnFailure, NPListener listener) {
        // shouldFatalOnFailure is handed on unchanged; the manager decides its effect. The second
        // overload also hands on the caller's provider and authorization.
        NXToyAuthManager.getInstance().getNexonSN(activity, shouldFatalOnFailure, listener);
    }

    public void getNexonSN(Activity activity, String provider, String authorization, boolean shouldFatalOnFailure, NPListener listener) {
        NXToyAuthManager.getInstance().getNexonSN(activity, provider, authorization, shouldFatalOnFailure, listener);
    }

    public void getNexonSNByNaverChannel(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().getNexonSNByNaverChannel(activity, listener);
    }

    public void unregisterNexonMembership(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().unregisterNexonMembership(activity, listener);
    }

    public void showAccountMenu(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().showAccountMenu(activity, listener);
    }

    public void showAccountSettings(Activity activity, NXPAccountSettingsListener listener) {
        NXToyAuthManager.getInstance().showAccountSettings(activity, listener);
    }

    /**
     * The listener gets the in-app account change's error, or success, with the account the SDK is
     * then signed in with and the user's penalty info when the server gave one.
     */
    public void showInAppAccountDialog(Activity activity, NPInAppLoginListener listener) {
        // The error fields come from the dialog's answer. The account state is read when that
        // answer arrives, after the change.
        NPInAppAccount.Companion.getInstance().showInAppAccountDialog(activity, result -> {
            NXPToyNsrrsPenaltyInfo penaltyInfo = null;
            // Only a ToyLoginResult can carry penalty info. Any other answer type, or one with no
            // info, leaves the penalty null.
            if (result instanceof ToyLoginResult && ((ToyLoginResult) result).result.nsrrsPenaltyInfo != null) {
                penaltyInfo = new NXPToyNsrrsPenaltyInfo(((ToyLoginResult) result).result.nsrrsPenaltyInfo);
            }
            listener.onResult(new NPInAppLoginResult(result.errorCode, result.errorText, result.errorDetail, accountState(), penaltyInfo));
        });
    }

    public boolean setInAppAccountDisplayName(String inAppUserDisplayName) {
        return NPInAppAccount.Companion.getInstance().setInAppAccountDisplayName(inAppUserDisplayName);
    }

    public void showPlayNowCode(Activity activity, NPCloseListener listener) {
        // A new selector is made on each call. Its close callback reports a default result through
        // closed, so the caller hears the close, not a sign-in answer.
        new NXPPlayNowSelector().showPlayNowCode(activity, () -> closed(listener, new NXToyResult()));
    }

    public void showMyAccount(Activity activity, String title) {
        NPBasePlate.showMyAccount(activity, title);
    }

    public void showDataBackup(Activity activity, NPListener listener) {
        // The title is null here; the three-argument form hands on the caller's title.
        NXToyAuthManager.getInstance().showDataBackup(activity, null, listener);
    }

    public void showDataBackup(Activity activity, String title, NPListener listener) {
        NXToyAuthManager.getInstance().showDataBackup(activity, title, listener);
    }

    public void showDataRestore(Activity activity, NPListener listener) {
        // Same as the titled form, with a null title.
        showDataRestore(activity, null, listener);
    }

    /**
     * The restore dialog asks for the backup code and restores the guest data; the listener gets
     * its answer when the dialog closes.
     */
    public void showDataRestore(Activity activity, String title, NPListener listener) {
        NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, title);
        // legacy keeps a null listener null, so the dialog gets no listener at all rather than a
        // wrapper around null.
        dialog.setResultListener(legacy(listener));
        dialog.showDialog(activity, "NPDataRestoreDialog");
    }

    public void getGuestBackupCode(NXPToyCreateMGTokenListener listener) {
        NXToyAuthManager.getInstance().getGuestBackupCode(listener);
    }

    public void validateGuestBackupCode(String macguffinToken, NPListener listener) {
        // Hands the token to the manager to check. The listener gets the manager's answer as it
        // is.
        NXToyAuthManager.getInstance().validateGuestBackupCode(macguffinToken, listener);
    }

    public void restoreGuestData(String authToken, NXPToyRestoreGuestDataListener listener) {
        NXToyAuthManager.getInstance().restoreGuestData(authToken, listener);
    }

    public boolean canDeleteAccount() {
        // NUIService decides whether deletion is offered; deleteAccount below goes through
        // NXToyAuthManager.
        return NUIService.getInstance().canDeleteAccount();
    }

    public void deleteAccount(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().deleteAccount(activity, listener);
    }

    /**
     * True when the sign-up page could be started; the listener hears when it closes.
     */
    public boolean signUp(Activity activity, NPCloseListener listener) {
        // The boolean is NUIAuth's answer about whether the page started. When the page closes,
        // the listener, if given, gets a default close result.
        return NUIAuth.signUp(activity, () -> {
            closed(listener, new NXToyResult());
            return Unit.INSTANCE;
        });
    }

    public boolean findAccountID(Activity activity, NPCloseListener listener) {
        // Same pattern as signUp: NUIAuth's start answer is returned, and a default close result
        // follows later.
        return NUIAuth.findAccountID(activity, () -> {
            closed(listener, new NXToyResult());
            return Unit.INSTANCE;
        });
    }

    public boolean resetPassword(Activity activity, NPCloseListener listener) {
        // Same pattern as signUp, for the password reset page.
        return NUIAuth.resetPassword(activity, () -> {
            closed(listener, new NXToyResult());
            return Unit.INSTANCE;
        });
    }

    /**
     * A passed challenge answers success with its token under "cfToken"; a failure or cancel
     * answers its error.
     */
    public void verifyHuman(Activity activity, NPListener listener) {
        // A new NUITurnstile is made on each call. Success sends a map result with default error
        // fields and only cfToken. Failure sends a plain result built from code and text, so the
        // caller checks the code before reading cfToken.
        new NUITurnstile().showTurnstileDialog(activity, cfToken -> {
            NXToyMapResult result = new NXToyMapResult();
            result.result.put("cfToken", cfToken);
            listener.onResult(result);
        }, (errorCode, errorText) -> listener.onResult(new NXToyResult(errorCode, errorText)));
    }

    public void getPublicIP(NPListener listener) {
        NXToyAuthManager.getInstance().getPublicIP(listener);
    }

    public void authenticateOtp(Activity activity, NPListener listener) {
        NXToyAuthManager.getInstance().authenticateOtp(activity, listener);
    }

    /**
     * The listener gets the status of the user's trusted devices, or the error of the check (UNKNOWN
     * status).
     */
    public void getTrustedDeviceStatus(NXPTrustedDeviceStatusListener listener) {
        NUITrustedDevice.getInstance().requestStatus(applicationContext, (type, error) -> {
            NXPTrustedDeviceStatusResult result = error == null
                    ? new NXPTrustedDeviceStatusResult()
                    : new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(), error.getDetail());
            // A null type becomes 0 before valueOf, so the result always carries a status, even
            // when the check failed without giving a type.
            result.result.status = NXPTrustedDeviceStatus.valueOf(type == null ? 0 : type.getValue());
            listener.onResult(result);
        });
    }

    /**
     * The listener gets the status when the user closes the settings, or the error that kept them
     * from opening.
     */
    public void showTrustedDeviceSettings(Activity activity, NXPTrustedDeviceSettingsListener listener) {
        NUITrustedDevice.getInstance().showSettings(activity, (type, error) -> {
            NXPTrustedDeviceSettingsResult result = error == null
                    ? new NXPTrustedDeviceSettingsResult()
                    : new NXPTrustedDeviceSettingsResult(error.getCode(), error.getMessage(), error.getDetail());
            // Same mapping as getTrustedDeviceStatus: a null type becomes 0, and the error fields
            // are copied only when an error came.
            result.result.status = NXPTrustedDeviceStatus.valueOf(type == null ? 0 : type.getValue());
            listener.onResult(result);
        });
    }

    /**
     * The listener gets a success result whose errorDetail holds the verification key, or the
     * failure's error.
     */
    public void verifyParentalIdentity(Activity activity, NPVerifyParentalIdentityListener listener) {
        NUIAuth.verifyParentalIdentity(activity, new NUIAuth.VerifyParentalIdentityCallback() {
            @Override
            public void onSuccess(String iivKey) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), "", iivKey));
            }

            @Override
            public void onFailure(NUIError error) {
                listener.onResult(new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            }
        });
    }

    public void showUserConsentPopup(Activity activity, String requiredProvider, NXPUserConsentStateListener listener) {
        // Two callbacks. Success fills the consent state and last update date on a default result.
        // Failure copies the error fields and leaves both unset.
        NUIOperate.Companion.showUserConsentPopup(activity, requiredProvider, (userConsentState, lastUpdateDate) -> {
            NXPUserConsentStateResult result = new NXPUserConsentStateResult();
            result.result.userConsentState = userConsentState;
            result.result.lastUpdateDate = lastUpdateDate;
            listener.onResult(result);
            return Unit.INSTANCE;
        }, error -> {
            listener.onResult(new NXPUserConsentStateResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }

    /**
     * The listener gets the policy's state in its result set, or the error with no result set.
     */
    public void getNexonOpenApiPolicy(Activity activity, NPGetNexonOpenApiPolicyListener listener) {
        new NPNexonOpenApiPolicy().getPolicy(activity, (error, enable) -> {
            // Success uses the SUCCESS code with empty text and detail. An error copies that
            // error's fields.
            NPNexonOpenApiPolicyResult result = error == null
                    ? new NPNexonOpenApiPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "", "")
                    : new NPNexonOpenApiPolicyResult(error.getCode(), error.getMessage(), error.getDetail());
            // The result set is added whenever enable is present, even together with an error, and
            // is absent only when enable is null.
            if (enable != null) {
                result.setResult(new NPNexonOpenApiPolicyResult.ResultSet(enable));
            }
            listener.onResult(result);
        });
    }

    public void setNexonOpenApiPolicy(Activity activity, boolean agree, NPListener listener) {
        // A new policy helper is made on each call; the listener is adapted through legacy.
        new NPNexonOpenApiPolicy().setPolicy(activity, agree, legacy(listener));
    }

    public void showTermsList(Activity activity, String title) {
        NPBasePlate.showTermsList(activity, title);
    }

    // ---------------------------------------------------------------------------------------
    // SNS, friends, share, Facebook
    // ---------------------------------------------------------------------------------------

    public void getFriends(int friendType, String userID, NPListener listener) {
        // This form starts at offset 0; the four-argument form hands on the caller's offset to
        // fetch later pages.
        NXPSNSManager.getInstance().getFriends(applicationContext, friendType, 0, userID, legacy(listener));
    }

    public void getFriends(int friendType, int offset, String userID, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(applicationContext, friendType, offset, userID, legacy(listener));
    }

    /**
     * Shares with no listener: the answer is only logged.
     */
    public void commonShare(Activity activity, int shareType, String link, String msg, String url) {
        NXPSNSManager.getInstance().share(activity, shareType, msg, msg, link, result -> ToyLog.dd("share result : " + result));
    }

    public void commonShare(Activity activity, int shareType, String link, String msg, String url, NPListener listener) {
        NXPSNSManager.getInstance().share(activity, shareType, msg, msg, link, legacy(listener));
    }

    public void snsConnect(Activity activity, int type, NPListener listener) {
        // The int type picks the provider, here and in snsDisconnect and getSnsUserInfo; the
        // manager maps it.
        NXPSNSManager.getInstance().connectToNpsn(activity, type, legacy(listener));
    }

    public void snsDisconnect(Activity activity, int type, NPListener listener) {
        NXPSNSManager.getInstance().disconnectFromNpsn(activity, type, legacy(listener));
    }

    public void getSnsConnectionStatus(Activity activity, NPListener listener) {
        // A single call asks about every provider; the answer comes through the adapted listener.
        NXPSNSManager.getInstance().queryAllConnectionStatus(activity, legacy(listener));
    }

    public void getSnsUserInfo(int type, Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getUserInfo(type, activity, legacy(listener));
    }

    public void getSnsTokenList(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getTokenList(activity, legacy(listener));
    }

    public void fbLogPurchase(double itemPrice, String currencyCode, String itemSku) {
        NXPSNSManager.getInstance().fbLogPurchase(itemPrice, currencyCode, itemSku);
    }

    public void fbLogEvent(String eventName) {
        // The four fbLogEvent forms differ only in whether they carry a value to sum and a
        // parameter string; each goes to the matching manager overload.
        NXPSNSManager.getInstance().fbLogEvent(eventName);
    }

    public void fbLogEvent(String eventName, String parameters) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, parameters);
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum);
    }

    public void fbLogEvent(String eventName, double valueToSum, String parameters) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum, parameters);
    }

    public void fbActivateApp(Application application) {
        NXPSNSManager.getInstance().fbActivateApp(application);
    }

    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().fbFetchDeferredAppLink(activity, legacy(listener));
    }

    public void fbShare(Activity activity, String title, String url, String text, String hashtag, NPListener listener) {
        NXPSNSManager.getInstance().fbShare(activity, title, text, url, hashtag, legacy(listener));
    }

    public void fbGetFriends(int pageSize, NPListener listener) {
        // The page size is handed on with the application context, so no activity is needed.
        NXPSNSManager.getInstance().fbGetFriends(applicationContext, pageSize, legacy(listener));
    }

    public void fbSetIsDebugEnabled(boolean enabled) {
        NXPSNSManager.getInstance().fbSetIsDebugEnabled(enabled);
    }

    public void fbAddPermission(Activity activity, List<String> permissions, int type, NPListener listener) {
        NXPSNSManager.getInstance().fbAddPermission(activity, permissions, type, legacy(listener));
    }

    // ---------------------------------------------------------------------------------------
    // Game platform: achievements, leaderboards
    // ---------------------------------------------------------------------------------------

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, legacy(listener));
    }

    public void setStepsAchievement(Activity activity, String achievementID, int numSteps) {
        // The forms without Immediate take no listener and report nothing. Their Immediate twins
        // report through an adapted listener.
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementID, numSteps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementID, int numSteps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementID, numSteps, legacy(listener));
    }

    public void unlockAchievement(Activity activity, String achievementID) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementID);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementID, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementID, legacy(listener));
    }

    public void incrementAchievement(Activity activity, String achievementID, int numSteps) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementID, numSteps);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementID, int numSteps, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementID, numSteps, legacy(listener));
    }

    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, legacy(listener));
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, legacy(listener));
    }

    public void showLeaderBoard(Activity activity, String leaderboardID, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardID, legacy(listener));
    }

    public void submitScore(Activity activity, String leaderboardID, long score) {
        // Same split as the achievements: submitScore reports nothing, and submitScoreImmediate
        // reports through its listener.
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardID, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardID, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardID, score, legacy(listener));
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int timeSpan, int collectionType, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collectionType, legacy(listener));
    }

    public void connectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().connect(activity, legacy(listener));
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(legacy(listener));
    }

    public void logoutGamePlatform(NPListener listener) {
        // The first argument is null here, and disconnectGamePlatform does not hand on its
        // activity.
        NXPGameCenterManager.getInstance().logout(null, legacy(listener));
    }

    public boolean isEnableGamePlatform() {
        // The answer is the manager's current connection state, read at the moment of the call.
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, legacy(listener));
    }

    // ---------------------------------------------------------------------------------------
    // Banners, today, promotions, event builder, QR code
    // ---------------------------------------------------------------------------------------

    public void showBanner(Activity activity, int bannerType, NPBannerListener listener) {
        NXBannerManager.getInstance().showBanner(activity, bannerType, listener);
    }

    public void getBanners(int screenId, NPListener listener) {
        NXBannerManager.getInstance().getBanners(screenId, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance().showEndingBanner(activity, listener);
    }

    public void showToday(Activity activity, int prefixOfBannerId) {
        // This form is not movable and has no listener; the four-argument form takes both.
        NXBannerManager.getInstance().showToday(activity, prefixOfBannerId, false, null);
    }

    public void showToday(Activity activity, int prefixOfBannerId, boolean isStingMovable, NPTodayListener listener) {
        NXBannerManager.getInstance().showToday(activity, prefixOfBannerId, isStingMovable, listener);
    }

    public void getPromotion(Activity activity, String promotionKey, NPListener listener) {
        // Verification is on in this form; the four-argument form lets the caller turn it off.
        NXBannerManager.getInstance().getPromotion(activity, promotionKey, true, listener);
    }

    public void getPromotion(Activity activity, String promotionKey, boolean enableVerify, NPListener listener) {
        NXBannerManager.getInstance().getPromotion(activity, promotionKey, enableVerify, listener);
    }

    public void showPromotion(Activity activity, String promotionKey, boolean enableVerify, NXPPromotionDisplayListener displayListener, NPListener listener) {
        NXBannerManager.getInstance().showPromotion(activity, promotionKey, enableVerify, displayListener, listener);
    }

    public void closePromotion(Activity activity) {
        NXBannerManager.getInstance().closePromotion(activity);
    }

    public void showEventWeb(Activity activity, String promotionKey) {
        NXBannerManager.getInstance().showEventWeb(activity, promotionKey);
    }

    public void showEventBuilder(Activity activity, NPEventBuilderInfo info, NPEventBuilderListener listener) {
        NPEventBuilder.INSTANCE.showEventBuilder(activity, info, listener);
    }

    /**
     * The listener hears the dialog's close or failure with its error code and message.
     */
    public void showQRCode(Activity activity, NPQRCodeInfo info, NPListener listener) {
        // Every answer, close or failure, becomes a plain result from its code and message, with
        // no tag.
        NUIPromotion.INSTANCE.showQRCode(activity, info, (code, message) -> {
            listener.onResult(new NXToyResult(code, message));
            return Unit.INSTANCE;
        });
    }

    // ---------------------------------------------------------------------------------------
    // Board, web, customer center
    // ---------------------------------------------------------------------------------------

    public void showNotice(Activity activity) {
        // The board manager gets a null close listener.
        NXBoardManager.getInstance().showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener listener) {
        NXBoardManager.getInstance().showNotice(activity, listener);
    }

    public void showBatchNotice(Activity activity, NPCloseListener listener) {
        // The uri from the callback is not put in the result. The result carries only the code,
        // the batch notice screen name and the ShowNotice tag.
        NUIOperate.Companion.showBatchNotice(activity, (uri, errorCode) -> {
            NXToyCloseResult result = new NXToyCloseResult();
            result.errorCode = errorCode;
            result.screenName = NUIOperate.BATCH_NOTICE_SCREEN_NAME;
            result.requestTag = NXToyRequestTag.ShowNotice.getValue();
            if (listener != null) {
                listener.onClose(result);
            }
            return Unit.INSTANCE;
        });
    }

    public void showFAQ(Activity activity) {
        NXBoardManager.getInstance().showFAQ(activity);
    }

    public void showItemProbability(Activity activity) {
        NXBoardManager.getInstance().showItemProbability(activity);
    }

    public void showWeb(Activity activity, String url, String title) {
        // The URL and title are wrapped in an NXPWebInfo, and no close listener is passed. The
        // next form also sets post data.
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        NXBoardManager.getInstance().showWeb(activity, webInfo, null);
    }

    public void showWeb(Activity activity, String url, String title, String postData) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        webInfo.setPostData(postData);
        NXBoardManager.getInstance().showWeb(activity, webInfo, null);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener listener) {
        NXBoardManager.getInstance().showWeb(activity, webInfo, listener);
    }

    /**
     * Closes the web screen shown in the activity this instance last saw; its close listener hears
     * the close.
     */
    public void closeWeb() {
        // Looks up the dialog by NXPWebDialog.TAG in the framework fragment manager of the last
        // activity seen. instanceof is false for a missing fragment, so nothing happens when no
        // web dialog is showing.
        Fragment dialog = currentActivity.get().getFragmentManager().findFragmentByTag(NXPWebDialog.TAG);
        // dismissAllowingStateLoss is used rather than dismiss, so closing after the activity has
        // saved its state does not throw IllegalStateException.
        if (dialog instanceof NXPWebDialog) {
            ((NXPWebDialog) dialog).dismissAllowingStateLoss();
        }
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params) {
        NXBoardManager.getInstance().showHelpCenter(activity, params, null);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params, NPCloseListener listener) {
        NXBoardManager.getInstance().showHelpCenter(activity, params, listener);
    }

    public void showNexonCustomerCenter(Activity activity, Map<String, Object> params, NPCloseListener listener) {
        // The manager's third argument is always null from this form; the caller's params and
        // close listener are handed on.
        NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, null, listener);
    }

    public void showSettlementFund(Activity activity, String fundSeq, String dateFrom, NPListener listener) {
        // dateTo is null in this form; the five-argument form hands on the caller's end date.
        NXBoardManager.getInstance().showSettlementFund(activity, fundSeq, dateFrom, null, listener);
    }

    public void showSettlementFund(Activity activity, String fundSeq, String dateFrom, String dateTo, NPListener listener) {
        NXBoardManager.getInstance().showSettlementFund(activity, fundSeq, dateFrom, dateTo, listener);
    }

    public void showSettlementFund(Activity activity, String fundSeq, List<String> dates, String localeCode, NPListener listener) {
        // This overload takes a list of dates and a locale code instead of a date range.
        NXBoardManager.getInstance().showSettlementFund(activity, fundSeq, dates, localeCode, listener);
    }

    public void showCustomWeb(Activity activity, Rect margin, NPListener listener) {
        // show, goCustomWebUrl and closeCustomWeb all go to the same NXPCustomWebViewManager
        // instance.
        NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
    }

    public void goCustomWebUrl(String url, String postData, NPListener listener) {
        NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
    }

    public void closeCustomWeb(NPListener listener) {
        NXPCustomWebViewManager.getInstance().close(listener);
    }

    public void getPLCCInfo(Activity activity, List<String> urlCallIDs, NXPGetUrlCallSettingsListener listener) {
        NXPUrlCallSettingsManager.getInstance().getPLCCInfo(activity, urlCallIDs, listener);
    }

    public void showPLCC(Activity activity, String urlCallID, NPListener listener) {
        NXPUrlCallSettingsManager.getInstance().showPLCC(activity, urlCallID, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Community, plate, cart, coupon
    // ---------------------------------------------------------------------------------------

    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener resultListener) {
        NPCommunity.Companion.showCommunity(activity, bannerClickListener, closeListener, resultListener);
    }

    public void showCommunity(Activity activity, Map<String, String> params, NPBannerClickListener bannerClickListener, NPCloseListener closeListener, NPListener resultListener) {
        NPCommunity.Companion.showCommunity(activity, params, bannerClickListener, closeListener, resultListener);
    }

    /**
     * Asked with the activity this instance last saw, as the engine's call carries none.
     */
    public void getCommunityAlarmInfo(NXPCommunityAlarmInfoListener listener) {
        // currentActivity.get() is handed on as it is, so this call reaches the manager with
        // whatever activity getInstance(Activity) saw last.
        NPCommunity.Companion.getCommunityAlarmInfo(currentActivity.get(), listener);
    }

    /**
     * No parameters from the engine (null) show the plate with an empty parameter map.
     */
    public void showPlate(Activity activity, int plateType, Map<String, Object> params, NPPlateListener listener) {
        NPBasePlate.showPlate(activity, plateType, params == null ? Collections.emptyMap() : params, listener);
    }

    /**
     * Legacy form: every plate answer goes to plateListener (or firstListener when there is none),
     * and the plate's close also reaches closeListener. The second and third listeners of the old
     * three-button plate get no answers from the current plate.
     */
    public void showPlate(Activity activity, int plateType, Map<String, Object> params, NPCloseListener closeListener,
                          NPListener firstListener, NPListener secondListener, NPListener thirdListener, NPPlateListener plateListener) {
        // Example: a PlateClosed answer with a plateListener goes first to onActionPerformedResult
        // and then, as a close result, to closeListener. With neither plateListener nor
        // firstListener, only the close is reported.
        showPlate(activity, plateType, params, result -> {
            if (plateListener != null) {
                plateListener.onActionPerformedResult(result);
            } else if (firstListener != null) {
                firstListener.onResult(result);
            }
            // Only the PlateClosed tag reaches closeListener; every other answer stops above.
            if (result.requestTag == NXToyRequestTag.PlateClosed.getValue()) {
                closed(closeListener, result);
            }
        });
    }

    public void initCart(Activity activity, String cartCode, NXPInitCartListener listener) {
        // A new NPCart is made on each call. The cart's result is handed to the listener
        // unchanged, and so are those of addCartItem and getCartProductCount.
        new NPCart().initCart(activity, cartCode, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void addCartItem(Activity activity, String nexonSN, List<NPCartItem> cartItems, NPListener listener) {
        new NPCart().addCartItem(activity, nexonSN, cartItems, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void showCart(Activity activity, String nexonSN, NPCloseListener listener) {
        new NPCart().showCart(activity, nexonSN, listener);
    }

    public void getCartProductCount(Activity activity, String nexonSN, NXPGetCartProductCountListener listener) {
        new NPCart().getCartProductCount(activity, nexonSN, result -> {
            listener.onResult(result);
            return null;
        });
    }

    public void redeemCoupon(Context context, NPRedeemCouponInfo info, NPListener listener) {
        // A new NPCoupon is made on each call; the context may be any Context, not only an
        // activity.
        new NPCoupon().redeemCoupon(context, info, listener);
    }

    public void showCouponRedemptionWeb(Activity activity, NPWebRedeemCouponInfo info, NPCloseListener listener) {
        new NPCoupon().showCouponRedemptionWeb(activity, info, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Billing
    // ---------------------------------------------------------------------------------------

    public void billingRequestProducts(List<String> productIds, NPListener listener) {
        // Billing results go to the listener unchanged. All billing calls use the one store made
        // in the constructor.
        store.requestProduct(applicationContext, productIds, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void checkPurchasableItem(String itemCode, NXPBillingCheckPurchasableItemListener listener) {
        store.checkPurchasableItem(applicationContext, itemCode, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, NPListener listener) {
        store.requestPayment(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingPaymentV2(NXPPaymentInfoV2 paymentInfo, Activity activity, NPListener listener) {
        store.requestPaymentV2(activity, paymentInfo, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingRestore(NXPRestoreInfo restoreInfo, boolean restoreConsumedPurchaseHistory, Activity activity, NPListener listener) {
        // The caller's restoreConsumedPurchaseHistory flag is handed on unchanged to the store.
        store.restore(activity, restoreInfo, restoreConsumedPurchaseHistory, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void billingFinishForServerless(String callbackValue, NPListener listener) {
        // Only the caller's callback value identifies what is being finished.
        store.finish(callbackValue, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void openSubscriptionManagement(Activity activity, String productId) {
        store.openSubscriptionManagement(activity, productId);
    }

    public void openPaymentMethodsManagement(Activity activity) {
        store.openPaymentMethodsManagement(activity);
    }

    public void setOutOfAppPurchasesObserver(NXPBillingOutOfAppPurchasesObserver observer) {
        // The observer is handed on with the application context and stays with the facade's
        // single store.
        store.setOutOfAppPurchaseObserver(applicationContext, observer);
    }

    public void getOoapEntitlements(NPGetOoapEntitlementsInfo info, NPGetOoapEntitlementsListener listener) {
        store.getOoapEntitlements(applicationContext, info, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void deliverOoapEntitlement(NPDeliverOoapEntitlementInfo info, NPDeliverOoapEntitlementListener listener) {
        store.deliverOoapEntitlement(applicationContext, info, result -> {
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void requestStoreReview(Activity activity) {
        store.requestStoreReview(activity);
    }

    // ---------------------------------------------------------------------------------------
    // Push, local push, device notifications, policies
    // ---------------------------------------------------------------------------------------

    public void registerPush(NPListener listener) {
        // The token is the one NUIFcmUtil returns at the moment of the call. The answer is tagged
        // RegisterPush.
        NUIPush.Companion.getInstance().registerPush(applicationContext, new NUIFcmUtil().getRegistrationToken(applicationContext),
                error -> {
                    listener.onResult(toResult(error, NXToyRequestTag.RegisterPush.getValue()));
                    return Unit.INSTANCE;
                });
    }

    /**
     * Deletes the device's FCM token and forgets the stored one, so no push reaches this device
     * until the next registration.
     */
    public void unregisterPush(NPListener listener) {
        NUIFcmUtil.Companion.deleteInstanceId(false);
        new NUIFcmUtil().storeRegistrationToken(applicationContext, "");
        // The listener hears an error-free result tagged UnregisterPush right after both steps;
        // nothing from the two steps is reported.
        listener.onResult(toResult(null, NXToyRequestTag.UnregisterPush.getValue()));
    }

    /**
     * Legacy form: registers the SDK's own receiver of local pushes and starts FCM; with pushOn a
     * device token that was made is registered with the push server. The token listener hears the
     * device token, the push listener the status code.
     */
    public void pushInit(Activity activity, boolean pushOn, NXPPushTokenListener pushTokenListener, NPGCMListener pushListener) {
        // Both pushInit forms name the same receiver class by string, so renaming that class
        // breaks them without a compile error.
        new NUINotification().initLocalPush(activity, "kr.co.callalin.npaccount.push.NPFcmMessagingService");
        new NUIFcmUtil().initializeFCM(activity, false, (code, message) -> {
            if (pushTokenListener != null) {
                // The token is read inside the callback, after FCM has answered, whatever the
                // code.
                pushTokenListener.onResult(new NUIFcmUtil().getRegistrationToken(activity));
            }
            if (pushListener != null) {
                pushListener.onResult(code);
            }
            // Example: pushOn true with code SUCCESS registers the token with a null callback, so
            // its outcome reaches neither listener. pushOn false, or any other code, registers
            // nothing.
            if (pushOn && code == NXToyErrorCode.SUCCESS.getCode()) {
                NUIPush.Companion.getInstance().registerPush(activity.getApplicationContext(),
                        new NUIFcmUtil().getRegistrationToken(activity), null);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Registers the SDK's own receiver of local pushes and starts FCM; the listener gets the
     * answer's code and message with the device token.
     */
    public void pushInit(Activity activity, NPPushInitializeListener listener) {
        new NUINotification().initLocalPush(activity, "kr.co.callalin.npaccount.push.NPFcmMessagingService");
        new NUIFcmUtil().initializeFCM(activity, false, (code, message) -> {
            // The token is read after FCM answers. The code and message are set after
            // construction, and the tag is RegisterPush, as in registerPush. The listener must be
            // given.
            NPPushInitializeResult result = new NPPushInitializeResult(
                    new NPPushInitializeResult.ResultSet(new NUIFcmUtil().getRegistrationToken(activity)));
            result.errorCode = code;
            result.errorText = message;
            result.requestTag = NXToyRequestTag.RegisterPush.getValue();
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void getDeviceNotificationStatus(Activity activity, NPDeviceNotificationStatusListener listener) {
        // Answers at once, synchronously, from NotificationManagerCompat; nothing is requested.
        listener.onResult(deviceNotificationStatus(activity));
    }

    /**
     * Opens the app's notification settings; the listener hears the status when the activity
     * comes back to the front.
     */
    public void openDeviceNotificationSettings(Activity activity, NPDeviceNotificationStatusListener listener) {
        // The callback is registered before startActivity so that the return from the settings
        // screen is seen. The activity is already resumed, so registering does not fire at once.
        activity.getApplication().registerActivityLifecycleCallbacks(new NXPActivityLifecycleCallbackAdapter() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // The identity check ignores other activities resuming in between. The callback
                // unregisters itself before reporting, so it reports only once.
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    listener.onResult(deviceNotificationStatus(activity));
                }
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
    }

    private static NPDeviceNotificationStatus deviceNotificationStatus(Context context) {
        // Only two states: enabled notifications give Authorized, anything else gives Denied.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
                ? NPDeviceNotificationStatus.Authorized : NPDeviceNotificationStatus.Denied;
    }

    public void showPushMenu(Activity activity, NPListener listener) {
        // The push setting dialog gets the policy and terms singletons and the auth environment;
        // the fifth argument is null. The answer is tagged ShowPushMenu.
        NUIPush.Companion.getInstance().showPushSettingDialog(activity,
                NXPPolicyManager.getInstance(),
                NXPTermsManager.getInstance(),
                NUIService.getInstance().getAuthenticationEnvironment(),
                null,
                error -> {
                    listener.onResult(toResult(error, NXToyRequestTag.ShowPushMenu.getValue()));
                    return Unit.INSTANCE;
                });
    }

    /**
     * The listener gets the push server's answer with the saved policies under "policies".
     */
    public void getPushPolicy(NPListener listener) {
        NUIPush.Companion.getInstance().getPolicy(applicationContext, (error, policies) -> {
            NXToyMapResult result = new NXToyMapResult(error.getCode(), error.getMessage(), error.getDetail());
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
            // The policies pass through their string form and NPPushPolicies.from to become the
            // public type; setPushPolicy converts back through NUIPushPolicies.from.
            result.result.put("policies", NPPushPolicies.from(policies.toString()));
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    /**
     * A null policies object is handed on as null, which the policy manager refuses.
     */
    public void setPushPolicy(NPPushPolicies policies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(applicationContext,
                policies == null ? null : NUIPushPolicies.from(policies.toString()), legacy(listener));
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, legacy(listener));
    }

    public void getAdMessagePolicy(Activity activity, NXPGetAdMessagePolicyListener listener) {
        // listener::onResult is made at once, so the listener must not be null.
        NXPPolicyManager.getInstance().getAdMessagePolicy(activity, listener::onResult);
    }

    public void setAdMessagePolicy(Activity activity, boolean marketingPushEnabled, NPListener listener) {
        NXPPolicyManager.getInstance().setAdMessagePolicy(activity, marketingPushEnabled, legacy(listener));
    }

    // ---------------------------------------------------------------------------------------
    // Instant messages
    // ---------------------------------------------------------------------------------------

    public void registerInstantMessage(String topic, NPInstantMessageListener listener) {
        // A null listener registers the topic with a null handler. Otherwise each event's name and
        // body fill a new result.
        NXPLivestream.INSTANCE.registerEvent(topic, listener == null ? null : (event, body) -> {
            NPInstantMessageResult result = new NPInstantMessageResult();
            result.getResult().setEventName(event);
            result.getResult().setBody(body);
            listener.onResult(result);
            return Unit.INSTANCE;
        });
    }

    public void subscribeInstantMessage(List<String> topics) {
        // Topics are subscribed one at a time, in list order; the list must not be null.
        // Unsubscribing works the same way.
        for (String topic : topics) {
            NXPLivestream.INSTANCE.subscribe(topic);
        }
    }

    public void unsubscribeInstantMessage(List<String> topics) {
        for (String topic : topics) {
            NXPLivestream.INSTANCE.unsubscribe(topic);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Analytics: event keys and NXLog
    // ---------------------------------------------------------------------------------------

    public void trackingEvent(String eventName) {
        // Event keys always use the application context, as does setEventKeysUserID.
        NUIEventKeys.INSTANCE.trackingEvent(applicationContext, eventName);
    }

    public void trackingEvent(String eventName, Map<String, Object> params) {
        NUIEventKeys.INSTANCE.trackingEvent(applicationContext, eventName, params);
    }

    public void setEventKeysUserID(String userId) {
        NUIEventKeys.INSTANCE.setUserID(applicationContext, userId);
    }

    /**
     * The forms without a listener hand the log on and answer whether NXLog is ready to take it.
     */
    public boolean sendFunnel(String funnelName) {
        // Example: called before NXLog is initialized, the funnel is still handed to sendFunnel,
        // and false is returned. Readiness is read after the hand-off.
        NXPNXLog.INSTANCE.sendFunnel(funnelName, null, null);
        return isNXLogReady();
    }

    public void sendFunnel(String funnelName, NPAnalyticsListener listener) {
        // The forms with a listener return nothing. The outcome reaches the listener through
        // analytics, or goes nowhere when the listener is null.
        NXPNXLog.INSTANCE.sendFunnel(funnelName, null, analytics(listener));
    }

    public boolean sendFunnel(String subCategory, String funnelBody) {
        NXPNXLog.INSTANCE.sendFunnel(subCategory, funnelBody, null);
        return isNXLogReady();
    }

    public void sendFunnel(String subCategory, String funnelBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendFunnel(subCategory, funnelBody, analytics(listener));
    }

    public boolean sendNXLog(String nxLogType, String logBody) {
        NXPNXLog.INSTANCE.sendNXLog(nxLogType, logBody, null);
        return isNXLogReady();
    }

    public void sendNXLog(String nxLogType, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendNXLog(nxLogType, logBody, analytics(listener));
    }

    public boolean sendLog(String type, String logBody) {
        // The enqueue forms follow the same pattern: the boolean form passes a null listener and
        // returns readiness.
        NXPNXLog.INSTANCE.enqueueLog(type, logBody, null);
        return isNXLogReady();
    }

    public void sendLog(String type, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueLog(type, logBody, analytics(listener));
    }

    public boolean sendOnlyOnceLog(String key, String logBody) {
        NXPNXLog.INSTANCE.enqueueLogOnlyOnce(key, logBody, null);
        return isNXLogReady();
    }

    public void sendOnlyOnceLog(String key, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueLogOnlyOnce(key, logBody, analytics(listener));
    }

    public boolean sendStageLog(int stage, String logBody) {
        NXPNXLog.INSTANCE.enqueueStageLog(stage, logBody, null);
        return isNXLogReady();
    }

    public void sendStageLog(int stage, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueStageLog(stage, logBody, analytics(listener));
    }

    public boolean sendErrorLog(int errorCode, String logBody) {
        NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, logBody, null);
        return isNXLogReady();
    }

    public void sendErrorLog(int errorCode, String logBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueErrorLog(errorCode, logBody, analytics(listener));
    }

    public void setNexonAnalyticsUserInfo(String key, String value) {
        // setUserInfo takes no listener and returns nothing, unlike the setters around it.
        NXPNXLog.INSTANCE.setUserInfo(key, value);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String key, String value) {
        NXPNXLog.INSTANCE.setUserExtraInfo(key, value, null);
        return isNXLogReady();
    }

    public void setNexonAnalyticsUserExtraInfo(String key, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setUserExtraInfo(key, value, analytics(listener));
    }

    public boolean setNexonAnalyticsDevLogLevel(int logLevel) {
        NXPNXLog.INSTANCE.setDevLogLevel(logLevel, null);
        return isNXLogReady();
    }

    public void setNexonAnalyticsDevLogLevel(int logLevel, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setDevLogLevel(logLevel, analytics(listener));
    }

    public boolean sendDevLog(int graphicInfo, String devLogBody) {
        NXPNXLog.INSTANCE.sendDevLog(graphicInfo, devLogBody, null);
        return isNXLogReady();
    }

    public void sendDevLog(int graphicInfo, String devLogBody, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.sendDevLog(graphicInfo, devLogBody, analytics(listener));
    }

    public boolean sendSystemInfoLog(String value) {
        NXPNXLog.INSTANCE.enqueueSystemInfoLog(value, null);
        return isNXLogReady();
    }

    public void sendSystemInfoLog(String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.enqueueSystemInfoLog(value, analytics(listener));
    }

    public boolean sendAssignInfoUser(String key, String value) {
        NXPNXLog.INSTANCE.assignInfoUser(key, value, null);
        return isNXLogReady();
    }

    public void sendAssignInfoUser(String key, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.assignInfoUser(key, value, analytics(listener));
    }

    public boolean removeInfoUserLogBody() {
        NXPNXLog.INSTANCE.removeInfoUserLogBody(null);
        return isNXLogReady();
    }

    public void removeInfoUserLogBody(NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.removeInfoUserLogBody(analytics(listener));
    }

    public String getCommonField(String keyName) {
        // Reads a field value from NXLog directly; readiness is not checked here.
        return NXPNXLog.INSTANCE.getCommonField(keyName);
    }

    public boolean setCurrentGameState(String gameState) {
        NXPNXLog.INSTANCE.setCurrentGameState(gameState, null);
        return isNXLogReady();
    }

    public void setCurrentGameState(String gameState, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setCurrentGameState(gameState, analytics(listener));
    }

    public boolean setExtraCommonField(String key, String value) {
        NXPNXLog.INSTANCE.setExtraCommonField(key, value, null);
        return isNXLogReady();
    }

    public void setExtraCommonField(String key, String value, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.setExtraCommonField(key, value, analytics(listener));
    }

    public boolean removeExtraCommonField(String key) {
        NXPNXLog.INSTANCE.removeExtraCommonField(key, null);
        return isNXLogReady();
    }

    public void removeExtraCommonField(String key, NPAnalyticsListener listener) {
        NXPNXLog.INSTANCE.removeExtraCommonField(key, analytics(listener));
    }

    private static boolean isNXLogReady() {
        // The single readiness check behind every boolean form. It is read after the call it
        // reports on.
        return NXPNXLog.INSTANCE.isInitialized$app();
    }

    // ---------------------------------------------------------------------------------------
    // Crashlytics
    // ---------------------------------------------------------------------------------------

    public boolean addCrashlyticsLog(String message) {
        // Each Crashlytics answer is the boolean NXPCrashlytics returns, not NXLog readiness.
        return NXPCrashlytics.getInstance().log(message);
    }

    public boolean setCrashlyticsUserID(String userID) {
        return NXPCrashlytics.getInstance().setUserID(userID, true);
    }

    public boolean setCrashlyticsCustomKey(String key, String value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, int value) {
        // One overload per value type, so each value reaches the matching setCustomKey without
        // boxing or conversion.
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, long value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, float value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, double value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean setCrashlyticsCustomKey(String key, boolean value) {
        return NXPCrashlytics.getInstance().setCustomKey(key, value);
    }

    public boolean recordCrashlyticsException(Throwable ex) {
        return NXPCrashlytics.getInstance().recordException(ex);
    }

    // ---------------------------------------------------------------------------------------
    // Kakao
    // ---------------------------------------------------------------------------------------

    public boolean isKakaoConnectionSupported() {
        return NXPKakaoSocialManager.getInstance().isConnectionSupported();
    }

    public NXPKakaoOptions getKakaoOptions() {
        return NXPKakaoSocialManager.getInstance().getOptions();
    }

    public void setKakaoOptions(NXPKakaoOptions options) {
        NXPKakaoSocialManager.getInstance().setOptions(options);
    }

    public void connectKakao(Activity activity, String kakaoId, String kakaoToken, Map<String, String> gameMetaInfo,
                             NXPGameMetaInfoListener gameMetaInfoListener, NXPKakaoConnectionListener connectionListener) {
        // Both listeners are handed on as given: the meta info listener and the connection
        // listener.
        NXPKakaoSocialManager.getInstance().connect(activity, kakaoId, kakaoToken, gameMetaInfo, gameMetaInfoListener, connectionListener);
    }

    public void disconnectKakao(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().disconnect(activity, listener);
    }

    public void getKakaoConnectionStatus(Activity activity, NXPKakaoConnectionStatusListener listener) {
        NXPKakaoSocialManager.getInstance().getConnectionStatus(activity, listener);
    }

    public void getKakaoUserInfo(Activity activity, NXPKakaoUserInfoListener listener) {
        NXPKakaoSocialManager.getInstance().getUserInfo(activity, listener);
    }

    public void getKakaoFriends(NXPKakaoFriendsListener listener) {
        // Uses the application context, so friends can be fetched without an activity.
        NXPKakaoSocialManager.getInstance().getFriends(applicationContext, listener);
    }

    public void sendKakaoInviteMessage(Activity activity, String templateId, Map<String, String> templateParameter, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendInviteMessage(activity, templateId, templateParameter, listener);
    }

    public void showKakaoMessageSettings(Activity activity, NXPKakaoMessageSettingsListener listener) {
        NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, listener);
    }

    public void createKakaoGuildChat(Activity activity, String recipientIDs, String chatName, String description, String feed,
                                     String memberLimit, String guildMeta, String fileImages, NXPCreateKakaoGuildChatListener listener) {
        // Every chat field travels as a String, including memberLimit; any parsing happens in the
        // manager.
        NXPKakaoSocialManager.getInstance().createGuildChat(activity, recipientIDs, chatName, description, feed, memberLimit, guildMeta, fileImages, listener);
    }

    public void joinKakaoGuildChat(Activity activity, String kakaoId, String guildMeta, String feed, String fileImages, NPListener listener) {
        NXPKakaoSocialManager.getInstance().joinGuildChat(activity, kakaoId, guildMeta, feed, fileImages, listener);
    }

    public void leaveKakaoGuildChat(Activity activity, String kakaoId, String chatRoomId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().leaveGuildChat(activity, kakaoId, chatRoomId, listener);
    }

    public void deleteKakaoGuildChat(Activity activity, String kakaoId, String chatRoomId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().deleteGuildChat(activity, kakaoId, chatRoomId, listener);
    }

    public void updateKakaoGuildChatProfile(Activity activity, String kakaoId, String guildMeta, String feed, String fileImages, NPListener listener) {
        NXPKakaoSocialManager.getInstance().updateGuildChatProfile(activity, kakaoId, guildMeta, feed, fileImages, listener);
    }

    public void sendKakaoGuildChatFeedMessage(Activity activity, String templateId, String templateParameter, String chatRoomId, String feed, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatFeedMessage(activity, templateId, templateParameter, chatRoomId, feed, listener);
    }

    public void sendKakaoGuildChatTemplateMessage(Activity activity, String kakaoId, String templateId, Map<String, String> templateParameter,
                                                  String chatRoomId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().sendGuildChatTemplateMessage(activity, kakaoId, templateId, templateParameter, chatRoomId, listener);
    }

    public void removeKakaoGuildChatUser(Activity activity, String kakaoId, String chatRoomId, String memberId, NPListener listener) {
        NXPKakaoSocialManager.getInstance().removeGuildChatUser(activity, kakaoId, chatRoomId, memberId, listener);
    }

    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakaoSocialManager.getInstance().openKakaoTalkChattingTab(activity, listener);
    }

    // ---------------------------------------------------------------------------------------
    // Game meta info, cloud save
    // ---------------------------------------------------------------------------------------

    public void setGameMetaInfo(Activity activity, String gameId, String featureId, Map<String, String> metaInfo, NXPGameMetaInfoListener listener) {
        // The set, get and delete calls all go to the one NXPGames instance with the game id and
        // feature id given.
        NXPGames.getInstance().setMetaInfo(activity, gameId, featureId, metaInfo, listener);
    }

    public void getGameMetaInfo(Activity activity, String gameId, String featureId, NXPGameMetaInfoListener listener) {
        NXPGames.getInstance().getMetaInfo(activity, gameId, featureId, listener);
    }

    public void deleteGameMetaInfo(Activity activity, String gameId, String featureId, NPListener listener) {
        NXPGames.getInstance().deleteMetaInfo(activity, gameId, featureId, listener);
    }

    public void getCloudSave(Context context, String saveKey, NPGetCloudSaveListener listener) {
        // The result set is built from the callback values even when the error is not success, so
        // the caller checks errorCode before reading them.
        NXPGames.getInstance().getCloudSave(context, saveKey, (guid, fileKey, data, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPGetCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPGetCloudSaveResult.ResultSet(guid, fileKey, data, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void putCloudSave(Context context, String saveKey, String saveData, NPPutCloudSaveListener listener) {
        // Same as getCloudSave: the error fields and the result set are always both filled.
        NXPGames.getInstance().putCloudSave(context, saveKey, saveData, (guid, fileKey, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPPutCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPPutCloudSaveResult.ResultSet(guid, fileKey, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void deleteCloudSave(Context context, String saveKey, NPDeleteCloudSaveListener listener) {
        // Same rule for deletes: the result set is built whatever the error.
        NXPGames.getInstance().deleteCloudSave(context, saveKey, (guid, fileKey, createdAt, modifiedAt, error) -> {
            listener.onResult(new NPDeleteCloudSaveResult(error.getCode(), error.getMessage(), error.getDetail(),
                    new NPDeleteCloudSaveResult.ResultSet(guid, fileKey, createdAt, modifiedAt)));
            return Unit.INSTANCE;
        });
    }

    public void getCloudSaveList(Context context, NPGetCloudSaveListListener listener) {
        NXPGames.getInstance().getCloudSaveList(context, (saveLists, error) -> {
            // convertResult builds the list result from the lists and the error and calls the
            // listener.
            NPGetCloudSaveListListenerKt.convertResult(listener, saveLists, error);
            return Unit.INSTANCE;
        });
    }

    // ---------------------------------------------------------------------------------------
    // Security, screenshots
    // ---------------------------------------------------------------------------------------

    public void getNgsmToken(NXPGetNgsmTokenListener listener) {
        // The factory makes a new security object on each call. When it gives null, no token is
        // requested and the listener is never called.
        NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
        if (security != null) {
            security.getNgsToken(applicationContext, listener);
        }
    }

    public void setNgsDetect(NPNgsListener listener) {
        // Same rule as getNgsmToken: a null security object means no detection listener is set.
        NPNexonGameSecurity security = NPNgsFactory.INSTANCE.createNexonGameSecurity();
        if (security != null) {
            security.setNgsDetect(listener);
        }
    }

    public void uploadScreenshot(Context context, NPUploadScreenshotInfo info, NPListener listener) {
        // The caller's context and upload info go straight to NPScreenshot; the listener hears its
        // answer.
        NPScreenshot.INSTANCE.uploadScreenshot(context, info, listener);
    }

    // ---------------------------------------------------------------------------------------
    // On-demand resources (OBD)
    // ---------------------------------------------------------------------------------------

    public void initializeObd(Context applicationContext, String serverInfoConfigKey, NPListener listener) {
        // Each OBD method's applicationContext parameter hides the field of the same name, so the
        // context the caller passes is used, not the one the facade keeps.
        NPObd.INSTANCE.initialize(applicationContext, serverInfoConfigKey, listener);
    }

    public void checkBuildVersion(Context applicationContext, NPObdCheckBuildVersionResultListener listener) {
        NPObd.INSTANCE.checkBuildVersion(applicationContext, listener);
    }

    public void checkResourceVersion(Context applicationContext, String[] groups, NPObdCheckResourceVersionResultListener listener) {
        NPObd.INSTANCE.checkResourceVersion(applicationContext, groups, listener);
    }

    public void checkResource(Context applicationContext, String[] groups, NPObdCheckResourceProgressListener progressListener,
                              NPObdCheckResourceResultListener resultListener) {
        // Progress and the final result arrive through separate listeners, both handed on as
        // given.
        NPObd.INSTANCE.checkResource(applicationContext, groups, progressListener, resultListener);
    }

    public void downloadResource(Context applicationContext, NPObdDownloadResourceProgressListener progressListener,
                                 NPObdDownloadResourceDownloadedListener downloadedListener, NPObdDownloadResourceResultListener resultListener) {
        // Three listeners are handed on: progress, each finished download, and the final result.
        NPObd.INSTANCE.downloadResource(applicationContext, progressListener, downloadedListener, resultListener);
    }

    public void validateResource(Context applicationContext, String[] groups, NPObdValidateResourceProgressListener progressListener, NPListener listener) {
        NPObd.INSTANCE.validateResource(applicationContext, groups, progressListener, listener);
    }

    public String getResourcePath(Context applicationContext, String resourceName) {
        return NPObd.INSTANCE.getResourcePath(applicationContext, resourceName);
    }

    public void registerForWiFiConnectedNotification(Context applicationContext, String message, long interval) {
        // The message and interval are handed on unchanged with the caller's context.
        NPObd.INSTANCE.registerForWiFiConnectedNotification(applicationContext, message, interval);
    }

    public void openStore(Context applicationContext) {
        NPObd.INSTANCE.openStore(applicationContext);
    }

    public boolean removeAllResource(Context applicationContext) {
        // The boolean is NPObd's answer about removing every resource.
        return NPObd.INSTANCE.removeAllResource(applicationContext);
    }

    public void getExecutionInfo(Context applicationContext, NPObdGetExecutionInfoResultListener listener) {
        NPObd.INSTANCE.getExecutionInfo(applicationContext, listener);
    }
}
