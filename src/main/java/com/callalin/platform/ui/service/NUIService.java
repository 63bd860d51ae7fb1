/*
 * Runs the startup service check for the UI layer and exposes the service flags it stores.
 * enterToy records the callback and context, waits until an advertising ID is cached, then either
 * replays a still-valid cached response or sends an enter request built from the SIM's MNC and
 * MCC. Each response is saved into currentService, inSign and preferences. It then passes through
 * a chain of listeners: exact-alarm prompt, game center connect, livestream init, network
 * sampling, OTP check, ban check, user activity detection and terms/session handling. After that
 * the stored callback receives it. The getters read the saved service, so they return false,
 * UNKNOWN or defaults until a response carrying a service arrives.
 */
package com.callalin.platform.ui.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXPBoltRequestPostmanCache;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.core_ktx.service.internal.EnterToyResultCache;
import com.callalin.platform.auth.util.NXPIdentifierUtil;
import com.callalin.platform.games.Games;
import com.callalin.platform.settings.NXPOptionManager;
import com.callalin.platform.settings.NXPOptions;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.analytics.livestream.NUILivestream;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.ban.NXPBanUserHandler;
import com.callalin.platform.ui.auth.sns.NXPGameCenterManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.push.NUIUserActivityDetection;
import com.callalin.platform.ui.push.NUIUserActivitySharedPreference;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kr.co.callalin.android.util.NXAdsUtil;
import kr.co.callalin.npaccount.auth.request.NXPCheckMaintenanceRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;
import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage;
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLorralorUsage;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.ping.NXPToyPing;

/**
 * Every caller of getInstance shares these four instance fields. A second enterToy made before the
 * first one answers overwrites the pending callback, so the first response to arrive goes to the
 * latest caller and clears it.
 */
public class NUIService implements INXPService {

    /**
     * Set by enterToy and held until handleEnterToyResult takes it. The callback is cleared before
     * it runs, so one enterToy call is answered at most once.
     */
    private EnterToyCallback enterToyCallback;
    /**
     * Assigned in enterToy and read later by requestEnterToy and saveToyBaseInfo, so enterToy must
     * run before either of them.
     */
    private Context applicationContext;

    /**
     * Replaced on every saved response, even with null. While it is null, isLoaded and the
     * use/isAvailable getters return false and getAuthenticationEnvironment returns UNKNOWN.
     */
    private NXToyService currentService;
    /**
     * Sign-up flags from the last saved response. While it is null, both simple sign-up getters
     * return false.
     */
    private NXPToyInSign inSign;

    /**
     * NUIService 싱글톤 객체를 가져온다.
     *
     * @return NUIService 인스턴스
     */
    public static NUIService getInstance() {
        // The holder class is initialized on the first call, so the instance is built lazily and
        // only once per class loader.
        return NUIService.LazyHolder.INSTANCE;
    }

    /**
     * NUIService Lazy Initialize holder.<br>
     */
    private static class LazyHolder {
        /**
         * Created once, when LazyHolder is first touched from getInstance.
         */
        private static final NUIService INSTANCE = new NUIService();
    }

    /**
     * NUIService 의 private 생성자 입니다.
     */
    private NUIService() {
    }

    /**
     * toy.enterToy 결과값을 처리 합니다.<br>
     *
     * @param result 요청 결과
     */
    private void handleEnterToyResult(NXToyResult result) {

        // Normalizes whatever the postman delivered into an EnterToyResult, so the callback type
        // stays fixed.
        EnterToyResult resultToyServer = null;
        if (result instanceof EnterToyResult) {
            resultToyServer = (EnterToyResult) result;

        } else {
            // A non-EnterToyResult result keeps only its error code, text and detail. Its result
            // payload is therefore null for the caller.
            resultToyServer = new EnterToyResult(result.errorCode, result.errorText, result.errorDetail);
        }

        // Runs on every enter result, success or failure, before the callback is invoked.
        NXPService.INSTANCE.fetchGtable(null);

        // Copying and nulling the field first means a callback that starts a new enterToy
        // registers its new callback without it being wiped afterwards.
        EnterToyCallback tempListener = enterToyCallback;
        enterToyCallback = null;
        if (tempListener != null) {
            tempListener.onResult(resultToyServer);
        }
    }

    /**
     * True once a response with a non-null service has been saved. A later response whose service
     * is null turns it back to false, because saveToyBaseInfo assigns the field unconditionally.
     */
    public boolean isLoaded() {
        if (currentService == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 서비스 상태 정보를 서버(NXPToyServer)로 부터 읽어들이고 최신 버전 확인 결과를 리턴 합니다.<br>
     *
     * @param callback 서비스 정보 처리 콜백
     */
    public void enterToy(Activity activity, EnterToyCallback callback) {
        // Stored before any asynchronous work, so the result chain started below can find the
        // callback.
        enterToyCallback = callback;
        applicationContext = activity.getApplicationContext();

        // 초기화 시 사용자 삭제 설정이 켜져 있으면 저장된 사용자 정보를 clear 처리해 줍니다.
        if (NXPApplicationConfigManager.getInstance().getDeleteUserOnInitialize()) {
            // This runs before any request is made, so the session read later in
            // handleEnterToyResultResponse already reflects the cleared user.
            NXToySessionManager.getInstance().onUpdateUser(null);
        }

        // The request waits until an advertising ID is cached. The lambda ignores the value it
        // receives, so the flow continues whatever ID was obtained.
        if (NXStringUtil.isNotEmpty(NXAdsUtil.getCachedAdvertisingId())) {
            requestEnterToyCache(activity);
        } else {
            NXAdsUtil.getAdvertisingIdAfterCaching(applicationContext,
                cachedAdId -> requestEnterToyCache(activity));
        }
    }

    /**
     * Checks the preference-stored response cache first and only goes to the network when there is
     * no cache or it has expired.
     */
    private void requestEnterToyCache(Activity activity) {
        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        String responseCacheString = preferenceController.getCacheEnterToyResultJsonString();
        if (!NXStringUtil.isNullOrBlank(responseCacheString)) {
            EnterToyResultCache responseCache = NXJsonUtil.fromObject(responseCacheString, EnterToyResultCache.class);
            // Example: if nextSendingTime is now + 30000, the cached response is replayed, the log
            // shows 30000 ms remaining, and no network request is made.
            if (responseCache.getNextSendingTime() > System.currentTimeMillis()) {
                ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Remain response cache expire millisecond time is "
                        + (responseCache.getNextSendingTime() - System.currentTimeMillis()) + ", country is " + NXToyCommonPreferenceController.getInstance().getCountry());
                // A replayed response goes through the same processing chain as a live one, so
                // saved flags and prompts are applied again.
                handleEnterToyResultResponse(
                        activity,
                        NXJsonUtil.fromObject(responseCache.getEnterToyResultJsonString(), EnterToyResult.class),
                        this::handleEnterToyResult
                );
                return;
            } else {
                // An expired cache is deleted so it is not parsed again on the next call.
                preferenceController.removeCacheEnterToyResultJsonString();
            }
        }

        requestEnterToy(activity);
    }

    private void requestEnterToy(Activity activity) {
        NXToyCommonPreferenceController prefsController = NXToyCommonPreferenceController.getInstance();

        // The raw strings are kept for the preferences. The int copies are what the request is
        // built from.
        final String mnc, mcc;
        int mnc_int = 0;
        int mcc_int = 0;

        mnc = NXPTelephonyUtil.getMnc(applicationContext);
        mcc = NXPTelephonyUtil.getMcc(applicationContext);

        // 둘 중 하나라도 파싱에 실패하면 모두 0 으로 요청합니다.
        try {
            // The parsed MNC goes into a local and is copied to mnc_int only after MCC has also
            // parsed. Example: mnc "05" with mcc "abc" throws on the MCC, leaving both ints 0 as
            // the request values.
            int parsedMnc = mnc == null ? 0 : Integer.parseInt(mnc);
            mcc_int = mcc == null ? 0 : Integer.parseInt(mcc);
            mnc_int = parsedMnc;
        } catch (Exception e) {
            // EMPTY
        }

        // The raw strings are saved even when parsing failed or returned null, so the preferences
        // can differ from the values sent.
        prefsController.setMNC(mnc);
        prefsController.setMCC(mcc);

        NXToyEnterToyRequest request = new NXToyEnterToyRequest(mnc_int, mcc_int);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            // The postman result is cast directly, so this callback relies on the request
            // producing an EnterToyResult.
            EnterToyResult enterToyResult = (EnterToyResult) result;
            final NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(enterToyResult.errorCode);
            // Only the maintenance and too-busy codes are cached. Every other outcome skips
            // caching, and each later call will reach the network again.
            switch (errorCode) {
                case TOYSERVER_CONSOLE_MAINTENANCE:
                case TOYSERVER_TOO_BUSY:
                    // The current time becomes the cache entry's nextSendingTime.
                    // requestEnterToyCache compares it with the time of a later call to decide
                    // whether to replay.
                    long expireTimeMillis = System.currentTimeMillis();
                    EnterToyResultCache cache = new EnterToyResultCache(expireTimeMillis, NXJsonUtil.toJsonString(enterToyResult));
                    prefsController.setCacheEnterToyResultJsonString(NXJsonUtil.toJsonString(cache));
                    ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Set expire millisecond time is "
                            + expireTimeMillis + ", country is " + prefsController.getCountry());
                    break;
                default:
                    break;
            }
            // Cached or not, the live result continues into the same handling chain.
            handleEnterToyResultResponse(activity, enterToyResult, this::handleEnterToyResult);
        });
    }

    /**
     * Saves the server data, then builds the listener chain around the handler argument and starts
     * it at the exact-alarm step. The result arrives at handler only after every wrapper has
     * forwarded it.
     */
    private void handleEnterToyResultResponse(Activity activity, EnterToyResult result, NUILegacyListener handler) {
        // Saving happens before the chain starts because the OTP step calls back into
        // getInstance().useNexonOTP() and related getters, which read currentService.
        if (result.result != null) {
            saveToyBaseInfo(result.result);

            if (currentService != null) {
                // Example: with buildVer 2 and enablePlexLogging false, both loggers stop sending
                // to the server. With any other buildVer, both send regardless of the flag.
                if (currentService.buildVer == 2) {
                    ToyLog.setSendToServer(result.result.enablePlexLogging);
                } else {
                    ToyLog.setSendToServer(true);
                }

                boolean isEnableLogToServer;
                if (currentService.buildVer == 2 && !result.result.enablePlexLogging) {
                    isEnableLogToServer = false;
                } else {
                    isEnableLogToServer = true;
                }
                com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setSendToServer(isEnableLogToServer);
            }
        }

        // The login type is captured now, before any sign-out the chain may trigger, so the ban
        // log and the game center step see the type from before processing.
        int currentLoginType = NXToySessionManager.getInstance().getSession().getType();
        NXToyCommonPreferenceController prefsController = NXToyCommonPreferenceController.getInstance();
        NXToySession currentSession = NXToySessionManager.getInstance().getSession();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

        // 실제 EnterToyResult 를 처리 합니다.
        handler = new EnterToyResultHandler(activity, handler);

        // The parameter has just been reassigned, so a final copy is needed for the lambdas below
        // to capture it.
        final NUILegacyListener finalHandler = handler;
        // Despite its name, this step runs user activity detection, not livestream setup. It sits
        // between the ban check and EnterToyResultHandler.
        NUILegacyListener livestreamInitializationDecorator = response -> {
            // result.result is checked for null, as in the block above; activity detection runs
            // only when collection is enabled and a push notification
            // config is present.
            if (result.result != null && result.result.service != null && result.result.service.useCollectUserActivity == 1 && result.result.service.userActivityDataPushNotification != null) {
                // The chain resumes only from the detection completion callback, so the final
                // result depends on that callback firing.
                NUIUserActivityDetection activityDetection = new NUIUserActivityDetection();
                activityDetection.requestActivityDetection(activity,
                        result.result.service.userActivityDataPushNotification.getNotificationType(),
                        NXJsonUtil.toJsonString(result.result.service.userActivityDataPushNotification.getChangePoints()),
                        () -> {
                            finalHandler.onResult(response);
                            return Unit.INSTANCE;
                        });
            } else {
                finalHandler.onResult(response);
            }
        };

        //밴 정지 유저체크
        NXPBanUserHandler banUserHandler = new NXPBanUserHandler(activity, (bBanUser, response) -> {
            // A banned user is signed out first. Any sign-out error is only logged, and the chain
            // continues with an auth-not-valid result in place of the server response.
            if (bBanUser) {
                NUIAuth.internalSignOut(requestError -> {
                    ToyLog.d("currentLoginType : " +
                            currentLoginType + ", internalSignOut error: " + requestError);

                    Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
                    String errorMessage = localizedContext.getString(R.string.npres_get_userinfo_fail);
                    int errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    // The localized user-info failure text is used for both errorText and
                    // errorDetail.
                    EnterToyResult errorResult = new EnterToyResult(errorCode, errorMessage, errorMessage);
                    livestreamInitializationDecorator.onResult(errorResult);

                    return null;
                });
            } else {
                livestreamInitializationDecorator.onResult(response);
            }
        });

        // The OTP step wraps the ban handler, so the ban check sees the OTP decision's result, not
        // necessarily the server's.
        NexonOTPDecorator nexonOTPDecorator = new NexonOTPDecorator(banUserHandler, activity.getApplicationContext());

        // Seeds are built from the service ID, advertising ID and current session user ID as they
        // stand when the chain is built.
        final UserNetworkQualityMeasurementDecorator userNetworkQualityMeasurementListener =
                new UserNetworkQualityMeasurementDecorator(nexonOTPDecorator,
                        activity,
                        serviceId,
                        prefsController.getAdvertisingId(),
                        currentSession.getUserId());

        // Null when there is no result payload or no service, and in that case the livestream step
        // passes the result straight through.
        NXPLivestreamUsage livestreamUsage = result.result == null || result.result.service == null
                ? null : result.result.service.livestreamUsage;
        // Listener order from here: livestream init, network sampling, OTP check, ban check,
        // activity detection, EnterToyResultHandler, then the handler passed in.
        NUILegacyListener livestreamInitializationWrappedResultHandler = new LivestreamInitializationDecorator(
                activity.getApplicationContext(),
                livestreamUsage,
                userNetworkQualityMeasurementListener
        );

        // thirdparty account pre process
        NUILegacyListener thirdPartyAccountPreProcess = new ThirdPartyAccountPreProcess(activity,
                livestreamInitializationWrappedResultHandler,
                currentLoginType);

        // Entry point of the chain. The exact-alarm prompt runs first, then the game center
        // connect step, then the wrappers built above.
        new ExactAlarmActivateDecorator(activity, thirdPartyAccountPreProcess)
                .onResult(result);
    }

    /**
     * Requires the service flag and a KRPC or TPA environment. useNexonOTP checks only the flag.
     */
    public boolean isAvailableNexonOTP() {
        if (currentService == null) {
            return false;
        }

        final NXPAuthenticationEnvironment authenticationEnvironment
                = getAuthenticationEnvironment();

        // Example: with useNexonOTP 1 but an ARENA environment, this returns false while
        // useNexonOTP() returns true.
        return currentService.useNexonOTP == 1 && (authenticationEnvironment == NXPAuthenticationEnvironment.KRPC || authenticationEnvironment == NXPAuthenticationEnvironment.TPA);
    }

    @Override
    public boolean useNexonOTP() {
        if (currentService == null) {
            return false;
        }

        return currentService.useNexonOTP == 1;
    }

    /**
     * Combines the service flag with the ARENA environment. The OTP decorator uses it to choose
     * between the 2FA and OTP queries.
     */
    public boolean isAvailableArena2FA() {
        if (currentService == null) {
            return false;
        }

        final NXPAuthenticationEnvironment authenticationEnvironment = getAuthenticationEnvironment();

        // Goes through useArena2FA, so a missing service yields false even without the guard
        // above.
        return useArena2FA() && authenticationEnvironment == NXPAuthenticationEnvironment.ARENA;
    }

    @Override
    public boolean useArena2FA() {
        if (currentService == null) {
            return false;
        }

        return currentService.useArena2FA == 1;
    }

    @Override
    public boolean useKrpcSimpleSignUp() {
        if (inSign == null) {
            return false;
        }

        return inSign.useKrpcSimpleSignup == 1;
    }

    @Override
    public boolean useArenaSimpleSignUp() {
        if (inSign == null) {
            return false;
        }

        return inSign.useArenaSimpleSignup == 1;
    }

    /**
     * Copies the response into fields and preferences. It also needs applicationContext from
     * enterToy for the user activity preference.
     */
    private void saveToyBaseInfo(EnterToyResult.ResultSet enterToyResultSet) {

        ToyLog.d("Save enterToyResult.");

        // Assigned even when null, which clears the previous service and makes the getters fall
        // back to their defaults.
        currentService = enterToyResultSet.service;
        NXToyCommonPreferenceController prefsController = NXToyCommonPreferenceController.getInstance();

        // Integer flags are stored as booleans, with only the value 1 counting as true.
        if (currentService != null) {
            prefsController.setServiceTitle(currentService.title);
            prefsController.setLoginUIType(currentService.loginUIType);

            prefsController.setNxkATL(currentService.nxkATL);

            prefsController.setServiceClientId(currentService.clientId);
            prefsController.setUseMemberships(NXJsonUtil.toJsonString(currentService.useMemberships));

            prefsController.setPolicyApiVer(currentService.policyApiVer);
            prefsController.setTermsApiVer(currentService.termsApiVer);

            prefsController.setUseTPA(currentService.useTPA == 1);
            prefsController.setUseGbNpsn(currentService.useGbNpsn == 1);
            prefsController.setUseGbKrpc(currentService.useGbKrpc == 1);
            prefsController.setUseGbArena(currentService.useGbArena == 1);
            prefsController.setUseGbJppc(currentService.useGbJppc == 1);
            prefsController.setUseMintrocket(currentService.useMintrocket == 1);
            prefsController.setUseGamania(currentService.useGamania == 1);

            // toyBanDialog 사용 여부 정보 Pref 저장
            prefsController.setUseBanDialog(currentService.useToyBanDialog == 1);
            prefsController.setNkMemberAccessCode(currentService.nkMemberAccessCode);

            // arena 서비스 - 지역 정보 전달 여부 정보 Pref 저장
            prefsController.setUseArenaCSByRegion(currentService.useArenaCSByRegion == 1);

            prefsController.setUsePlayNow(currentService.usePlayNow == 1);

            // The detection switch is persisted here and read again on later starts through the
            // shared preference.
            NUIUserActivitySharedPreference userActivitySharedPreference = new NUIUserActivitySharedPreference(applicationContext);
            userActivitySharedPreference.setEnableActivityDetection(currentService.useCollectUserActivity == 1);
        }

        // Replaced on each response, including with null.
        inSign = enterToyResultSet.insign;

        // An absent banner leaves the previously stored banner in place instead of clearing it.
        if (enterToyResultSet.endBanner != null) {
            prefsController.setEndingBanner(NXJsonUtil.toJsonString(enterToyResultSet.endBanner));
        }

        // country code 설정
        String enterToyCountry = enterToyResultSet.country;
        // setCountry runs only while the stored init flag is the empty string. The initial country
        // is written once, and the flag is then updated to the latest server country. Example:
        // first run with flag "" and server "KR" sets country KR. A later "JP" leaves the country
        // alone but sets the flag to JP.
        if (NXStringUtil.isNotEmpty(enterToyCountry)) {
            if ("".equals(prefsController.getInitCountryFlag())) {
                prefsController.setCountry(enterToyCountry);
            }

            if ("".equals(prefsController.getInitialCountry())) {
                prefsController.setInitialCountry(enterToyCountry);
            }
            prefsController.setInitCountryFlag(enterToyCountry);
        }

        // Written unconditionally, so a null region from the server overwrites the stored one.
        prefsController.setUserArenaRegion(enterToyResultSet.userArenaRegion);

        // Mintrocket 일 경우 UseNexonCI 플래그를 Off 처리 합니다.
        if (getAuthenticationEnvironment() == NXPAuthenticationEnvironment.MINTROCKET) {
            // Runs after currentService is updated, so the environment check reflects this
            // response. It writes the option back through setUseNexonCI(false).
            NXPOptions options = NXPOptionManager.getInstance().getOptions();
            options.setUseNexonCI(false);
            NXPOptionManager.getInstance().setOptions(options);
        }
    }

    /**
     * 선택한 서비스의 현재 서버 상태 정보를 리턴한다.(async)
     *
     * @param context 요청 context 값
     * @param gameServerCode 게임서버 코드
     * @param callback 결과 값 콜백
     */
    public void checkMaintenance(Context context, String gameServerCode, CheckMaintenanceCallback callback) {
        // Error messages are taken from a localized context, so they follow the UI locale rather
        // than the caller's context.
        context = NUILocaleManager.localizedContext(context);
        // The session is checked before the server code, so an invalid session reports
        // auth-not-valid even when the code is also empty.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            callback.onResult(new CheckMaintenanceResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    context.getString(R.string.npres_get_userinfo_fail)));
        } else if (NXStringUtil.isNullOrEmpty(gameServerCode)) {
            // Null and empty codes both fail here without any request being made.
            callback.onResult(new CheckMaintenanceResult(
                    NXToyErrorCode.CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE.getCode(),
                    context.getString(R.string.npres_check_maintenance_invalid_game_server_code)));
        } else {
            // The game server code is recorded globally before the request is sent, even if the
            // request later fails.
            Games.getInstance().setGameServerCode(gameServerCode);

            final NXPCheckMaintenanceRequest request = new NXPCheckMaintenanceRequest();

            // The cached postman takes the server code as an extra key alongside the request.
            NXPBoltRequestPostmanCache.getInstance().postRequest(request, gameServerCode, result -> {
                // Any other result type is reduced to its error code and text, so the callback
                // always receives a CheckMaintenanceResult.
                callback.onResult((result instanceof CheckMaintenanceResult)
                        ? (CheckMaintenanceResult) result
                        : new CheckMaintenanceResult(result.errorCode, result.errorText));
            });
        }

    }

    /**
     * 지역 및 사용자의 계정에 대해 탈퇴를 지원하고 있는지 여부를 가져옵니다.
     *
     * @return ARENA/KRPC/MINTROCKET 이거나, TPA 이고 탈퇴가 허용된 경우 true 를 반환한다.
     */
    public boolean canDeleteAccount() {
        // Calls the singleton rather than this, which is the same instance, so it reads the same
        // currentService.
        NXPAuthenticationEnvironment currentAuthenticationEnvironment
                = getInstance().getAuthenticationEnvironment();

        // UNKNOWN and every environment not listed, such as GAMANIA, JPPC and TOYNPSN, fall to
        // false.
        switch (currentAuthenticationEnvironment) {
            case KRPC:
                return true;

            case ARENA:
                return true;

            case TPA:
                // For TPA the answer comes from app configuration instead of from the server
                // response.
                return NXPApplicationConfigManager.getInstance()
                        .getNexonAccountWithdrawalEnabled();

            case MINTROCKET:
                return true;

            default:
                return false;
        }
    }

    /**
     * 지역 및 사용자의 KRPC/TPA 계정에 대해 탈퇴를 지원하고 있는지 여부를 가져옵니다.
     *
     * @return KRPC 이거나, TPA 이고 탈퇴가 허용된 경우 true 를 반환한다.
     */
    @Override
    public boolean canDeleteKRPCAccount() {
        // Narrower than canDeleteAccount because ARENA and MINTROCKET return false here.
        switch (getAuthenticationEnvironment()) {
            case KRPC: {
                return true;
            }

            case TPA: {
                // Same configuration flag that canDeleteAccount uses for TPA.
                return NXPApplicationConfigManager.getInstance()
                        .getNexonAccountWithdrawalEnabled();
            }

            default: {
                return false;
            }
        }
    }

    /**
     * 지역 및 사용자의 ARENA 계정에 대해 탈퇴를 지원하고 있는지 여부를 가져옵니다.
     *
     * @return ARENA 일 때 true 를 반환한다.
     */
    @Override
    public boolean canDeleteGlobalAccount() {
        // True only when the environment resolves to ARENA, so the Korea and Japan checks in
        // getAuthenticationEnvironment can override it.
        return getAuthenticationEnvironment() == NXPAuthenticationEnvironment.ARENA;
    }

    /**
     *
     * @return 로그인 환경 타입 반환
     */
    @Override
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {

        // This is logged on every call made before a service is saved.
        if (currentService == null) {
            ToyLog.e("service information not found");
            return NXPAuthenticationEnvironment.UNKNOWN;
        }

        // Gamania takes precedence over every other flag, then Mintrocket.
        if (currentService.useGamania == 1) {
            return NXPAuthenticationEnvironment.GAMANIA;
        }

        if (currentService.useMintrocket == 1) {
            return NXPAuthenticationEnvironment.MINTROCKET;
        }

        // When useGbNpsn is off, the choice is only TPA or TOYNPSN, and the device country is not
        // consulted.
        if (currentService.useGbNpsn != 1) {
            if (currentService.useTPA == 1) {
                return NXPAuthenticationEnvironment.TPA;
            } else {
                return NXPAuthenticationEnvironment.TOYNPSN;
            }
        }

        // The device country is used only when region lock is off.
        NXPLocale.COUNTRY currentCountry = NXPDevice.getCountry();

        // Example: useGbKrpc 1, useGbJppc 1, useRegionLock 0, device in Japan. KRPC fails the
        // country test, JPPC passes, and the result is JPPC. With region lock 1, KRPC wins
        // whatever the country.
        if (currentService.useGbKrpc == 1 && (currentService.useRegionLock == 1
                || currentCountry == NXPLocale.COUNTRY.Korea)) {
            return NXPAuthenticationEnvironment.KRPC;

        } else if (currentService.useGbJppc == 1 && (currentService.useRegionLock == 1
                || currentCountry == NXPLocale.COUNTRY.Japan)) {
            return NXPAuthenticationEnvironment.JPPC;

        } else if (currentService.useGbArena == 1) {
            // ARENA is chosen whenever its flag is set and neither regional check matched,
            // whatever the device country.
            return NXPAuthenticationEnvironment.ARENA;

        } else {
            // Logs the flags that led to the fallback before returning TOYNPSN.
            ToyLog.d(
                    "enterToy server response, useGbKrpc:" + currentService.useGbKrpc +
                            ", useGbJppc:" + currentService.useGbJppc +
                            ", useGbArena:" + currentService.useGbArena +
                            ", useMintrocket:" + currentService.useMintrocket +
                            ", membershipList:" + currentService.useMemberships
            );
            return NXPAuthenticationEnvironment.TOYNPSN;
        }
    }

    /**
     * Returns a new all-zero usage object when there is no service or no usage, so callers never
     * receive null from here.
     */
    public NXPLorralorUsage getLorralorUsage() {
        if (currentService != null && currentService.lorralorUsage != null) {
            return currentService.lorralorUsage;
        }

        return new NXPLorralorUsage(0, 0, 0);
    }

    @Override
    public String getAppAppAuthLoginIconUrl() {
        // Falls back to an empty string instead of null.
        if (currentService != null && currentService.appAppAuthLoginIconUrl != null) {
            return currentService.appAppAuthLoginIconUrl;
        }

        return "";
    }

    /**
     * 초기화 결과 콜백
     * <br><br>
     */
    @FunctionalInterface
    public interface EnterToyCallback {
        /**
         * Receives either a server result or a wrapped error with a null payload, and runs from
         * whichever thread finishes the chain.
         */
        void onResult(final EnterToyResult result);
    }

    /**
     * 점검 정보 확인 콜백
     * <br><br>
     */
    public interface CheckMaintenanceCallback {
        /**
         * Always receives a CheckMaintenanceResult, including for the two local validation
         * failures.
         */
        void onResult(final CheckMaintenanceResult result);
    }

    /**
     * Chain step that, after a successful enter with no valid session but a saved auto sign-in
     * identity, asks the server for the user's security state. It then replaces the result with an
     * OTP-required or auth-failure outcome.
     */
    private static class NexonOTPDecorator implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final Context context;

        private NexonOTPDecorator(NUILegacyListener listener, Context context) {
            this.listener = listener;
            // Only the application context is kept, so the step does not hold on to an activity
            // while the security query runs.
            this.context = context.getApplicationContext();
        }

        /**
         * 자동 로그인 대상 유저의 보안 정보를 확인하여 OTP 인증이 필요한지 판단합니다.
         *
         * @param result 인증요청 결과
         */
        @Override
        public void onResult(final NXToyResult result) {
            final NXToySessionManager sessionManager = NXToySessionManager.getInstance();
            // Failures are passed through untouched, so the OTP check runs only on a successful
            // enter.
            final boolean isSuccess = result.errorCode == NXToyErrorCode.SUCCESS.getCode();

            if (!isSuccess) {
                listener.onResult(result);
                return;
            }

            // A user who already has a valid session skips the OTP step entirely.
            final NXToySession validSession = sessionManager.getValidSession();
            if (validSession != null) {
                listener.onResult(result);
                return;
            }

            // Both identifiers come from the saved OTP session. The memberSN feeds the OTP query,
            // and the platform user ID feeds the arena 2FA query.
            final long memberSNForAutoSignIn = sessionManager.getOtpUserSession().getMemberSNForAutoSignIn();
            final String platformUserIdForAutoSignIn = sessionManager.getOtpUserSession().getPlatformUserIdForAutoSignIn();

            final NUIService nuiService = NUIService.getInstance();
            // Uses the flag-only getters, so the environment is not checked at this point.
            // isAvailableArena2FA, checked later, does consider it.
            final boolean isAvailableNexonOTP =
                    nuiService.useNexonOTP() || nuiService.useArena2FA();
            // Example: memberSN 0 with a null platform ID counts as not saved, and the result
            // passes through. memberSN 123 alone is enough to continue.
            final boolean isNotSavedOtpUserSession = memberSNForAutoSignIn == 0
                    && NXStringUtil.isNullOrEmpty(platformUserIdForAutoSignIn);
            if (!isAvailableNexonOTP || isNotSavedOtpUserSession) {
                listener.onResult(result);
                return;
            }

            //자동로그인 유저 정보 && isAvailableOTP, isAvailableArena2FA
            final Function1<NXToyResult, Unit> getUserSecurityInfoListener = getUserSecurityInfoResult -> {
                // The tag is overwritten so downstream listeners see the result as an enter
                // request rather than a security query.
                getUserSecurityInfoResult.requestTag = NXToyRequestTag.EnterToy.getValue();

                // A failed query becomes the chain's result, keeping its code, text and detail.
                if (getUserSecurityInfoResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new EnterToyResult(getUserSecurityInfoResult.errorCode,
                            getUserSecurityInfoResult.errorText, getUserSecurityInfoResult.errorDetail));
                    return null;
                }

                NXToyGetUserSecurityInfoResult securityInfoResult =
                        (NXToyGetUserSecurityInfoResult) getUserSecurityInfoResult;
                int securityState = securityInfoResult.result.securityState;
                // Users who are not OTP users, or who are arena email users, have their stored
                // user cleared and receive auth-not-valid. Any other state yields the need-OTP
                // code.
                if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.NOT_OTP_USER.getValue()
                        || securityState == NXToyGetUserSecurityInfoResult.SecurityState.ARENA_EMAIL_USER.getValue()) {
                    sessionManager.onUpdateUser(null);
                    final Context localizedContext = NUILocaleManager.localizedContext(context);
                    final String errorMessage = localizedContext.getString(R.string.npres_get_userinfo_fail);
                    listener.onResult(new EnterToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.value, errorMessage, errorMessage));
                    return null;
                }

                listener.onResult(new EnterToyResult(NXToyErrorCode.NEED_OTP_AUTHENTICATION.value,
                        "Need to Nexon OTP Authentication",
                        "Need to Nexon OTP Authentication"));
                return null;
            };

            // The same device identifier is sent on both query paths.
            final String deviceUniqueId = NXPIdentifierUtil.getOtpDeviceIdentifier(context);
            // The arena 2FA query is chosen only when the environment is ARENA. Every other case
            // uses the OTP query with a newly generated auth ID.
            if (nuiService.isAvailableArena2FA()) {
                NXPAuth.INSTANCE.getArenaUserSecurityInfo(platformUserIdForAutoSignIn, deviceUniqueId, getUserSecurityInfoListener);
            } else {
                final String otpAuthId = NXPIdentifierUtil.generateOtpAuthIdentifier();
                NXPAuth.INSTANCE.getUserSecurityInfo(otpAuthId, memberSNForAutoSignIn, deviceUniqueId, getUserSecurityInfoListener);
            }
        }
    }

    /**
     * Chain step that connects the game center manager before continuing, but only for game center
     * logins or for Google logins with the Google-instead-of-GCID option on.
     */
    private static class ThirdPartyAccountPreProcess implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final int currentLoginType;
        /**
         * A weak reference, so a finished activity can be collected and the step then skips the
         * connect.
         */
        private final WeakReference<Activity> activityRef;

        private ThirdPartyAccountPreProcess(Activity activity, NUILegacyListener listener, int loginType) {
            this.listener = listener;
            this.currentLoginType = loginType;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResult(NXToyResult result) {
            // Every other login type passes straight through without touching the activity.
            if (currentLoginType != NXToyLoginType.LoginTypeGameCenter.getValue() &&
                !isFastLogin(currentLoginType)) {
                listener.onResult(result);
                return;
            }

            // A missing, finishing or destroyed activity skips the connect but still continues the
            // chain.
            final Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                listener.onResult(result);
                return;
            }

            // thirdParty PlayGames 연결
            NXPGameCenterManager.getInstance().connect(activity, (connectResult) -> {
                // The connect result is ignored, and the original enter result always continues.
                listener.onResult(result);
            });
        }

        /**
         * fastlogin 여부 확인
         *
         * @param loginType loginType
         * @return fastlogin true
         */
        private boolean isFastLogin(int loginType) {
            final NXPOptions options = NXPOptionManager.getInstance().getOptions();
            final boolean isGoogleSignInInsteadOfGcidLogin = options.isGoogleSignInInsteadOfGcidLogin();
            // Both conditions must hold: a Google login type and the option set in NXPOptions at
            // the time of the call.
            return loginType == NXToyLoginType.LoginTypeGoogle.getValue() && isGoogleSignInInsteadOfGcidLogin;
        }
    }

    /**
     * Chain step that may ask the user, once, to grant exact-alarm scheduling before continuing.
     * It does this only when the service enables it, on API 31 or newer, while the permission is
     * missing.
     */
    private static class ExactAlarmActivateDecorator implements com.callalin.platform.ui.legacy.compatible.NUILegacyListener {

        private final WeakReference<Activity> activityWeakReference;

        private final NUILegacyListener listener;

        public ExactAlarmActivateDecorator(Activity activity, NUILegacyListener listener) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Stays false for results that are not EnterToyResult, so those always pass through.
            boolean isUseExactAlarmActivation = false;
            if (result instanceof EnterToyResult) {

                final NXToyService service = ((EnterToyResult) result).result == null
                        ? null : ((EnterToyResult) result).result.service;
                // A result with no payload or no service skips the prompt.
                if (service == null) {
                    listener.onResult(result);
                    return;
                }

                if (service.useExactAlarmActivation == 1) {
                    isUseExactAlarmActivation = true;
                }
            }

            // Checked before the alarm service is fetched, so a gone activity never reaches
            // getSystemService.
            final Activity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                listener.onResult(result);
                return;
            }

            final AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            NXToyCommonPreferenceController prefHelper = NXToyCommonPreferenceController.getInstance();
            // Once set, by dismissing the dialog, the prompt is never shown again, whatever answer
            // was given.
            boolean isChecked = prefHelper.getExactAlarmChecked();

            // canScheduleExactAlarms exists only from Android S, so the version check must come
            // before the call below.
            if (!isUseExactAlarmActivation || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                listener.onResult(result);
                return;
            }

            // If the permission is already granted, no dialog is shown and the checked flag is
            // left untouched.
            boolean isAlarmActivate = alarmManager.canScheduleExactAlarms();

            // Example: flag off, permission denied, API 33, and the dialog appears. Declining or
            // agreeing both dismiss it, set the checked flag and continue the chain.
            if (!isChecked && !isAlarmActivate) {
                final Context context = NUILocaleManager.localizedContext(activity.getApplicationContext());
                final String descText = context.getString(R.string.npres_exact_alarm_permission_desc);
                final String highlightText = context.getString(R.string.npres_exact_alarm_permission_desc_highlight);
                // The notice line is prefixed with a reference mark and later rendered smaller by
                // getSpannableStringBuilder.
                final String noticeText = "※ " + context.getString(R.string.npres_exact_alarm_permission_desc_sub);

                final SpannableStringBuilder spannable
                        = getSpannableStringBuilder(descText,
                                                    noticeText,
                                                    highlightText);

                // The chain is paused from here and resumes only from the dismiss listener.
                NUIAlertDialog dialog = new NUIAlertDialog(activity);
                dialog.setSpannable(spannable);
                dialog.setPositiveButton(context.getString(R.string.npterms_agree_btn), new NUIClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {

                        // Opens the system screen for this permission. NEW_TASK is added because
                        // the activity is launched from the dialog's click handler.
                        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    }
                });
                // No click action is given, so declining relies on the dismiss listener alone to
                // continue.
                dialog.setNegativeButton(context.getString(R.string.npterms_disagree_btn),null);

                // The dismiss listener is the single continuation point for both buttons, and it
                // marks the prompt as shown.
                dialog.setOnDismissListener(ee -> {
                    prefHelper.setExactAlarmChecked(true);
                    listener.onResult(result);
                });
                dialog.create();
                dialog.show();

            } else {
                listener.onResult(result);
            }

        }

        /**
         * Builds the dialog text as the description, a blank line and the notice, with the notice
         * shrunk to 0.8 size and the highlight phrase underlined and bold.
         */
        private static SpannableStringBuilder getSpannableStringBuilder(String descText,
                String noticeText,
                String highlightText) {
            // The two blank lines separate the description from the notice, so the notice always
            // starts after descText.length() + 2 characters.
            String dest = descText + "\n\n" + noticeText;
            SpannableStringBuilder sb = new SpannableStringBuilder(dest);

            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
            // indexOf returns the first match, so if descText already contains the notice text,
            // the size span lands inside the description.
            int noticeIndex = sb.toString().indexOf(noticeText);

            sb.setSpan(relativeSizeSpan, noticeIndex, noticeIndex + noticeText.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The highlight is found by its first occurrence in the combined text, so it can fall
            // in either the description or the notice.
            int highlightedIndex = sb.toString().indexOf(highlightText);
            int length = highlightedIndex + highlightText.length();
            sb.setSpan(underlineSpan, highlightedIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Bold and underline cover the same range, from highlightedIndex to length.
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            sb.setSpan(boldSpan, highlightedIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        }
    }

    /**
     * Chain step that initializes the livestream module with the device country and locale when
     * the service supplies usage settings, and continues from its completion callback.
     */
    private static class LivestreamInitializationDecorator implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final Context context;
        private final NXPLivestreamUsage livestreamUsage;

        private LivestreamInitializationDecorator(Context context, NXPLivestreamUsage livestreamUsage, NUILegacyListener listener) {
            this.context = context;
            this.livestreamUsage = livestreamUsage;
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Null usage, meaning no payload or no service, skips initialization.
            if (livestreamUsage == null) {
                listener.onResult(result);
                return;
            }

            // The chain resumes only when initialize calls the completion lambda, so the callback
            // depends on that lambda being invoked.
            NUILivestream.INSTANCE.initialize(
                    context,
                    livestreamUsage,
                    NXPDevice.getCountry().getCountryCode(),
                    NXPDevice.getLocale().getLocaleCode(),
                    () -> listener.onResult(result)
            );

        }
    }

    /**
     * Last wrapper before handleEnterToyResult. It turns a success without a login into
     * auth-not-valid, shows any additional terms, and signs the user out if they are refused.
     */
    private static class EnterToyResultHandler implements NUILegacyListener {
        private final WeakReference<Activity> activityRef;
        private final NUILegacyListener listener;

        private EnterToyResultHandler(Activity activity, NUILegacyListener listener) {
            this.activityRef = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResult(NXToyResult result) {
            // With no usable activity, the result is forwarded unchanged and the terms step is
            // skipped.
            final Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                listener.onResult(result);
                return;
            }

            final Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
            final NXToyCommonPreferenceController prefsController
                    = NXToyCommonPreferenceController.getInstance();
            final NXToySession nxToySession = NXToySessionManager.getInstance().getSession();
            // A substring match, so any service ID containing one of these digit groups takes this
            // branch.
            final String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();

            // 특정 서비스에서 전화번호 플래그를 최초 한 번 초기화합니다.
            if (serviceId != null
                    && (serviceId.contains("1492")
                    || serviceId.contains("1430")
                    || serviceId.contains("1431"))) {
                // The init marker makes the removal happen once per install. Later runs only see
                // the marker already set.
                if (!prefsController.getIsInitializedHasPhoneNumberFlag()) {
                    prefsController.removePhoneNumberFlag();
                    prefsController.setIsInitializedHasPhoneNumberFlag();
                }
            }

            // Errors are forwarded as they are. Only successes go on to the login and terms
            // checks.
            if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The result object itself is changed in place, so every later reader sees the
                // auth-not-valid code and the localized message.
                if (nxToySession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    // user forced signout.
                    ToyLog.d("Handle EnterToyResult. getLoginType() is LoginTypeNotLogined so set 5001 to errorCode.");
                    String message = localizedContext.getString(R.string.npres_get_userinfo_fail);
                    result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    result.errorDetail = message;
                    result.errorText = message;
                    listener.onResult(result);
                    return;
                }
            } else {
                listener.onResult(result);
                return;
            }

            // 추가약관 동의를 위하 ToyServer 를 통해 추가약관 정보 받아옴
            final EnterToyResult resultToyServer = (EnterToyResult) result;
            // A null terms list becomes an empty list, so the terms step still runs and reports
            // back.
            NUIAuth.agreeTermsIfHasAdditionalTerms(activity, NXCollectionsUtil.getOrEmptyList(resultToyServer.result.termsAgree),
                    agreeResult -> {
                        // A default-constructed result is sent onward instead of the server
                        // response, so on this path the final callback does not see the server
                        // payload.
                        EnterToyResult returnResult = new EnterToyResult();

                        // 약관 취소 시, 로그아웃 처리
                        if (agreeResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // Agreement, or having no terms to agree to, ends here with that fresh
                            // result.
                            listener.onResult(returnResult);

                        } else {
                            // Any sign-out error is ignored. The caller always receives
                            // auth-not-valid with the localized login-cancel message.
                            final Function1<NUIError, Unit> internalSignOutListener = nuiError -> {
                                final String message = localizedContext.getString(R.string.npres_logincancel);
                                returnResult.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                                returnResult.errorText = message;
                                returnResult.errorDetail = message;

                                listener.onResult(returnResult);
                                return null;
                            };

                            // PlayNow sessions use requestSignOut with a null argument. Every
                            // other login type uses internalSignOut.
                            if (nxToySession.getType() == (NXToyLoginType.LoginTypePlayNow.getValue())) {
                                NUIAuth.requestSignOut(null, internalSignOutListener);
                            } else {
                                NUIAuth.internalSignOut(internalSignOutListener);
                            }
                        }
                    });
        }
    }

    /**
     * Chain step that reports network condition through a ping at a server-chosen sample rate, and
     * then always continues.
     */
    private static class UserNetworkQualityMeasurementDecorator implements NUILegacyListener {
        private final NUILegacyListener listener;
        private final Context applicationContext;
        private final String serviceId;
        private final String advertisingId;
        private final String npsn;

        private UserNetworkQualityMeasurementDecorator(NUILegacyListener listener,
                Activity activity,
                String serviceId,
                String advertisingId,
                String npsn) {
            this.listener = listener;
            this.applicationContext = activity.getApplicationContext();
            this.serviceId = serviceId;
            this.advertisingId = advertisingId;
            this.npsn = npsn;
        }

        @Override
        public void onResult(NXToyResult result) {
            // Non-enter results, or results with no payload, pass through without any ping.
            if (!(result instanceof EnterToyResult) || ((EnterToyResult) result).result == null) {
                listener.onResult(result);
                return;
            }

            final EnterToyResult enterToyResult = (EnterToyResult) result;
            // Example: service ID "svc", advertising ID "ad" and user ID "42" give the seed
            // "svc_ad_42". A null part appears as "null" in the string.
            final String seed = serviceId + "_" + advertisingId + "_" + npsn;
            final String countryCode = enterToyResult.result.country;

            // forcePing forces 100. Otherwise the service's networkCheckSampleRate is used, and
            // with no service the rate stays 0.
            float sampleRate = 0.0f;
            if (enterToyResult.result.enableForcePingLogging) {
                sampleRate = 100.0f;
            } else if (enterToyResult.result.service != null) {
                sampleRate = enterToyResult.result.service.networkCheckSampleRate;
            }

            // A rate of 0 or below sends nothing.
            if (sampleRate > 0) {
                NXPToyPing.reportNetworkCondition(applicationContext,
                        sampleRate,
                        NXPLocale.INSTANCE.getCountryCode(countryCode),
                        seed);
            }

            // Runs after any report call, so continuing never waits on a ping callback.
            listener.onResult(result);
        }
    }
}
