/*
 * Links an optional Kakao provider to the account signed in to the current session, and offers
 * Kakao features on top of that link: link status, profile, friends, message settings, invites and
 * guild chats. Each public entry point first checks that NXPProviderManager returns a provider and
 * that the provider supports connection. It then chains asynchronous steps: provider callbacks,
 * server requests posted through NXToyRequestPostman, and dialogs shown on the activity's UI
 * thread. validateKakaoConnection is the shared step that asks the server whether the current
 * Kakao player is linked to the session account. The only mutable state is the popup options, held
 * in memory and mirrored to common preferences as JSON.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.store.model.NUIVendorType;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkKakaoIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateNPSNtoLinkMemIDRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.games.NXPGames;
import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.sns.request.NXPCreateKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPDeleteKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPJoinKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPKickFromKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPLeaveKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendFeedMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPSendTemplateMessageToKakaoGuildChatRequest;
import kr.co.callalin.npaccount.sns.request.NXPUpdateKakaoGuildChatProfileRequest;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPDeleteKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPJoinKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;
import kr.co.callalin.npaccount.sns.result.NXPLeaveKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPRemoveKakaoGuildChatUserResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatFeedMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPSendKakaoGuildChatTemplateMessageResult;
import kr.co.callalin.npaccount.sns.result.NXPUpdateKakaoGuildChatProfileResult;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoFriendInfo;
import kr.co.callalin.npaccount.sns.result.model.NXPKakaoUserInfo;
import kr.co.callalin.toy.listener.NPListener;

/**
 * One process-wide instance, reached through getInstance. Apart from the popup options and the
 * fixed log keys it holds no fields, so each call reads the provider, the session and the request
 * postman from their own managers at call time.
 */
@ExcludeFromDocs
public class NXPKakaoSocialManager {
    /**
     * Sets the default options first, so options is not null when nothing is stored. Stored JSON,
     * if any, then replaces the default. If parsing throws, the stack trace is printed and the
     * default stays in place. This runs once, the first time Singleton.instance is touched.
     */
    private NXPKakaoSocialManager() {
        options = new NXPKakaoOptions();
        String optionsAsJson = NXToyCommonPreferenceController.getInstance().getKakaoOptions();
        if (NXStringUtil.isNotEmpty(optionsAsJson)) {
            try {
                options = NXJsonUtil.fromObject(optionsAsJson, NXPKakaoOptions.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The nested holder class is initialised by the JVM on the first call, and that creates the
     * instance exactly once.
     */
    public static NXPKakaoSocialManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Returns with only a debug log when there is no provider. Otherwise it initialises the
     * provider and then runs a server-side link check with no listener. The only lasting effect of
     * that check is the logout that validateKakaoConnection performs on INVALID_NPSN.
     */
    public void startKakao(Activity activity) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            return;
        }
        // The initialise callback ignores its own error code. The link check runs whether
        // initialisation succeeded or not, and it uses the application context so the activity is
        // not held by the callback.
        kakao.initialize(activity, (errorCode, errorDetail, data) -> {
            validateKakaoConnection(activity.getApplicationContext(), kakao, false, null);
        });
    }

    /**
     * Popup settings for the connect and disconnect dialogs. showConnectPopup and
     * showDisconnectPopup read them on the UI thread each time a dialog is about to be built, so a
     * change made through setOptions applies to the next dialog.
     */
    private NXPKakaoOptions options;

    /**
     * Replaces the options in memory before persisting them, so later dialogs in this process use
     * the new value even if serialisation fails.
     */
    public void setOptions(NXPKakaoOptions options) {
        this.options = options;

        // If toJsonString throws, the empty string is what gets persisted. On the next start the
        // constructor skips empty JSON and falls back to default options.
        String optionsAsJson = "";
        try {
            optionsAsJson = NXJsonUtil.toJsonString(options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToyLog.dd("setKakaoOptions options:" + optionsAsJson);
        NXToyCommonPreferenceController.getInstance().setKakaoOptions(optionsAsJson);
    }

    public NXPKakaoOptions getOptions() {
        return options;
    }

    /**
     * Reports false when no provider is registered, and otherwise defers to the provider's own
     * answer.
     */
    public boolean isConnectionSupported() {
        boolean isConnectionSupported = false;
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (kakao != null) {
            isConnectionSupported = kakao.isConnectionSupported();
        }
        return isConnectionSupported;
    }

    /**
     * Passes null for all four meta-info arguments. As a result the wrapping result listener in
     * the full overload stops after reporting and never calls NXPGames.setMetaInfo.
     */
    public void connect(Activity activity, NXPKakaoConnectionListener listener) {
        connect(activity, null, null, null, null, listener);
    }

    /**
     * The guards run in a fixed order: a provider exists, it supports connection, the session
     * login type is valid, and that type is a main-provider login rather than a guest. Only then
     * does the asynchronous chain start: a link check with fresh Kakao auth; if that fails, the
     * connect popup; then Kakao login; then a server validation of the new id, with a reconnect
     * popup when that returns INVALID_NPSN; and finally the link request.
     */
    public void connect(Activity activity, String serviceTag, String serviceEnv, Map<String, String> options, NXPGameMetaInfoListener metaListener, NXPKakaoConnectionListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_kakao_not_supported_error)));
            }
            return;
        }

        // The login type comes from the current session, not from the provider. The checks below
        // therefore concern the account being linked to, not the Kakao state.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(loginType)) {
            if (listener != null) {
                listener.onResult(new NXPKakaoConnectionResult(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                        NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_kakao_connect_failed)));
            }
            return;
        }

        // A valid but non-main login type is treated as a guest. This is the only guard here that
        // fills the result field by field, adding a fixed English errorDetail alongside the
        // localized errorText.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            if (listener != null) {
                NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                result.errorCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
                result.errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_dont_connect_with_guest);
                result.errorDetail = "The guest account cannot use the SNS connection.";

                listener.onResult(result);
            }
            return;
        }

        // Every later step reports through this wrapper. It always forwards the result to the
        // caller first. Only on SUCCESS, and only when at least one of serviceTag, serviceEnv,
        // options or metaListener is non-null, does it also store game meta info. For example,
        // connect(activity, listener) gets as far as the all-null check and returns there.
        NXPKakaoConnectionListener resultListener = result -> {
            if (listener != null) {
                listener.onResult(result);
            }

            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                return;
            }

            if (serviceTag == null && serviceEnv == null && options == null && metaListener == null) {
                return;
            }

            NXPGames.getInstance().setMetaInfo(activity, serviceTag, serviceEnv, options, metaListener);
        };

        // Handles the outcome of kakao.login. A cancel gets the "connect canceled" text and any
        // other failure gets the "connect failed" text, and both keep the provider's errorDetail.
        // On success the Kakao id, member key and access token are read from the returned bundle
        // for the server requests that follow.
        NPAuthListener authListener = (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (errorCode == NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode()) {
                    resultListener.onResult(new NXPKakaoConnectionResult(
                            errorCode,
                            NUILocaleManager.localizedContext(applicationContext)
                                    .getString(R.string.npres_kakao_connect_canceled),
                            errorDetail
                    ));
                } else {
                    resultListener.onResult(new NXPKakaoConnectionResult(
                            errorCode,
                            NUILocaleManager.localizedContext(applicationContext)
                                    .getString(R.string.npres_kakao_connect_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String guid = data.getString("KEY_ID");
            String memberKey = data.getString("KEY_MEMBER_KEY");
            String accessToken = data.getString("KEY_ACCESSTOKEN");
            int requestLoginType = NXToyLoginType.LoginTypeKakao.getValue();
            // Before linking, asks the server whether this Kakao id may be linked to the session
            // account. Only SUCCESS goes straight to the link request.
            NXToyValidateLinkMemIDtoNPSNRequest validateLinkKakaoIdRequest = new NXToyValidateLinkMemIDtoNPSNRequest(requestLoginType, guid);
            NXToyRequestPostman.getInstance().postRequest(validateLinkKakaoIdRequest, validateLinkKakaoIdResult -> {
                // INVALID_NPSN leads to the reconnect popup instead of an error. Confirming the
                // popup continues to the same link request as the success path. Cancelling reports
                // KAKAO_LOGIN_CANCELED with the canceled text after the provider has been logged
                // out.
                if (validateLinkKakaoIdResult.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    // 계정 재연결 시나리오
                    showReconnectPopup(activity, reconnectNexonIdResult -> {
                        if (reconnectNexonIdResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            // The provider is signed out before the failure is reported, so a
                            // declined reconnect does not leave the fresh Kakao login in place.
                            kakao.logout(activity, null);

                            NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                            result.errorCode = reconnectNexonIdResult.errorCode;
                            result.errorText = reconnectNexonIdResult.errorText;
                            result.errorDetail = reconnectNexonIdResult.errorDetail;

                            resultListener.onResult(result);
                            return;
                        }

                        linkKakaoIDtoNPSN(activity, kakao, guid, memberKey, accessToken, resultListener);
                    });
                    return;
                }

                // Any other validation failure also signs the provider out. The server's error
                // code, text and detail are then passed on unchanged.
                if (validateLinkKakaoIdResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    kakao.logout(activity, null);

                    NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                    result.errorCode = validateLinkKakaoIdResult.errorCode;
                    result.errorText = validateLinkKakaoIdResult.errorText;
                    result.errorDetail = validateLinkKakaoIdResult.errorDetail;

                    resultListener.onResult(result);
                    return;
                }

                linkKakaoIDtoNPSN(activity, kakao, guid, memberKey, accessToken, resultListener);
            });
        };

        // Fresh auth is requested here, so the provider refreshes its local player before the
        // server check. If the current Kakao player is already linked to this account, the caller
        // gets that linked result at once, with no popup and no login.
        validateKakaoConnection(applicationContext, kakao, true, validateConnectionResult -> {
            if (validateConnectionResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                resultListener.onResult(validateConnectionResult);
                return;
            }

            // Every failed check leads to the popup, whether the cause is no Kakao login,
            // INVALID_NPSN (which has already triggered a logout inside validateKakaoConnection)
            // or another error. The caller never sees that first failure.
            showConnectPopup(activity, showPopupResult -> {
                if (showPopupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoConnectionResult result = new NXPKakaoConnectionResult();
                    result.errorCode = showPopupResult.errorCode;
                    result.errorText = showPopupResult.errorText;
                    result.errorDetail = showPopupResult.errorDetail;

                    resultListener.onResult(result);
                    return;
                }

                // Login starts only after the popup returns SUCCESS. That happens either because
                // the user confirmed or because the popup is disabled in the options.
                kakao.login(activity, authListener);
            });
        });
    }

    /**
     * Posts the link request with the Kakao id and member key. The access token is not sent; it is
     * only copied into the success result. On failure the provider is logged out and the server's
     * error is forwarded, so no half-linked Kakao login remains.
     */
    private void linkKakaoIDtoNPSN(Activity activity, NXPKakao kakao, String guid, String memberKey, String accessToken, NXPKakaoConnectionListener listener) {
        NXToyLinkKakaoIDtoNPSNRequest linkKakaoIdRequest = new NXToyLinkKakaoIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), guid, memberKey);
        NXToyRequestPostman.getInstance().postRequest(linkKakaoIdRequest, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                kakao.logout(activity, null);
                if (listener != null) {
                    NXPKakaoConnectionResult errorResult = new NXPKakaoConnectionResult();
                    errorResult.errorCode = result.errorCode;
                    errorResult.errorText = result.errorText;
                    errorResult.errorDetail = result.errorDetail;

                    listener.onResult(errorResult);
                }
                return;
            }

            Context applicationContext = activity.getApplicationContext();
            // The success toast is shown even when listener is null, so the user sees confirmation
            // whether or not a caller is waiting.
            NXToastUtil.show(applicationContext, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_connect_success), 0);

            // The result object is built only when someone will receive it. The second null check
            // then guards the delivery.
            NXPKakaoConnectionResult connectResult = null;
            if (listener != null) {
                connectResult = new NXPKakaoConnectionResult();
                String guidStr = NXToySessionManager.getInstance().getSession().getUserId();
                // npsn is parsed from the session user id, and 0 stands for a missing id. For
                // example, a session id of "12345" gives npsn 12345 and guid "12345", while a null
                // or empty id gives npsn 0 with guid left as that value.
                connectResult.result.npsn = NXStringUtil.isNullOrEmpty(guidStr) ? 0 : Long.parseLong(guidStr);
                connectResult.result.guid = guidStr;
                // playerId and memberKey come from the login bundle that started this link, not
                // from the provider's current state.
                connectResult.result.playerId = guid;
                connectResult.result.memberKey = memberKey;
                connectResult.result.accessToken = accessToken;
            }

            if (listener != null) {
                listener.onResult(connectResult);
            }
        });
    }

    /**
     * Builds the connect dialog on the UI thread because NUIAlertDialog is a view component. When
     * the options disable the popup, SUCCESS is reported without any dialog and connect goes
     * straight to login. In that case the listener also runs on the UI thread.
     */
    private void showConnectPopup(Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            NXPKakaoOptions.PopupOptions popupOptions = options.getConnectPopupOptions();
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            String title = popupOptions.getTitle();
            String body = popupOptions.getMessage();

            // A null or blank configured title or message falls back to the localized default, so
            // an options object with only the enabled flag set still shows full text.
            if (NXStringUtil.isNullOrBlank(title)) title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_popup_title);
            if (NXStringUtil.isNullOrBlank(body)) body = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_popup_message);

            // Cancel reports KAKAO_LOGIN_CANCELED, which connect forwards unchanged through its
            // result listener.
            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(),
                                    NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_canceled)));
                }
            };
            // Confirm reports SUCCESS with empty text. That is the only result that lets connect
            // call kakao.login.
            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };
            NUIAlertDialog alert = new NUIAlertDialog(activity);
            alert.setTitle(title);
            alert.setMessage(body);
            alert.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel), negativeListener);
            alert.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alert.show();
        });
    }

    /**
     * Shown when the server reports INVALID_NPSN for the freshly logged-in Kakao id. Unlike the
     * connect popup it cannot be disabled or retitled through the options. It reuses the connect
     * title with a reconnect message, and cancel produces the same KAKAO_LOGIN_CANCELED result as
     * cancelling the connect popup.
     */
    private void showReconnectPopup(Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            String title = NUILocaleManager.localizedContext(activity.getApplicationContext())
                    .getString(R.string.npres_kakao_connect_popup_title);
            String body = NUILocaleManager.localizedContext(activity.getApplicationContext())
                    .getString(R.string.npres_kakao_reconnect_popup_message);

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(),
                            NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_connect_canceled)));
                }
            };
            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };
            NUIAlertDialog alert = new NUIAlertDialog(activity);
            alert.setTitle(title);
            alert.setMessage(body);
            alert.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext())
                    .getString(R.string.npres_cancel), negativeListener);
            alert.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext())
                    .getString(R.string.confirm), positiveListener);
            alert.show();
        });
    }

    /**
     * Unlinks Kakao from the session account. After the same two provider guards it checks the
     * provider's local connection, asks for confirmation, logs out of Kakao and then posts the
     * unlink request. Every result carries the DisconnectKakao request tag.
     */
    public void disconnect(Activity activity, NPListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext)
                                .getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // If the provider reports no connection, nothing is unlinked and the call still reports
        // SUCCESS. Calling disconnect twice in a row is therefore not an error.
        if (!kakao.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.SUCCESS.getCode(),
                        "",
                        "",
                        NXToyRequestTag.DisconnectKakao.getValue()));
            }
            return;
        }

        // A cancelled or failed popup result is forwarded exactly as showDisconnectPopup built it,
        // tag included.
        showDisconnectPopup(activity, showPopupResult -> {
            if (showPopupResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(showPopupResult);
                }
                return;
            }

            // The member key is read before kakao.logout runs and is then used in the unlink
            // request made inside the logout callback.
            String memberKey = kakao.getCurrentMemberKey();

            // The logout callback ignores its own error code. The unlink request is posted
            // whatever the result of the Kakao logout.
            kakao.logout(applicationContext, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
                NXToyUnlinkMemIDtoNPSNRequest unlinkKakaoIdRequest =
                        new NXToyUnlinkMemIDtoNPSNRequest(NXToyLoginType.LoginTypeKakao.getValue(), memberKey);
                // A server failure is repackaged with the DisconnectKakao tag. On success a toast
                // is shown and SUCCESS is reported with empty texts.
                NXToyRequestPostman.getInstance().postRequest(unlinkKakaoIdRequest, unlinkKakaoIdResult -> {
                    if (unlinkKakaoIdResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (listener != null) {
                            listener.onResult(new NXToyResult(
                                    unlinkKakaoIdResult.errorCode,
                                    unlinkKakaoIdResult.errorText,
                                    unlinkKakaoIdResult.errorDetail,
                                    NXToyRequestTag.DisconnectKakao.getValue()));
                        }
                        return;
                    }

                    NXToastUtil.show(applicationContext, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_disconnect_success), 0);
                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                NXToyErrorCode.SUCCESS.getCode(),
                                "",
                                "",
                                NXToyRequestTag.DisconnectKakao.getValue()));
                    }
                });
            });
        });
    }

    /**
     * Mirrors showConnectPopup but uses the disconnect options and default texts. Cancel reports
     * KAKAO_LOGOUT_CANCELED tagged DisconnectKakao, and a disabled popup reports SUCCESS without
     * showing anything.
     */
    private void showDisconnectPopup(Activity activity, NPListener listener) {
        activity.runOnUiThread(() -> {
            NXPKakaoOptions.PopupOptions popupOptions = options.getDisconnectPopupOptions();
            if (!popupOptions.isEnabled()) {
                listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                return;
            }

            String title = popupOptions.getTitle();
            String body = popupOptions.getMessage();

            if (NXStringUtil.isNullOrBlank(title)) title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_popup_title);
            if (NXStringUtil.isNullOrBlank(body)) body = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_popup_message);

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.KAKAO_LOGOUT_CANCELED.getCode(),
                            NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_disconnect_canceled),
                            "",
                            NXToyRequestTag.DisconnectKakao.getValue()));
                }
            };
            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(
                            NXToyErrorCode.SUCCESS.getCode(),
                            "",
                            "",
                            NXToyRequestTag.DisconnectKakao.getValue()));
                }
            };
            NUIAlertDialog alert = new NUIAlertDialog(activity);
            alert.setTitle(title);
            alert.setMessage(body);
            alert.setNegativeButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel), negativeListener);
            alert.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alert.show();
        });
    }

    /**
     * Reports whether Kakao is linked to the session account. Unlike most entry points, listener
     * is used without a null check, so callers must pass one. The provider's local player is
     * refreshed first, and the server check then runs without asking for auth again.
     */
    public void getConnectionStatus(Context context, NXPKakaoConnectionStatusListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        if (!kakao.isConnectionSupported()) {
            listener.onResult(new NXPKakaoConnectionStatusResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)));
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // A provider that is not connected is a normal outcome here. The caller gets a
                // freshly constructed status result with no error fields set and isConnected left
                // at its initial value.
                if (errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) { // 카카오 미연결
                    listener.onResult(new NXPKakaoConnectionStatusResult());
                    return;
                }

                // 예외
                listener.onResult(new NXPKakaoConnectionStatusResult(
                        errorCode,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail),
                        errorDetail
                ));
                return;
            }

            // Fresh auth is not requested because refreshLocalPlayer has just run.
            // validateKakaoConnection only needs a non-empty current player id before it goes to
            // the server.
            validateKakaoConnection(applicationContext, kakao, false, result -> {
                NXPKakaoConnectionStatusResult statusResult = new NXPKakaoConnectionStatusResult();

                // Maps the link check onto status. SUCCESS sets isConnected to true.
                // KAKAO_NOT_CONNECTED and INVALID_NPSN give a plain not-connected result with no
                // error. Any other code is copied across as an error. For example, an INVALID_NPSN
                // check, which also logs the provider out, appears to the caller as simply not
                // connected.
                NXToyErrorCode validateResultErrorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
                switch (validateResultErrorCode) {
                    case SUCCESS: // 카카오 연결
                        statusResult.result.isConnected = true;
                        break;
                    case KAKAO_NOT_CONNECTED: // 카카오 미연결
                    case INVALID_NPSN: // 잘못된 계정 연결
                        break;
                    default: // 예외
                        statusResult.errorCode = result.errorCode;
                        statusResult.errorText = result.errorText;
                        statusResult.errorDetail = result.errorDetail;
                        break;
                }

                listener.onResult(statusResult);
            });
        });
    }

    /**
     * Fetches the Kakao profile and then confirms the link. Profile data is returned only when the
     * current Kakao player is linked to the session account; otherwise the link check's error is
     * forwarded and the profile is discarded. listener is used without a null check.
     */
    public void getUserInfo(Activity activity, NXPKakaoUserInfoListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        if (!kakao.isConnectionSupported()) {
            listener.onResult(new NXPKakaoUserInfoResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
            ));
            return;
        }

        kakao.getUserInfo(applicationContext, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
            if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPKakaoUserInfoResult(
                        kakaoErrorCode,
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_get_userinfo_fail),
                        kakaoErrorDetail
                ));
                return;
            }

            // No fresh auth is requested here; only the provider's current player id and the
            // server link check decide the outcome.
            validateKakaoConnection(applicationContext, kakao, false, validateConnectionResult -> {
                if (validateConnectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
                    userInfoResult.errorCode = validateConnectionResult.errorCode;
                    userInfoResult.errorText = validateConnectionResult.errorText;
                    userInfoResult.errorDetail = validateConnectionResult.errorDetail;

                    listener.onResult(userInfoResult);
                    return;
                }

                NXPKakaoUserInfoResult userInfoResult = new NXPKakaoUserInfoResult();
                String npsn = NXToySessionManager.getInstance().getSession().getUserId();
                // npsn is the session user id, not a value from Kakao. makeKakaoUserInfo parses it
                // and keeps the string as guid.
                userInfoResult.result = makeKakaoUserInfo(kakaoData, npsn);

                listener.onResult(userInfoResult);
            });
        });
    }

    /**
     * Fetches the Kakao friend list, confirms the link, maps each friend's Kakao id to linked
     * accounts on the server, and then adds game meta info. Every result carries the
     * GetKakaoFriends tag, and listener is used without a null check.
     */
    public void getFriends(Context context, NXPKakaoFriendsListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.UNSUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                    "",
                    NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        if (!kakao.isConnectionSupported()) {
            listener.onResult(new NXPKakaoFriendsResult(
                    NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error),
                    "",
                    NXToyRequestTag.GetKakaoFriends.getValue()
            ));
            return;
        }

        kakao.getFriends(applicationContext, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
            if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                String errorText;
                // A user without KakaoTalk gets its own message. Every other provider failure
                // shares the generic "get friend failed" text.
                if (kakaoErrorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                    errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_kakaotalk_user_error);
                } else {
                    errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_friend_failed);
                }

                listener.onResult(new NXPKakaoFriendsResult(
                        kakaoErrorCode,
                        errorText,
                        kakaoErrorDetail,
                        NXToyRequestTag.GetKakaoFriends.getValue()
                ));
                return;
            }

            validateKakaoConnection(applicationContext, kakao, false, validateConnectionResult -> {
                if (validateConnectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
                    result.errorCode = validateConnectionResult.errorCode;
                    result.errorDetail = validateConnectionResult.errorDetail;
                    result.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

                    // When the link check reports not connected, the caller sees the
                    // friend-specific failure text. Other link errors keep the server's own text.
                    if (validateConnectionResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()) {
                        result.errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_get_friend_failed);
                    } else {
                        result.errorText = validateConnectionResult.errorText;
                    }

                    listener.onResult(result);
                    return;
                }

                // A null bundle, a missing list or an empty list all end here as SUCCESS with an
                // empty, non-null friends list, and no server request is made. totalCount and
                // hasNext keep their initial values on this path.
                ArrayList<Bundle> friendList = null;
                if (kakaoData != null) {
                    friendList = kakaoData.getParcelableArrayList("KEY_FRIEND_LIST");
                }

                if (friendList == null || friendList.isEmpty()) {
                    NXPKakaoFriendsResult friendsResult = new NXPKakaoFriendsResult();
                    friendsResult.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();
                    friendsResult.result.friends = new ArrayList<>();

                    listener.onResult(friendsResult);
                    return;
                }

                // Ids are collected in list order. processFriendsResult relies on the server
                // returning one npsn per id sent.
                List<String> playerIdList = new ArrayList<>();

                for (Bundle friend : friendList) {
                    playerIdList.add(friend.getString("KEY_ID"));
                }

                int loginTypeKakao = NXToyLoginType.LoginTypeKakao.getValue();
                NXToyGetNPSNsRequest getNPSNsRequest = new NXToyGetNPSNsRequest(loginTypeKakao, playerIdList);
                // The lambda below may only capture effectively final locals. friendList is
                // reassigned above, so a final copy is captured instead.
                ArrayList<Bundle> finalFriendList = friendList;
                NXToyRequestPostman.getInstance().postRequest(getNPSNsRequest, getNPSNsResult -> {
                    if (getNPSNsResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXPKakaoFriendsResult(
                                getNPSNsResult.errorCode,
                                getNPSNsResult.errorText,
                                getNPSNsResult.errorDetail,
                                NXToyRequestTag.GetKakaoFriends.getValue()));
                        return;
                    }

                    // The cast assumes the postman delivers an NXToyNPSNsResult for an
                    // NXToyGetNPSNsRequest.
                    processFriendsResult(applicationContext, finalFriendList, (NXToyNPSNsResult)getNPSNsResult, listener);
                });
            });
        });
    }

    /**
     * Turns the server mapping into friend entries. It first checks that the response is
     * consistent, then keeps only friends with at least one linked account, and finally adds meta
     * info fetched for those accounts. The same result object is filled on every path and
     * delivered once.
     */
    private void processFriendsResult(Context context, List<Bundle> friendList, NXToyNPSNsResult getNPSNsResult, NXPKakaoFriendsListener listener) {
        Map<String, List<Long>> linkWithSNSList = getNPSNsResult.result.linkWithSNS;
        List<Long> npsnList = getNPSNsResult.result.npSNs;

        NXPKakaoFriendsResult result = new NXPKakaoFriendsResult();
        result.requestTag = NXToyRequestTag.GetKakaoFriends.getValue();

        // The response is rejected when either collection is missing or when the npsn count
        // differs from the number of friends sent. For example, 3 friends sent and 2 npsns
        // returned gives KAKAO_GET_FRIENDS_FAILED with the size-mismatch text.
        boolean isInvalid = linkWithSNSList == null || npsnList == null || npsnList.size() != friendList.size();
        if (isInvalid) {
            result.errorCode = NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode();
            result.errorText = NUILocaleManager.localizedContext(context).getString(R.string.npres_mismatch_friend_size);
            listener.onResult(result);
            return;
        }

        List<NXPKakaoFriendInfo> friends = new ArrayList<>();
        List<String> friendNPSNs = new ArrayList<>();

        for (Bundle friend : friendList) {
            String id = friend.getString("KEY_ID");
            List<Long> npsnIdList = linkWithSNSList.get(id);

            // Friends whose Kakao id has no linked account, or an empty list of them, are dropped
            // from the result rather than reported.
            if (npsnIdList == null || npsnIdList.isEmpty()) {
                continue;
            }

            // Only the first linked account is used. For example, if an id maps to [101, 202], the
            // friend's npsn string is "101" and 202 is ignored.
            String npsn = String.valueOf(npsnIdList.get(0));
            NXPKakaoFriendInfo friendInfo = makeKakaoFriendInfo(friend, npsn);
            friends.add(friendInfo);
            friendNPSNs.add(npsn);
        }

        // If no friend is linked, the result is SUCCESS with an empty list, totalCount 0 and
        // hasNext false, and no meta info is requested.
        if (friends.isEmpty()) {
            result.result.friends = friends;
            result.result.totalCount = 0;
            result.result.hasNext = false;
            listener.onResult(result);
            return;
        }

        // The meta request uses the npsns kept above, in friend order. On failure its error is
        // copied into the shared result and the friends list is left unset.
        NXPGames.getInstance().getMetaInfoListByNpsns(context, friendNPSNs, metaInfoListResult -> {
            if (metaInfoListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                result.errorCode = metaInfoListResult.errorCode;
                result.errorText = metaInfoListResult.errorText;
                result.errorDetail = metaInfoListResult.errorDetail;

                listener.onResult(result);
                return;
            }

            // totalCount counts only linked friends, and hasNext is always false because the whole
            // list is returned in one result.
            result.result.friends = friends;
            result.result.totalCount = friends.size();
            result.result.hasNext = false;

            Map<String, List<NXPGameMetaInfo>> gameMetaInfoMap = metaInfoListResult.result.contents;
            // A null contents map still counts as success. Friends are returned without meta info.
            if (gameMetaInfoMap == null) {
                listener.onResult(result);
                return;
            }

            for (NXPKakaoFriendInfo friend : result.result.friends) {
                // The key is the friend's guid, which initKakaoUserInfo sets from the npsn string,
                // so it matches the npsns sent to the meta request. A friend missing from the map
                // gets a null metaList.
                List<NXPGameMetaInfo> gameMetaInfoList = gameMetaInfoMap.get(String.valueOf(friend.guid));
                friend.metaList = gameMetaInfoList;
            }

            listener.onResult(result);
        });
    }

    /**
     * Opens the Kakao message settings screen and reports whether messages are allowed. A link
     * check with fresh auth must succeed first; otherwise the screen is never opened.
     */
    public void showKakaoMessageSettings(Activity activity, NXPKakaoMessageSettingsListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPKakaoMessageSettingsResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        validateKakaoConnection(applicationContext, kakao, true, validateConnectionResult -> {
            if (validateConnectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // With no listener, a failed link check ends the call silently.
                if (listener == null) {
                    return;
                }

                String errorText;
                // Not-connected and user-info failures get the message-settings failure text.
                // Other link errors keep the server's text.
                if (validateConnectionResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()
                        || validateConnectionResult.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                    errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_message_settings_failed);
                } else {
                    errorText = validateConnectionResult.errorText;
                }

                NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                result.errorCode = validateConnectionResult.errorCode;
                result.errorText = errorText;
                result.errorDetail = validateConnectionResult.errorDetail;

                listener.onResult(result);
                return;
            }

            kakao.showKakaoMessageSettings(activity, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
                // The listener null check happens only after the settings screen has run, so the
                // screen is shown even when nobody receives the result.
                if (listener == null) {
                    return;
                }

                if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorText;
                    if (kakaoErrorCode == NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode()) {
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_kakaotalk_user_error);
                    } else {
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_message_settings_failed);
                    }

                    listener.onResult(new NXPKakaoMessageSettingsResult(kakaoErrorCode, errorText, kakaoErrorDetail));
                    return;
                }

                NXPKakaoMessageSettingsResult result = new NXPKakaoMessageSettingsResult();
                // The allowed flag is read from the settings bundle. A missing key reads as false,
                // the Bundle default.
                result.result.isAllowedMessage = kakaoData.getBoolean("KEY_IS_ALLOWED_MESSAGE");

                listener.onResult(result);
            });
        });
    }

    /**
     * Sends a Kakao invite using templateId and args after a link check with fresh auth. Every
     * result carries the SendKakaoInviteMessage tag. A successful send is also recorded as a log
     * event and confirmed with a toast.
     */
    public void sendInviteMessage(Activity activity, String templateId, Map<String, String> args, NPListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.SendKakaoInviteMessage.getValue()));
            }
            return;
        }

        validateKakaoConnection(applicationContext, kakao, true, validateConnectionResult -> {
            if (validateConnectionResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener == null) {
                    return;
                }

                String errorText;
                // Not-connected and user-info failures get the invite failure text with an empty
                // detail. Any other link error is forwarded as the same result object, retagged
                // for this request.
                if (validateConnectionResult.errorCode == NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode()
                        || validateConnectionResult.errorCode == NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode()) {
                    errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_send_invite_message_failed);
                    listener.onResult(new NXToyResult(
                            validateConnectionResult.errorCode,
                            errorText,
                            "",
                            NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                } else {
                    validateConnectionResult.requestTag = NXToyRequestTag.SendKakaoInviteMessage.getValue();
                    listener.onResult(validateConnectionResult);
                }
                return;
            }

            kakao.sendInviteMessage(activity, templateId, args, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
                if (kakaoErrorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The uuid returned with a successful send is logged as the receiver's member
                    // key, alongside the sender's current ids.
                    String uuid = kakaoData.getString("uuid");
                    sendInviteLog(kakao, uuid);
                    NXToastUtil.show(applicationContext, NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_send_invite_message_success), 0);

                    if (listener != null) {
                        listener.onResult(new NXToyResult(
                                kakaoErrorCode,
                                "",
                                "",
                                NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                    }

                    return;
                }

                String errorText;
                // Maps the provider's failure code to user-facing text. Daily and monthly limits
                // share one message, and any code not listed, including unknown ones, gets the
                // generic invite failure text. The provider's error code and detail are passed on
                // unchanged.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(kakaoErrorCode)) {
                    case KAKAO_EXCEED_DAILY_USAGE:
                    case KAKAO_EXCEED_MONTHLY_USAGE:
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_exceed_invite_usage);
                        break;
                    case KAKAO_MESSAGE_SETTING_DISABLE:
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_message_setting_disable);
                        break;
                    case KAKAO_NOT_KAKAOTALK_USER:
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_kakaotalk_user_error);
                        break;
                    case KAKAO_SEND_INVITE_MESSAGE_CANCELED:
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_user_canceled);
                        break;
                    default:
                        errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_send_invite_message_failed);
                        break;
                }

                if (listener != null) {
                    listener.onResult(new NXToyResult(
                            kakaoErrorCode,
                            errorText,
                            kakaoErrorDetail,
                            NXToyRequestTag.SendKakaoInviteMessage.getValue()));
                }
            });
        });
    }

    /**
     * Log event name and JSON field names used by sendInviteLog, plus the market id values that
     * getMarketId can return.
     */
    private final String NXLOG_KEY_KAKAO_INVITE = "TOY_KakaoInvite";
    private final String NXLOG_RECEIVER_MEMBER_KEY = "receiverkakaomemberkey";
    private final String NXLOG_SENDER_MEMBER_KEY = "senderkakaomemberkey";
    private final String NXLOG_SENDER_PLAYER_ID = "senderkakaoplayerid";
    private final String NXLOG_MARKET_ID = "marketid";
    private final String NXLOG_STORE_TYPE_GOOGLE = "gps";
    private final String NXLOG_STORE_TYPE_ONE = "one";
    private final String NXLOG_STORE_TYPE_SAMSUNG = "sgs";
    /**
     * Builds a flat string map and sends it as JSON under the invite log key. The sender ids are
     * read from the provider when the log is sent, not at invite time.
     */
    private void sendInviteLog(NXPKakao kakao, String uuid) {
        String senderPlayerId = kakao.getCurrentPlayerId();
        String senderMemberKey = kakao.getCurrentMemberKey();

        Map<String, String> args = new HashMap<>();

        args.put(NXLOG_RECEIVER_MEMBER_KEY, uuid);
        args.put(NXLOG_SENDER_MEMBER_KEY, senderMemberKey);
        args.put(NXLOG_SENDER_PLAYER_ID, senderPlayerId);
        String marketId = getMarketId();
        // The market field is left out entirely, rather than sent as null, when the store type is
        // unknown.
        if (marketId != null) {
            args.put(NXLOG_MARKET_ID, marketId);
        }

        NXPNXLog.INSTANCE.sendNXLog(NXLOG_KEY_KAKAO_INVITE, NXJsonUtil.toJsonString(args));
    }

    /**
     * Maps the store vendor to a market id for the invite log. Both a null vendor type and any
     * vendor not listed in the switch give null.
     */
    private String getMarketId() {
        NUIVendorType vendorType = NUIStore.Companion.getVendorType();
        if (vendorType == null) {
            return null;
        }

        switch (vendorType) {
            case ONE:
                return NXLOG_STORE_TYPE_ONE;
            case SAMSUNG:
                return NXLOG_STORE_TYPE_SAMSUNG;
            case GOOGLE:
                return NXLOG_STORE_TYPE_GOOGLE;
        }

        return null;
    }

    /**
     * Shows a dialog with a single confirm button and reports SUCCESS when it is pressed. The
     * guild chat methods use it to hold back a server error until the user has dismissed the
     * message.
     */
    private void showAlertDialog(Activity activity, String title, String body, NPListener listener) {
        activity.runOnUiThread(() -> {
            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    listener.onResult(new NXToyResult(NXToyErrorCode.SUCCESS.getCode(), ""));
                }
            };
            NUIAlertDialog alert = new NUIAlertDialog(activity);
            alert.setTitle(title);
            alert.setMessage(body);
            alert.setPositiveButton(NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.confirm), positiveListener);
            alert.show();
        });
    }

    /**
     * Asks once for agreement to use the nickname. Agreement is looked up per session user id and
     * Kakao player id. When it was already given, SUCCESS is reported at once on the calling
     * thread with no dialog; otherwise the dialog runs on the UI thread. Both outcomes pass null
     * data.
     */
    private void showNicknameAgreementPopup(Activity activity, NXPKakao kakao, String playerId, NPAuthListener listener) {
        String guid = NXToySessionManager.getInstance().getSession().getUserId();

        if (kakao.isNicknameUsageAgreed(guid, playerId)) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            return;
        }

        activity.runOnUiThread(() -> {
            String title = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_title);
            String body = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_message);
            String confirm = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_nickname_agreement_confirm);
            String cancel = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_cancel);

            NUIClickListener negativeListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    listener.onResult(NXToyErrorCode.KAKAO_NICKNAME_AGREEMENT_CANCELED.getCode(), "", null);
                }
            };

            NUIClickListener positiveListener = new NUIClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    // Agreement is recorded before SUCCESS is reported, so the next guild chat
                    // call for the same user and player skips the dialog.
                    kakao.setNicknameUsageAgreed(guid, playerId);

                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
                }
            };

            NUIAlertDialog alert = new NUIAlertDialog(activity);
            alert.setTitle(title);
            alert.setMessage(body);
            alert.setNegativeButton(cancel, negativeListener);
            alert.setPositiveButton(confirm, positiveListener);
            alert.show();
        });
    }

    /**
     * Refreshes the local Kakao player to get the player id, makes sure nickname agreement has
     * been given, and then creates the guild chat. The first attempt is allowed to show the guild
     * chat agreement.
     */
    public void createGuildChat(final Activity activity, String serviceProviderName, String groupId, String guideMessage, String privateMessage, String headerUrl, String title, String subTitle, NXPCreateKakaoGuildChatListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPCreateKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPCreateKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_create_guild_chat_failed),
                            errorDetail));
                }
                return;
            }

            // This player id is sent with the create request, and it is also the key under which
            // nickname agreement is stored.
            String playerId = data.getString("KEY_ID");

            showNicknameAgreementPopup(activity, kakao, playerId, (nicknameAgreementErrorCode, nicknameAgreementErrorDetail, nicknameAgreementData) -> {
                if (nicknameAgreementErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPCreateKakaoGuildChatResult(
                                nicknameAgreementErrorCode,
                                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_nickname_agreement_canceled),
                                nicknameAgreementErrorDetail));
                    }
                    return;
                }

                createGuildChat(activity, kakao, serviceProviderName, playerId, groupId, guideMessage, privateMessage, headerUrl, title, subTitle, true, listener);
            });
        });
    }

    /**
     * Posts the create request. The allowGuildChatAgreement flag decides whether a permission
     * error may open the agreement screen and retry. Because the retry passes false, at most one
     * agreement screen and two requests happen per call.
     */
    private void createGuildChat(Activity activity, NXPKakao kakao, String serviceProviderName, String playerId, String groupId, String guideMessage, String privateMessage, String headerUrl, String title, String subTitle, boolean allowGuildChatAgreement, NXPCreateKakaoGuildChatListener listener) {
        NXPCreateKakaoGuildChatRequest createRequest = new NXPCreateKakaoGuildChatRequest(serviceProviderName, groupId, playerId, guideMessage, privateMessage, headerUrl, title, subTitle);

        // On a permission error the guild chat agreement is shown once, then the request is retried without it
        if (allowGuildChatAgreement) {
            NXToyRequestPostman.getInstance().postRequest(createRequest, result -> {
                // A permission error opens the provider's agreement screen. Cancelling it gets the
                // agreement-canceled text, and any other failure gets the create-failed text.
                // Success repeats the same request with the agreement path turned off.
                if (result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                    kakao.showGuildChatAgreement(activity, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
                        if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (listener != null) {
                                String errorText;
                                if (kakaoErrorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    errorText = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                            .getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                } else {
                                    errorText = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                            .getString(R.string.npres_kakao_create_guild_chat_failed);
                                }

                                NXPCreateKakaoGuildChatResult createResult = new NXPCreateKakaoGuildChatResult();
                                createResult.errorCode = kakaoErrorCode;
                                createResult.errorText = errorText;
                                createResult.errorDetail = kakaoErrorDetail;

                                listener.onResult(createResult);
                            }
                            return;
                        }

                        createGuildChat(activity, kakao, serviceProviderName, playerId, groupId, guideMessage, privateMessage, headerUrl, title, subTitle, false, listener);
                    });
                    return;
                }

                // The cast assumes the postman returns an NXPCreateKakaoGuildChatResult for this
                // request.
                NXPCreateKakaoGuildChatResult createResult = (NXPCreateKakaoGuildChatResult)result;
                // INVALID_NPSN is forwarded at once, with no error dialog.
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    if (listener != null) {
                        listener.onResult(createResult);
                    }
                    return;
                }

                // Other failures show the server's error text in a dialog. The caller receives the
                // result only after the user confirms it.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorTitle = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title);
                    showAlertDialog(activity, errorTitle, result.errorText, popupResult -> {
                        if (listener != null) {
                            listener.onResult(createResult);
                        }
                    });
                    return;
                }

                if (listener != null) {
                    // On success the texts are blanked so callers see empty strings whatever the
                    // server sent.
                    createResult.errorText = "";
                    createResult.errorDetail = "";

                    listener.onResult(createResult);
                }
            });
        } else {
            // The retry after agreement has no permission branch. A second
            // KAKAO_SERVER_NO_PERMISSION therefore takes the general error-dialog path.
            NXToyRequestPostman.getInstance().postRequest(createRequest, result -> {
                NXPCreateKakaoGuildChatResult createResult = (NXPCreateKakaoGuildChatResult)result;
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    if (listener != null) {
                        listener.onResult(createResult);
                    }
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorTitle = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title);
                    showAlertDialog(activity, errorTitle, result.errorText, popupResult -> {
                        if (listener != null) {
                            listener.onResult(createResult);
                        }
                    });
                    return;
                }

                if (listener != null) {
                    createResult.errorText = "";
                    createResult.errorDetail = "";

                    listener.onResult(createResult);
                }
            });
        }
    }

    /**
     * Follows the same steps as createGuildChat: refresh the player, get nickname agreement, then
     * join with the agreement retry allowed. Unlike create, it does not send a service provider
     * name.
     */
    public void joinGuildChat(Activity activity, String groupId, String headerUrl, String title, String subTitle, NPListener listener) {
        Context applicationContext = activity.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPJoinKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPJoinKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_join_guild_chat_failed),
                            errorDetail
                    ));
                }
                return;
            }

            // The refreshed player id identifies the joining user, both in the request and as the
            // nickname agreement key.
            String playerId = data.getString("KEY_ID");

            showNicknameAgreementPopup(activity, kakao, playerId, (nicknameAgreementErrorCode, nicknameAgreementErrorDetail, nicknameAgreementData) -> {
                if (nicknameAgreementErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (listener != null) {
                        listener.onResult(new NXPJoinKakaoGuildChatResult(
                                nicknameAgreementErrorCode,
                                NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_kakao_nickname_agreement_canceled),
                                nicknameAgreementErrorDetail
                        ));
                    }
                    return;
                }

                joinGuildChat(activity, kakao, groupId, playerId, headerUrl, title, subTitle, true, listener);
            });
        });
    }

    /**
     * Follows the same retry rules as the private createGuildChat, except that server results are
     * forwarded as NXToyResult without a cast.
     */
    private void joinGuildChat(Activity activity, NXPKakao kakao, String groupId, String playerId, String headerUrl, String title, String subTitle, boolean allowGuildChatAgreement, NPListener listener) {
        NXPJoinKakaoGuildChatRequest joinRequest = new NXPJoinKakaoGuildChatRequest(playerId, groupId, headerUrl, title, subTitle);

        // On a permission error the guild chat agreement is shown once, then the request is retried without it
        if (allowGuildChatAgreement) {
            NXToyRequestPostman.getInstance().postRequest(joinRequest, result -> {
                // On a permission error the agreement screen is shown once; if the user accepts,
                // the join is retried with the agreement path turned off.
                if (result.errorCode == NXToyErrorCode.KAKAO_SERVER_NO_PERMISSION.getCode()) {
                    kakao.showGuildChatAgreement(activity, (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
                        if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (listener != null) {
                                String errorText;
                                if (kakaoErrorCode == NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode()) {
                                    errorText = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                            .getString(R.string.npres_kakao_guildchat_agreement_canceled);
                                } else {
                                    errorText = NUILocaleManager.localizedContext(activity.getApplicationContext())
                                            .getString(R.string.npres_kakao_join_guild_chat_failed);
                                }

                                NXPJoinKakaoGuildChatResult joinResult = new NXPJoinKakaoGuildChatResult();
                                joinResult.errorCode = kakaoErrorCode;
                                joinResult.errorText = errorText;
                                joinResult.errorDetail = kakaoErrorDetail;

                                listener.onResult(joinResult);
                            }
                            return;
                        }

                        joinGuildChat(activity, kakao, groupId, playerId, headerUrl, title, subTitle, false, listener);
                    });
                    return;
                }

                // INVALID_NPSN is forwarded without a dialog. Any other failure waits for the user
                // to dismiss the error dialog.
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorTitle = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title);
                    showAlertDialog(activity, errorTitle, result.errorText, popupResult -> {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    });
                    return;
                }

                if (listener != null) {
                    // Texts are cleared only on success, so failures keep the server's text and
                    // detail.
                    result.errorText = "";
                    result.errorDetail = "";

                    listener.onResult(result);
                }
            });
        } else {
            // The second attempt handles INVALID_NPSN and other errors the same way, but has no
            // agreement branch.
            NXToyRequestPostman.getInstance().postRequest(joinRequest, result -> {
                if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String errorTitle = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_common_error_popup_title);
                    showAlertDialog(activity, errorTitle, result.errorText, popupResult -> {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    });
                    return;
                }

                if (listener != null) {
                    result.errorText = "";
                    result.errorDetail = "";

                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * Leaves a guild chat as the refreshed local player. Unlike create and join there is no
     * nickname agreement and no error dialog: server failures go to the caller as they are, and
     * success has its texts blanked.
     */
    public void leaveGuildChat(Context context, String serviceProviderName, String groupId, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPLeaveKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPLeaveKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_leave_guild_chat_failed),
                            errorDetail
                    ));
                }
                return;
            }

            // The acting player id always comes from the refresh above, never from the caller.
            String playerId = data.getString("KEY_ID");
            NXPLeaveKakaoGuildChatRequest leaveRequest = new NXPLeaveKakaoGuildChatRequest(playerId, serviceProviderName, groupId);
            NXToyRequestPostman.getInstance().postRequest(leaveRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Deletes a guild chat the same way leaveGuildChat leaves one: guards, refresh the player,
     * post with the player id, forward the result and blank the texts on success.
     */
    public void deleteGuildChat(Context context, String serviceProviderName, String groupId, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPDeleteKakaoGuildChatResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPDeleteKakaoGuildChatResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_delete_guild_chat_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String playerId = data.getString("KEY_ID");
            NXPDeleteKakaoGuildChatRequest deleteRequest = new NXPDeleteKakaoGuildChatRequest(playerId, serviceProviderName, groupId);
            NXToyRequestPostman.getInstance().postRequest(deleteRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Sends the new header URL and title for a guild chat as the refreshed local player. Results
     * are forwarded unchanged, except that the texts are cleared on success.
     */
    public void updateGuildChatProfile(Context context, String serviceProviderName, String groupId, String headerUrl, String title, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPUpdateKakaoGuildChatProfileResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_update_guild_chat_profile_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String playerId = data.getString("KEY_ID");
            NXPUpdateKakaoGuildChatProfileRequest updateRequest = new NXPUpdateKakaoGuildChatProfileRequest(playerId, serviceProviderName, groupId, headerUrl, title);
            NXToyRequestPostman.getInstance().postRequest(updateRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Sends a feed message to a guild chat. playerIds is passed to the request as a single string
     * with no parsing here, and webUrl is passed through untouched.
     */
    public void sendGuildChatFeedMessage(Context context, String serviceProviderName, String groupId, String playerIds, String webUrl, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatFeedMessageResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_send_guild_chat_message_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String playerId = data.getString("KEY_ID");
            NXPSendFeedMessageToKakaoGuildChatRequest sendRequest = new NXPSendFeedMessageToKakaoGuildChatRequest(playerId, serviceProviderName, groupId, playerIds, webUrl);
            NXToyRequestPostman.getInstance().postRequest(sendRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Sends a template message. The param map and the playerIds string go into the request
     * untouched, and the sender is the refreshed local player.
     */
    public void sendGuildChatTemplateMessage(Context context, String serviceProviderName, String groupId, Map<String, String> param, String playerIds, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPSendKakaoGuildChatTemplateMessageResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_send_guild_chat_message_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String playerId = data.getString("KEY_ID");
            NXPSendTemplateMessageToKakaoGuildChatRequest sendRequest = new NXPSendTemplateMessageToKakaoGuildChatRequest(playerId, serviceProviderName, groupId, param, playerIds);
            NXToyRequestPostman.getInstance().postRequest(sendRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Removes members from a guild chat. The acting player is the refreshed local player and the
     * members to remove are given by playerIds. Failures reach the caller unchanged.
     */
    public void removeGuildChatUser(Context context, String serviceProviderName, String groupId, String playerIds, NPListener listener) {
        Context applicationContext = context.getApplicationContext();
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_not_supported_error)
                ));
            }
            return;
        }

        kakao.refreshLocalPlayer(applicationContext, (errorCode, errorDetail, data) -> {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPRemoveKakaoGuildChatUserResult(
                            errorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_kakao_remove_guild_chat_user_failed),
                            errorDetail
                    ));
                }
                return;
            }

            String playerId = data.getString("KEY_ID");
            NXPKickFromKakaoGuildChatRequest kickRequest = new NXPKickFromKakaoGuildChatRequest(playerId, serviceProviderName, groupId, playerIds);
            NXToyRequestPostman.getInstance().postRequest(kickRequest, result -> {
                if (listener != null) {
                    if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        result.errorText = "";
                        result.errorDetail = "";
                    }

                    listener.onResult(result);
                }
            });
        });
    }

    /**
     * Opens the KakaoTalk chatting tab. It depends only on the provider's local connection state:
     * no server link check and no player refresh are done first. Every result carries the
     * OpenKakaoTalkChattingTab tag.
     */
    public void openKakaoTalkChattingTab(Activity activity, NPListener listener) {
        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();

        if (isKakaoNotSupported(kakao)) {
            ToyLog.d("kakao is not supported.");
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.UNSUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        if (!kakao.isConnectionSupported()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_CONNECTION_NOT_SUPPORTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_not_supported_error),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        if (!kakao.isConnected()) {
            if (listener != null) {
                listener.onResult(new NXToyResult(
                        NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(),
                        NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_kakao_open_chatting_tab_failed),
                        "",
                        NXToyRequestTag.OpenKakaoTalkChattingTab.getValue()
                ));
            }
            return;
        }

        // The provider's error code and detail are copied as they are. Localized text is added
        // only on failure, so a successful result keeps whatever errorText NXToyResult starts
        // with.
        kakao.openKakaoTalkChattingTab(activity, (errorCode, errorDetail, data) -> {
            if (listener == null) {
                return;
            }

            NXToyResult result = new NXToyResult();
            result.errorCode = errorCode;
            result.errorDetail = errorDetail;
            result.requestTag = NXToyRequestTag.OpenKakaoTalkChattingTab.getValue();

            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                result.errorText = NUILocaleManager.localizedContext(activity.getApplicationContext())
                        .getString(R.string.npres_kakao_open_chatting_tab_failed);
            }

            listener.onResult(result);
        });
    }

    /**
     * Checks with the server that the current Kakao player is linked to the session account, and
     * reports the link details on success. With isNeedKakaoAuth set, the provider refreshes its
     * player first. Without it, the presence of a current player id stands in for a successful
     * refresh.
     */
    private void validateKakaoConnection(Context context, NXPKakao kakao, boolean isNeedKakaoAuth, NXPKakaoConnectionListener listener) {
        NPAuthListener listener_ = (kakaoErrorCode, kakaoErrorDetail, kakaoData) -> {
            // Any provider failure, including a synthetic KAKAO_NOT_CONNECTED from the local check
            // below, is reported with the "get user info failed" text and the original code.
            if (kakaoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(new NXPKakaoConnectionResult(
                            kakaoErrorCode,
                            NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail),
                            kakaoErrorDetail
                    ));
                }
                return;
            }

            // The ids are read from the provider after the refresh rather than from the callback
            // data. The synthetic calls below pass null data, so this handler never reads its
            // bundle.
            String playerId = kakao.getCurrentPlayerId();
            String memberKey = kakao.getCurrentMemberKey();

            int loginTypeKakao = NXToyLoginType.LoginTypeKakao.getValue();
            NXToyValidateNPSNtoLinkMemIDRequest validateRequest = new NXToyValidateNPSNtoLinkMemIDRequest(loginTypeKakao, playerId);
            NXToyRequestPostman.getInstance().postRequest(validateRequest, result -> {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // An INVALID_NPSN answer logs the provider out before the error is reported.
                    // That happens even with no listener, as in startKakao.
                    if (result.errorCode == NXToyErrorCode.INVALID_NPSN.getCode()) kakao.logout(context, null);
                    if (listener != null) {
                        NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
                        connectResult.errorCode = result.errorCode;
                        connectResult.errorText = result.errorText;
                        connectResult.errorDetail = result.errorDetail;

                        listener.onResult(connectResult);
                    }
                    return;
                }

                if (listener != null) {
                    NXPKakaoConnectionResult connectResult = new NXPKakaoConnectionResult();
                    String guid = NXToySessionManager.getInstance().getSession().getUserId();
                    // npsn is derived the same way as in linkKakaoIDtoNPSN. For example, a session
                    // id of "987" gives npsn 987, and an empty one gives 0.
                    connectResult.result.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
                    connectResult.result.guid = guid;
                    connectResult.result.playerId = playerId;
                    connectResult.result.memberKey = memberKey;
                    // The access token is taken from the provider when the server answers, not
                    // when the check started.
                    connectResult.result.accessToken = kakao.getAccessToken();

                    listener.onResult(connectResult);
                }
            });
        };

        // Only the auth path waits on the provider. Both other paths call the handler
        // synchronously on the current thread.
        if (isNeedKakaoAuth) {
            kakao.refreshLocalPlayer(context, listener_);
            return;
        }

        String playerId = kakao.getCurrentPlayerId();
        // A null or empty player id reports KAKAO_NOT_CONNECTED without contacting the server. Any
        // other id goes on to the server check as if a refresh had succeeded.
        if (NXStringUtil.isNullOrEmpty(playerId)) {
            listener_.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "", null);
        } else {
            listener_.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    /**
     * Builds a profile for getUserInfo from a provider bundle and the session's npsn string.
     */
    private NXPKakaoUserInfo makeKakaoUserInfo(Bundle data, String npsn) {
        NXPKakaoUserInfo userInfo = new NXPKakaoUserInfo();
        initKakaoUserInfo(userInfo, data, npsn);

        return userInfo;
    }

    /**
     * Fills a friend entry with the same fields as a profile. It can be passed to
     * initKakaoUserInfo, so NXPKakaoFriendInfo is assignable to NXPKakaoUserInfo.
     */
    private NXPKakaoFriendInfo makeKakaoFriendInfo(Bundle data, String npsn) {
        NXPKakaoFriendInfo friendInfo = new NXPKakaoFriendInfo();
        initKakaoUserInfo(friendInfo, data, npsn);

        return friendInfo;
    }

    /**
     * Copies bundle values by fixed keys. A missing key gives null for strings, false for the
     * boolean and 0 for the counts, following Bundle's defaults.
     */
    private void initKakaoUserInfo(NXPKakaoUserInfo userInfo, Bundle data, String npsn) {
        userInfo.guid = NXStringUtil.getOrEmpty(npsn);
        // guid keeps the npsn string, or empty text when it is null. npsn is its numeric form, or
        // 0 when it is empty. For example, "101" gives guid "101" and npsn 101.
        userInfo.npsn = NXStringUtil.isNotEmpty(npsn) ? Long.parseLong(npsn) : 0;
        userInfo.playerId = data.getString("KEY_ID");
        userInfo.memberKey = data.getString("KEY_MEMBER_KEY");
        userInfo.nickname = data.getString("KEY_PERSON_NAME");
        userInfo.profileImageUrl = data.getString("KEY_PROFILE_IMAGE_URL");
        userInfo.thumbnailImageUrl = data.getString("KEY_PICTURE_URL");
        userInfo.isAllowedMessage = data.getBoolean("KEY_IS_ALLOWED_MESSAGE");
        userInfo.remainingInviteCount = data.getInt("KEY_REMAINING_INVITE_COUNT");
        userInfo.remainingGroupMessageCount = data.getInt("KEY_REMAINING_GROUP_MESSAGE_COUNT");
        userInfo.accessToken = data.getString("KEY_ACCESSTOKEN");
    }

    /**
     * A provider counts as unsupported only when NXPProviderManager returned null. Every public
     * Kakao method runs this check first.
     */
    private boolean isKakaoNotSupported(NXPKakao kakao){
        boolean isKakaoNotSupported = true;
        if(kakao != null) isKakaoNotSupported = false;

        return isKakaoNotSupported;
    }

    /**
     * Holder for the lazy singleton. Its static field is initialised when getInstance first reads
     * it, and that runs the private constructor, which loads the saved options.
     */
    private static class Singleton {
        private static final NXPKakaoSocialManager instance = new NXPKakaoSocialManager();
    }
}
