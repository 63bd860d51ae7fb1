/*
 * Exposes one shared manager that routes social-network account work to provider plugins obtained
 * from NXPProviderManager. That work covers connecting and disconnecting a provider for the
 * current session, reading the provider user's profile, collecting tokens and connection status,
 * and fetching friends, plus Facebook-only extras such as permissions, analytics, sharing and
 * deferred app links. Most entry points build a result object first, run guard checks that end
 * early by filling its error fields and calling the listener, then hand off to an asynchronous
 * plugin callback that fills the same object. Friend lookups add a second asynchronous step: the
 * provider's member IDs are posted to the server, and the returned list of numbers is matched back
 * to the friends by position. Shared state lives in NXToySessionManager, whose per-provider enable
 * flag is written on connect and disconnect and read when reporting connection status.
 */
package com.callalin.platform.ui.auth.sns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNsRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnlinkMemIDtoNPSNRequest;
import kr.co.callalin.npaccount.auth.result.NXAuthConnectionStatusListResult;
import kr.co.callalin.npaccount.auth.result.NXAuthResult;
import kr.co.callalin.npaccount.auth.result.NXAuthTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyAppLinkDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import kr.co.callalin.npaccount.auth.result.NXToyMapResult;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;
import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;

/**
 * This manager class provides functions for SNS provider.
 * Following features are supported.
 * <ul>
 * <li>Connect or disconnect to nexon</li>
 * <li>Get user information of SNS</li>
 * <li>Get friends information of SNS</li>
 * <li>Get tokens of SNS which is used for calling server APIs</li>
 * <li>Get SNS connection status</li>
 * </ul>
 */

@ExcludeFromDocs
public class NXPSNSManager {

    /**
     * Filter value for getFriends that keeps friends whose server number is non-zero; the
     * session-based overload compares it ignoring case, the paged overload with exact equals.
     */
    public static final String FRIEND_FILTER_TYPE_FRIENDS = "friends";
    /**
     * Filter value for getFriends that keeps friends whose server number is zero or below; matched
     * ignoring case in the session-based overload and exactly in the paged overload.
     */
    public static final String FRIEND_FILTER_TYPE_INVITES = "invites";

    /**
     * This method returns NXPSnsManager instance.
     *
     * @return NXPSnsManager object
     *
     */
    public static NXPSNSManager getInstance() {
        // Returns the instance held by the nested Singleton class, so every call shares one
        // manager and one set of behaviour.
        return NXPSNSManager.Singleton.instance;
    }

    /**
     * Connects to NPSN.<br/>
     * If current login type is GUEST, it can be called only when the SNS provider or the application config allows it.
     *
     * @param activity
     * @param snsType
     * @param listener
     */
    public void connectToNpsn(final Activity activity, final int snsType, final NUILegacyListener listener) {
        // Error texts are read through a localized copy of the application context; the single
        // result object is reused by every early return and by the asynchronous callbacks below,
        // so all paths report the same type, name and request tag.
        final Context localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
        final NXAuthResult result = new NXAuthResult();
        result.result.type = snsType;
        result.result.name = getSnsServiceName(snsType);
        // The request tag is derived from snsType, so a caller handling several connect results
        // can tell them apart by provider even when the call fails before any plugin work.
        result.requestTag = NXToyRequestTag.getSnsConnectCodeFromSnsType(snsType);

        // Only Facebook, Twitter and Line can yield a plugin here (see getSnsProvider); any other
        // type reports UNSUPPORTED, and with a null listener the call simply returns with no
        // effect.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (null == snsPlugin) {
            ToyLog.d("Social Provider for type(" + snsType + ") is not supported.");
            if (null != listener) {
                result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
                result.errorText = "Unsupported type";
                result.errorDetail = "Unsupported type";
                listener.onResult(result);
            }
            return;
        }

        // The session's login type drives the guards that follow, checked in this order: invalid
        // session, PlayNow login, guest restriction, then already logged in with this same
        // provider.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(loginType)) {
            String errorString = localizedContext.getString(R.string.npres_get_userinfo_fail);

            if (null != listener) {
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorText = errorString;
                result.errorDetail = errorString;
                listener.onResult(result);
            }
            return;
        }

        // A PlayNow session is refused outright before the guest check, with UNSUPPORTED and its
        // own localized text.
        if (NXToyLoginType.LoginTypePlayNow.getValue() == loginType) {
            String errorString = localizedContext.getString(R.string.npres_unsupported_when_logged_in_playnow);

            if (null != listener) {
                result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
                result.errorText = errorString;
                result.errorDetail = errorString;
                listener.onResult(result);
            }
            return;
        }

        // Guest connection is allowed if either the plugin or the application config says so; the
        // config is consulted only when the plugin answers false.
        boolean supportSocialConnectWithGuest = snsPlugin.supportSocialConnectWithGuest();
        if (!supportSocialConnectWithGuest) {
            // fall back to the application config
            supportSocialConnectWithGuest = NXPApplicationConfigManager.getInstance().isSupportSnsConnectWithGuest();
        }

        // Any login type that is not a main provider type is treated as a guest here, and without
        // guest support the call ends with SNS_DONT_CONNECT_WITH_GUEST and a fixed English detail.
        if (!NXToyLoginType.isMainProviderType(loginType) && !supportSocialConnectWithGuest) {
            int errCode = NXToyErrorCode.SNS_DONT_CONNECT_WITH_GUEST.getCode();
            String errString = localizedContext.getString(R.string.npres_dont_connect_with_guest);
            result.errorCode = errCode;
            result.errorText = errString;
            result.errorDetail = "The guest account cannot use the SNS connection.";
            if (null != listener) {
                listener.onResult(result);
            }
            return;
        }

        /**
         * prevent duplicated connect request.
         */
        if (loginType == snsType) {
            // Connecting the provider the session itself logged in with is refused; the check
            // compares the raw int values of the two types, so snsType must use the same numbering
            // as the session login type.
            result.errorCode = NXToyErrorCode.SNS_ALREADY_LOGIN.getCode();
            result.errorText = localizedContext.getString(R.string.npres_already_login);
            result.errorDetail = "already login";
            if (null != listener) {
                listener.onResult(result);
            }
            return;
        }

        /**
         * Now start connect to nexon
         */
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The plugin login is given the activity and runs on its UI thread; its callback
                // carries an error code, a sub-error detail and a bundle with the provider account
                // data.
                snsPlugin.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String subErrorCode, Bundle bundle) {
                        // A Twitter invalid-token code is passed on with a fixed code and text,
                        // while any other non-success code keeps the plugin's own code with the
                        // localized login-failed text; both keep the plugin's detail.
                        if (errorCode == NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode()) {
                            if (null != listener) {
                                result.errorCode = 89;
                                result.errorText = "Invalid or expired token";
                                result.errorDetail = subErrorCode;
                                listener.onResult(result);
                            }
                            return;
                        } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            if (null != listener) {
                                result.errorCode = errorCode;
                                result.errorText = localizedContext.getString(R.string.npres_loginfailed);
                                result.errorDetail = subErrorCode;
                                listener.onResult(result);
                            }
                            return;
                        }

                        // When the plugin requires it, the provider account ID read from the
                        // bundle's KEY_ID entry is linked to the signed-in member on the server
                        // before the connection is marked enabled.
                        if (snsPlugin.needToLinkMemIdToNpsn()) {
                            NXToyLinkMemIDtoNPSNRequest request = new NXToyLinkMemIDtoNPSNRequest(bundle.getString("KEY_ID"), snsType);

                            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                                @Override
                                public void onComplete(NXToyResult ret) {
                                    // On link failure the provider is logged out again so the
                                    // plugin does not stay signed in without a server link, the
                                    // server's error is copied into the result, and the enable
                                    // flag is cleared.
                                    if (ret.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                        // roll back the SNS login when linking fails
                                        snsPlugin.logout(activity, null);
                                        result.errorCode = ret.errorCode;
                                        result.errorText = ret.errorText;
                                        result.errorDetail = ret.errorDetail;
                                        NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                                    } else {
                                        // On a successful link the result still holds no error
                                        // fields, so the listener receives a plain success after
                                        // the flag is set.
                                        NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                                    }

                                    if (null != listener) {
                                        listener.onResult(result);
                                    }
                                }
                            });
                        } else {
                            // Without a server link step, a successful plugin login alone marks
                            // the provider as enabled for this session.
                            NXToySessionManager.getInstance().setSnsEnable(snsType, true);
                            if (null != listener) {
                                listener.onResult(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Disconnects with all SNS providers.
     *
     * @param context context that can get user information of SNS.
     */
    public void disconnectAll(Context context) {
        // Logs out of every provider from the manager's list with no callback, then separately
        // logs out of Kakao when present, since Kakao comes from its own getter; session enable
        // flags and server links are not changed here.
        List<NPAuthPlugin> authProviderList = NXPProviderManager.getInstance().getAllSNSList();

        for (NPAuthPlugin authProvider : authProviderList) {
            authProvider.logout(context, null);
        }

        NXPKakao kakao = NXPProviderManager.getInstance().getKakaoProvider();
        if (null != kakao) {
            kakao.logout(context, null);
        }
    }

    /**
     * Disconnects from Nexon.
     *
     * @param context
     * @param snsType SNS type. Must be one of NXToyLoginType.
     * @param listener
     */
    public void disconnectFromNpsn(Context context, final int snsType, final NUILegacyListener listener) {

        // Mirrors connectToNpsn: one result object is filled either by a guard failure or by the
        // asynchronous logout callback, and its tag comes from the disconnect mapping for snsType.
        final NXAuthResult result = new NXAuthResult();
        final Context localizedContext = NUILocaleManager.localizedContext(context);
        result.result.type = snsType;
        result.result.name = getSnsServiceName(snsType);
        result.requestTag = NXToyRequestTag.getSNSDisconnectCodeFromSnsType(snsType);

        // Uses the same three-type lookup as connect, so only Facebook, Twitter and Line can be
        // disconnected through this method.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        if (null == snsPlugin) {
            ToyLog.d("Social Provider for type(" + snsType + ") is not supported.");
            if (null != listener) {
                result.errorCode = NXToyErrorCode.UNSUPPORTED.getCode();
                result.errorText = "Unsupported type";
                result.errorDetail = "Unsupported type";
                listener.onResult(result);
            }
            return;
        }

        // A session whose login type is not valid gets TOYSERVER_AUTH_NOT_VALID with the
        // user-info-failed text before any logout is tried.
        int loginType = NXToySessionManager.getInstance().getSession().getType();
        if (!NXToyLoginType.isValidLoginType(loginType)) {
            String errorString = localizedContext.getString(R.string.npres_get_userinfo_fail);

            if (null != listener) {
                result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                result.errorText = errorString;
                result.errorDetail = errorString;
                listener.onResult(result);
            }
            return;
        }

        // The provider the session logged in with cannot be disconnected; in that case nothing is
        // logged out and the listener gets SNS_DONT_DISCONNECT_LOGINED_SNS.
        if (snsType == loginType) {
            ToyLog.d("Disconnect With NPSN. CurrentLoginType :" + loginType + ", snsType :" + snsType);
            if (null != listener) {
                int errCode = NXToyErrorCode.SNS_DONT_DISCONNECT_LOGINED_SNS.getCode();
                String errString = localizedContext.getString(R.string.npres_dont_disconnect_logined_sns);
                result.errorCode = errCode;
                result.errorText = errString;
                result.errorDetail = "Do not logout logined sns";
                listener.onResult(result);
            }
            return;
        }

        // The plugin logout runs first; only its answer decides whether the session flag and the
        // server link are touched.
        snsPlugin.logout(context, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // A failed logout reports the plugin's text as both errorText and errorDetail and
                // leaves the enable flag unchanged, so the provider still counts as connected.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    result.errorCode = errorCode;
                    result.errorText = errorText;
                    result.errorDetail = errorText;
                    if (null != listener) {
                        listener.onResult(result);
                    }
                } else {
                    // The flag is cleared before the unlink request, so the session already treats
                    // the provider as disconnected even if that request later fails.
                    NXToySessionManager.getInstance().setSnsEnable(snsType, false);
                    if (snsPlugin.needToLinkMemIdToNpsn()) {
                        // For plugins that link member IDs, the server link is removed; only
                        // snsType is sent, since the server resolves the member from the session.
                        NXToyUnlinkMemIDtoNPSNRequest request = new NXToyUnlinkMemIDtoNPSNRequest(snsType);
                        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult nxToyResult) {
                                // The unlink outcome is only logged; the listener still receives
                                // the success result built above whatever the server answers.
                                ToyLog.d("unlink result:" + nxToyResult);
                                if (null != listener) {
                                    listener.onResult(result);
                                }
                            }
                        });
                    } else {
                        if (null != listener) {
                            listener.onResult(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gets user information of SNS.
     *
     * @param snsType SNS type. Must be one of NXToyLoginType.
     * @param activity
     * @param listener When call to get user information successful or failure, get result using this.
     */
    public void getUserInfo(final int snsType, Activity activity, final NUILegacyListener listener) {
        // Without a listener there is nowhere to deliver the result, so the call returns before
        // any provider work.
        if (null == listener) {
            ToyLog.d("getUserInfo listener param is null.");
            return;
        }

        Context context = activity.getApplicationContext();
        final Context localizedContext = NUILocaleManager.localizedContext(context);
        final ToyUserInfoResult result = new ToyUserInfoResult();
        // The user info object is created up front so the success path below fills it in place
        // inside the result.
        result.result.npsnUserInfo = new NXToyUserInfo();
        result.requestTag = NXToyRequestTag.getSnsUserInfoCodeFromSnsType(snsType);

        // Uses the legacy lookup, which admits Google as well as Facebook, Twitter and Line; a
        // missing provider reports SNS_GET_USERINFO_FAILED with the same localized text in both
        // fields.
        final NPAuthPlugin snsPlugin = getLegacySnsProvider(snsType);
        if (null == snsPlugin) {
            result.errorCode = NXToyErrorCode.SNS_GET_USERINFO_FAILED.getCode();
            result.errorText = localizedContext.getString(R.string.npres_get_userinfo_fail);
            result.errorDetail = localizedContext.getString(R.string.npres_get_userinfo_fail);
            listener.onResult(result);
            return;
        }

        snsPlugin.getUserInfo(context, (errorCode, subErrorCode, bundle) -> {
            ToyLog.dd("getUserInfo(sns) result. errorCode:" + errorCode + ", errorDetail:" + subErrorCode + ", bundle:" + bundle);
            // On failure the generic text is replaced by a more specific localized text for three
            // known codes; other codes keep the generic text, and the plugin's detail goes into
            // errorDetail.
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                result.errorCode = errorCode;
                result.errorText = localizedContext.getString(R.string.npres_get_userinfo_fail);
                result.errorDetail = subErrorCode;
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
                    case FACEBOOK_NOT_ASSOCIATED_BUSINESS:
                        result.errorText = localizedContext.getString(R.string.npres_fbnot_associated_business);
                        break;
                    case FACEBOOK_GET_ACCESSTOKEN_FAILED:
                        result.errorText = localizedContext.getString(R.string.npres_fbgetting_access_token_failed);
                        break;
                    case TWITTER_GET_REQUEST_TOKEN_FAIL:
                        result.errorText = localizedContext.getString(R.string.npres_twitter_getting_access_token_failed);
                        break;
                }
                listener.onResult(result);
                return;
            }

            // Profile fields are copied from fixed bundle keys; a missing string key gives null,
            // except the two token keys which default to an empty string, and a missing int key
            // gives 0 per Bundle.getInt.
            NXToyUserInfo info = result.result.npsnUserInfo;
            info.memType = snsType;
            info.subID = bundle.getString("KEY_ID");
            info.name = bundle.getString("KEY_PERSON_NAME");
            info.pictureUrl = bundle.getString("KEY_PICTURE_URL");
            String guid = NXToySessionManager.getInstance().getSession().getUserId();
            // npsn is parsed from the session's user ID string, so "12345" gives 12345 and a null
            // or empty ID gives 0; a non-numeric ID would throw NumberFormatException inside this
            // callback.
            info.npsn = NXStringUtil.isNullOrEmpty(guid) ? 0 : Long.parseLong(guid);
            info.guid = guid;
            info.email = bundle.getString("KEY_EMAIL");
            info.gender = bundle.getInt("KEY_GENDER");
            info.age_range_max = bundle.getInt("KEY_AGERANGE_MAX");
            info.age_range_min = bundle.getInt("KEY_AGERANGE_MIN");
            info.birthDay = bundle.getString("KEY_BIRTHDAY");
            info.firstName = bundle.getString("KEY_FIRSTNAME");
            info.middleName = bundle.getString("KEY_MIDDLENAME");
            info.lastName = bundle.getString("KEY_LASTNAME");
            info.thirdPartyToken = bundle.getString("KEY_ACCESSTOKEN", "");
            info.fbBizToken = bundle.getString("KEY_FB_BIZ_TOKEN", "");

            // The session ID is mirrored into the top-level result fields, as a number and twice
            // as a string, so callers can read it without the nested user info.
            result.result.npsn = info.npsn;
            result.result.guid = guid;
            result.result.npsnString = guid;

            listener.onResult(result);
        });
    }

    /**
     * Gets tokens of SNS providers which are connected with device.
     *
     * @param listener
     */
    public void getTokenList(Activity activity, final NUILegacyListener listener) {

        // Without a listener the method returns before any plugin is queried.
        if (null == listener) {
            ToyLog.d("getTokenList listener param is null.");
            return;
        }

        // Tokens are collected one provider at a time: each plugin's callback starts the next
        // plugin's request, so a request starts only after the previous plugin has answered.
        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();

        final NXAuthTokenResult result = new NXAuthTokenResult();
        result.requestTag = NXToyRequestTag.GetTokenList.getValue();
        // The list starts empty rather than null, so the listener always gets a usable list even
        // when no token is found.
        result.result.list = new ArrayList<NXAuthToken>();

        // An empty provider list returns the empty token list at once, since there is no first
        // plugin to start the chain.
        if (snsList.isEmpty()) {
            listener.onResult(result);
            return;
        }

        NPAuthPlugin plugin = snsList.get(0);
        plugin.getAccessToken(activity, new NPAuthListener() {
            // index counts answered providers; one listener object is reused for every plugin, so
            // this counter carries across the whole chain.
            private int index = 0;

            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                NXAuthToken authToken;
                // Only successful answers add a token, so failed providers are skipped silently;
                // with three providers of which one fails, the list holds two entries in provider
                // order.
                if (NXToyErrorCode.SUCCESS.getCode() == errorCode) {
                    authToken = new NXAuthToken();
                    authToken.sns = bundle.getString("KEY_SNS_NAME");
                    authToken.accessToken = bundle.getString("KEY_ACCESSTOKEN");
                    authToken.secretToken = bundle.getString("KEY_SECRETTOKEN");
                    result.result.list.add(authToken);
                }

                // After the nth answer index equals n; once it reaches the list size the listener
                // gets the full result, otherwise the next plugin is asked with this same
                // listener.
                ++index;
                if (index != snsList.size()) {
                    snsList.get(index).getAccessToken(activity, this);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Returns the connection status of SNS providers.
     *
     * @param listener
     */
    public void queryAllConnectionStatus(Activity activity, final NUILegacyListener listener) {

        if (null == listener) {
            ToyLog.d("getTokenList listener param is null.");
            return;
        }

        // Statuses are gathered with the same one-after-another chain as getTokenList, one
        // isConnect call per provider.
        final List<NPAuthPlugin> snsList = NXPProviderManager.getInstance().getAllSNSList();
        final NXAuthConnectionStatusListResult result = new NXAuthConnectionStatusListResult();
        result.requestTag = NXToyRequestTag.GetSnsConnectionStatus.getValue();
        // Starts as an empty list, which is what the listener receives when no provider is
        // registered.
        result.result.list = new ArrayList<NXAuthConnectionStatus>();

        if (snsList.isEmpty()) {
            listener.onResult(result);
            return;
        }

        NPAuthPlugin plugin = snsList.get(0);
        plugin.isConnect(activity, new NPAuthListener() {
            private int index = 0;

            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // index still points at the plugin that just answered, because it is incremented
                // only after its status is built.
                NPAuthPlugin selectedPlugin = snsList.get(index);
                NXAuthConnectionStatus status = new NXAuthConnectionStatus();
                status.name = selectedPlugin.getServiceName();

                // Only plugins whose service name is facebook or twitter produce a status entry;
                // others keep the default type and are left out of the list, though they still
                // advance the chain.
                int loginType = NXToyLoginType.LoginTypeDefault.getValue();
                switch (status.name) {
                    case "facebook":
                        loginType = NXToyLoginType.LoginTypeFaceBook.getValue();
                        break;
                    case "twitter":
                        loginType = NXToyLoginType.LoginTypeTwitter.getValue();
                        break;
                }

                if (loginType != NXToyLoginType.LoginTypeDefault.getValue()) {
                    status.type = loginType;
                    // A provider counts as connected (1) only when the plugin reports success and
                    // the session's enable flag for that type is set, so a plugin signed in
                    // without a connectToNpsn success reports 0.
                    status.isConnect = (errorCode == NXToyErrorCode.SUCCESS.getCode()) && NXToySessionManager.getInstance().getSnsEnable(loginType) ? 1 : 0;
                    result.result.list.add(status);
                }

                ++index;
                if (index < snsList.size()) {
                    snsList.get(index).isConnect(activity, this);
                } else {
                    listener.onResult(result);
                }
            }
        });

    }

    /**
     * Gets friends of SNS with specific filter.<br/>
     * Available filter is FRIENDS and INVITES.<br/>
     * FRIENDS means SNS friends who have signed up<br/>
     * INVITES means SNS friends who have not signed up yet<br/>
     *
     * @param context
     * @param filterType Specific filter. Available filter type is NPSnsManager.FRIEND_FILTER_TYPE_FRIENDS and NPSnsManager.FRIEND_FILTER_TYPE_INVITES.
     * @param listener
     */
    public void getFriends(Context context, final String filterType, final NUILegacyListener listener) {
        // The provider is taken from the session's login type, so this overload only reaches a
        // plugin when the user logged in with Facebook, Twitter or Line; any other login type
        // fails with detail "guest".
        final int currentLoginType = NXToySessionManager.getInstance().getSession().getType();

        String msg = "NXPSnsManager.getFriends(), filterType:" + filterType + ", snsType:" + currentLoginType;
        ToyLog.it(NXToyIntegrationTestCode.GetSNSFriendList, msg);

        if (null == listener) {
            ToyLog.d("getFriends(Context, String, NPListener) listener param is null!!");
            return;
        }

        context = context.getApplicationContext();
        final Context localizedContext = NUILocaleManager.localizedContext(context);

        NPAuthPlugin snsPlugin = getSnsProvider(currentLoginType);
        if (null == snsPlugin) {
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode()
                    , localizedContext.getString(R.string.npres_get_friend_failed)
                    , "guest"));
            return;
        }

        final Context finalContext = context;
        // Fetches all friends from the provider in one call and ignores its hasNext flag, then
        // resolves the whole list on the server.
        snsPlugin.getFriendsAll(finalContext, new NPAuthFriendsListener() {
            @Override
            public void onResult(int errorCode, String errorText, boolean hasNext, final List<NPAuthUser> snsFriendsList) {
                // Access-token failures for Facebook and Twitter keep their own codes with
                // specific texts; any other failure is rewritten to a Twitter or generic
                // friends-failed code depending on the login type.
                if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                    String errorString = localizedContext.getString(R.string.npres_fbgetting_access_token_failed);
                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, errorText));
                    return;
                } else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                    String errorString = localizedContext.getString(R.string.npres_twitter_getting_access_token_failed);
                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, errorText));
                    return;
                } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    if (currentLoginType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                        errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                    } else {
                        errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                    }
                    String errorString = localizedContext.getString(R.string.npres_get_friend_failed);
                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, errorText));
                    return;
                }

                // Member IDs are collected in friend order, which matters because the server reply
                // is matched to the friends by list position.
                List<String> memIDs = new ArrayList<>();
                for (NPAuthUser snsUser : snsFriendsList) {
                    memIDs.add(snsUser.memID);
                }

                // The server request carries the provider type with the member IDs, so the numbers
                // returned belong to accounts linked through that provider.
                NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(currentLoginType, memIDs);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult ret) {
                        ToyLog.d("GetNPSNs result:" + ret.toString());

                        if (ret.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            NXToyFriendsResult result = new NXToyFriendsResult(ret.errorCode, ret.errorText, ret.errorDetail);
                            listener.onResult(result);
                            return;
                        }

                        // A successful reply is read as NXToyNPSNsResult, whose npSNs list is
                        // expected to hold one number per requested member ID in the same order.
                        NXToyNPSNsResult res = (NXToyNPSNsResult) ret;
                        NXToyFriendsResult friendInfo = new NXToyFriendsResult();
                        friendInfo.result.friends = new ArrayList<>();
                        friendInfo.result.invites = new ArrayList<>();

                        ArrayList<Long> npSNs = (ArrayList<Long>) res.result.npSNs;
                        // If the server returned a different count than the friends sent, position
                        // matching would pair the wrong people, so the whole call fails with the
                        // mismatch text and an empty detail.
                        if (npSNs.size() != snsFriendsList.size()) {
                            ToyLog.e("mismatch friend size from server");
                            if (currentLoginType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                int errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                                String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                            } else {
                                int errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                                String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                            }
                            return;
                        }

                        for (int i = 0; i < npSNs.size(); ++i) {
                            long npsn = npSNs.get(i);
                            // Each condition only applies when filterType matches it: with
                            // friends, zero entries are dropped; with invites, positive entries
                            // are dropped; any other value keeps every entry. Example: npSNs [0,
                            // 7, -1] with friends keeps 7 and -1, with invites keeps 0 and -1.
                            if ((!FRIEND_FILTER_TYPE_FRIENDS.equalsIgnoreCase(filterType) || (npsn != 0)) &&
                                    (!FRIEND_FILTER_TYPE_INVITES.equalsIgnoreCase(filterType) || (npsn <= 0))) {

                                NPAuthUser snsFriend = snsFriendsList.get(i);
                                NXToyUserInfo nxToyUserInfo = makeFriendUserInfo(snsFriend, npsn, currentLoginType);
                                // Kept entries are sorted by value: exactly 0 goes to invites and
                                // any other value goes to friends, so in the invites example above
                                // -1 lands in friends.
                                if (npsn == 0) {
                                    friendInfo.result.invites.add(nxToyUserInfo);
                                } else {
                                    friendInfo.result.friends.add(nxToyUserInfo);
                                }
                            }
                        }

                        listener.onResult(friendInfo);
                    }
                });
            }
        });
    }

    /**
     * Gets friends of SNS with specific filter.<br/>
     * Available filter is FRIENDS and INVITES.<br/>
     * FRIENDS means SNS friends who have signed up<br/>
     * INVITES means SNS friends who have not signed up yet<br/>
     * Set nextPage value based on previous call result's next page.<br/>
     *
     * @param context
     * @param snsType Specific SNS type. Must be one of NXToyLoginType.
     * @param nextPage Pagination value. A value greater than 0 requests the next page.
     * @param filterType Specific filter. Must be FRIEND_FILTER_TYPE_FRIENDS or FRIEND_FILTER_TYPE_INVITES.
     * @param listener
     */
    public void getFriends(Context context, final int snsType, final int nextPage, final String filterType, final NUILegacyListener listener) {
        String msg = "NXPSnsManager.getFriends() filterType:" + filterType + ", snsType:" + snsType + ", nextPage:" + nextPage;
        ToyLog.it(NXToyIntegrationTestCode.GetSNSFriendList, msg);
        if (null == listener) {
            ToyLog.d("getFriends listener param is null!!");
            return;
        }

        // The provider comes from the snsType argument rather than the session, with the same
        // three-type lookup; a missing provider fails with detail "guest" and the GetFriends tag.
        final NPAuthPlugin snsPlugin = getSnsProvider(snsType);
        final Context finalContext = context.getApplicationContext();
        final Context localizedContext = NUILocaleManager.localizedContext(finalContext);
        if (null == snsPlugin) {
            listener.onResult(new NXToyFriendsResult(NXToyErrorCode.GET_FRIENDS_FAILED.getCode()
                    , localizedContext.getString(R.string.npres_get_friend_failed)
                    , "guest", NXToyRequestTag.GetFriends.getValue()));
            return;
        }

        // filterType is matched exactly and case-sensitively here; a value equal to neither
        // constant, including null, ends in the final else branch.
        if (FRIEND_FILTER_TYPE_INVITES.equals(filterType)) {
            // Invites are refused for Facebook with FACEBOOK_NOT_SUPPORT before any plugin call is
            // made.
            if(snsType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
                listener.onResult(
                        new NXToyFriendsResult(
                                NXToyErrorCode.FACEBOOK_NOT_SUPPORT.getCode(),
                                localizedContext.getString(R.string.npres_get_friend_failed)));

                return;
            }
            // nextPage > 0 becomes the plugin's page flag, so any positive number asks for the
            // next page and 0 or below asks for the first; the plugin's own hasNext answer arrives
            // as b.
            snsPlugin.getFriends(finalContext, nextPage > 0, new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorText, boolean b, final List<NPAuthUser> list) {
                    // Only the Twitter token failure keeps its own code here; every other failure
                    // becomes TWITTER_GET_FRIENDS_FAIL for Twitter or GET_FRIENDS_FAILED
                    // otherwise.
                    if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        String errorString = localizedContext.getString(R.string.npres_twitter_getting_access_token_failed);
                        NXToyFriendsResult retInvite = new NXToyFriendsResult(errorCode, errorString, errorText);
                        listener.onResult(retInvite);
                        return;
                    } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                            errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                        } else {
                            errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                        }

                        String errorString = localizedContext.getString(R.string.npres_get_friend_failed);
                        listener.onResult(new NXToyFriendsResult(errorCode, errorString, errorText));

                        return;
                    }

                    List<String> memIDs = new ArrayList<String>();
                    for (NPAuthUser snsUser : list) {
                        memIDs.add(snsUser.memID);
                    }

                    // Same server round trip as the session-based overload, but typed by snsType,
                    // and the reply may also carry linkWithSNS.
                    NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, memIDs);
                    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult ret) {
                            ToyLog.d("GetNPSNs result:" + ret.toString());

                            if (ret.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                NXToyFriendsResult result = new NXToyFriendsResult(ret.errorCode, ret.errorText, ret.errorDetail);
                                listener.onResult(result);
                                return;
                            }

                            NXToyNPSNsResult res = (NXToyNPSNsResult) ret;
                            // linkWithSNS maps a provider member ID to a list of numbers; it may
                            // be absent, which is why each lookup below is guarded against null.
                            Map<String, List<Long>> mapLink = res.result.linkWithSNS;
                            List<Long> npSNs = res.result.npSNs;

                            NXToyFriendsResult friendInfo = new NXToyFriendsResult();
                            friendInfo.requestTag = NXToyRequestTag.GetFriends.getValue();
                            friendInfo.result.friends = new ArrayList<>();
                            friendInfo.result.invites = new ArrayList<>();

                            // A count mismatch fails the page the same way as the other overload,
                            // before any entry is read.
                            if (npSNs.size() != list.size()) {
                                ToyLog.e("mismatch friend size from server");
                                if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                    int errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                                    String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                                } else {
                                    int errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                                    String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                                }
                                return;
                            }

                            for (int i = 0; i < npSNs.size(); ++i) {
                                // Only entries with a value of 0 or below are candidates for the
                                // invite list; positive entries are skipped in this branch.
                                long npsn = npSNs.get(i);
                                // npsn if npsn > 0 : user has signed up both of IDP and npsn.
                                //               0 : user has not signed up npsn. so keep at invite list.

                                if (npsn <= 0) {
                                    NPAuthUser snsFriend = list.get(i);
                                    if (null != mapLink) {
                                        List<Long> listNXToyGUIDs = mapLink.get(snsFriend.memID);
                                        // A friend whose member ID has any entry in linkWithSNS is
                                        // left out of invites, even when its list is empty,
                                        // because only a null lookup counts as unlinked.
                                        if (null != listNXToyGUIDs) {
                                            continue;
                                        }
                                    }

                                    NXToyUserInfo nxToyUserInfo = makeFriendUserInfo(snsFriend, npsn, snsType);
                                    friendInfo.result.invites.add(nxToyUserInfo);
                                }
                            }
                            // hasNext is returned as 1 or 0 from the plugin's page flag, so the
                            // caller can decide whether to call again with a positive nextPage.
                            friendInfo.result.hasNext = b ? 1 : 0;
                            listener.onResult(friendInfo);
                        }
                    });
                }
            });
        } else if (FRIEND_FILTER_TYPE_FRIENDS.equals(filterType)) {
            // Same fetch and server round trip as the invites path, but Facebook is allowed and
            // both Facebook and Twitter token failures get specific texts.
            snsPlugin.getFriends(finalContext, nextPage > 0, new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorText, boolean b, final List<NPAuthUser> list) {
                    if (errorCode == NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode()) {
                        String errorString = localizedContext.getString(R.string.npres_fbgetting_access_token_failed);
                        NXToyFriendsResult retInvite = new NXToyFriendsResult(errorCode, errorString, errorText);
                        listener.onResult(retInvite);
                        return;
                    } else if (errorCode == NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode()) {
                        String errorString = localizedContext.getString(R.string.npres_twitter_getting_access_token_failed);
                        NXToyFriendsResult retInvite = new NXToyFriendsResult(errorCode, errorString, errorText);
                        listener.onResult(retInvite);
                        return;
                    } else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                            errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                        } else {
                            errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                        }
                        String errorString = localizedContext.getString(R.string.npres_get_friend_failed);
                        listener.onResult(new NXToyFriendsResult(errorCode, errorString, errorText));
                        return;
                    }

                    List<String> memIDs = new ArrayList<String>();
                    for (NPAuthUser snsUser : list) {
                        memIDs.add(snsUser.memID);
                    }

                    NXToyGetNPSNsRequest request = new NXToyGetNPSNsRequest(snsType, memIDs);
                    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                        @Override
                        public void onComplete(NXToyResult ret) {
                            ToyLog.d("GetNPSNs result:" + ret.toString());
                            if (ret.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                                NXToyFriendsResult result = new NXToyFriendsResult(ret.errorCode, ret.errorText, ret.errorDetail);
                                listener.onResult(result);
                                return;
                            }
                            // The npSNs list is cast to ArrayList here, while the invites path
                            // reads it as a List.
                            NXToyNPSNsResult res = (NXToyNPSNsResult) ret;
                            Map<String, List<Long>> mapLink = res.result.linkWithSNS;
                            ArrayList<Long> npSNs = (ArrayList<Long>) res.result.npSNs;

                            NXToyFriendsResult friendInfo = new NXToyFriendsResult();
                            friendInfo.requestTag = NXToyRequestTag.GetFriends.getValue();
                            friendInfo.result.friends = new ArrayList<>();
                            friendInfo.result.invites = new ArrayList<>();

                            // A count mismatch fails the whole page before any friend is built.
                            if (npSNs.size() != list.size()) {
                                ToyLog.e("mismatch friend size from server");
                                if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                                    int errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                                    String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                                } else {
                                    int errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                                    String errorString = localizedContext.getString(R.string.npres_mismatch_friend_size);
                                    listener.onResult(new NXToyFriendsResult(errorCode, errorString, ""));
                                }
                                return;
                            }

                            for (int i = 0; i < npSNs.size(); ++i) {
                                long npsn = npSNs.get(i);
                                NPAuthUser snsFriend = list.get(i);
                                // The friend's info is built before the checks so the same object
                                // can serve as the template for linked-account copies.
                                NXToyUserInfo nxToyUserInfo = makeFriendUserInfo(snsFriend, npsn, snsType);
                                // npsn  if npsn > 0 : user has signed up both of IDP and npsn.
                                //               0 : user has not signed up npsn. so keep at invite list.
                                if (npsn != 0) {
                                    friendInfo.result.friends.add(nxToyUserInfo);
                                }

                                // For every number linkWithSNS lists under this friend's member
                                // ID, a copy of the friend's info is added with that number.
                                // Example: a friend with npsn 5 and link list [8, 9] yields friend
                                // entries 5, 8 and 9; with npsn 0 and list [8], only 8.
                                if (null != mapLink) {
                                    List<Long> listNXToyGUIDs = mapLink.get(snsFriend.memID);
                                    if (null != listNXToyGUIDs) {
                                        for (Long memNo : listNXToyGUIDs) {
                                            NXToyUserInfo tmp = new NXToyUserInfo();
                                            tmp.copyFrom(nxToyUserInfo);
                                            tmp.npsn = memNo;
                                            // As in makeFriendUserInfo, a number of 0 gives a null
                                            // guid, otherwise its decimal text.
                                            tmp.guid = (memNo != 0) ? memNo.toString() : null;
                                            friendInfo.result.friends.add(tmp);
                                        }
                                    }
                                }
                            }
                            friendInfo.result.hasNext = b ? 1 : 0;
                            listener.onResult(friendInfo);
                        }
                    });
                }
            });
        } else {
            // Any filter other than the two exact constants reports a friends-failed code with a
            // fixed detail, using the Twitter code when snsType is Twitter.
            if (snsType == NXToyLoginType.LoginTypeTwitter.getValue()) {
                int errorCode = NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode();
                String errorString = localizedContext.getString(R.string.npres_get_friend_failed);
                listener.onResult(new NXToyFriendsResult(errorCode, errorString, "not supported filter type"));
            } else {
                int errorCode = NXToyErrorCode.GET_FRIENDS_FAILED.getCode();
                String errorString = localizedContext.getString(R.string.npres_get_friend_failed);
                listener.onResult(new NXToyFriendsResult(errorCode, errorString, "not supported filter type"));
            }
        }
    }

    /**
     * Make the invite popup or send request messages to friends who will have been invited by the user among all the Facebook friends who were already using the app.
     *
     * @param activity activity
     * @param snsType Specific SNS type. Must be NXToyLoginType.Facebook.
     * @param recipients list of facebook user id
     * @param message invite pop-up description
     * @param title invite pop-up title
     * @param listener Result listener
     */
    public void invite(Activity activity, int snsType, List<String> recipients, String message, String title, final NUILegacyListener listener) {
        // Always uses the Facebook provider whatever snsType is passed; when it is absent, the
        // failure uses SNS_INVITE_FAILED with the user-info-failed text.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();

        final Context context = NUILocaleManager.localizedContext(activity.getApplicationContext());
        NXToyResult result = new NXToyResult();
        if (null == facebook) {
            if (null != listener) {
                int errCode = NXToyErrorCode.SNS_INVITE_FAILED.getCode();
                String errString = context.getString(R.string.npres_get_userinfo_fail);
                result.errorCode = errCode;
                result.errorText = errString;
                result.errorDetail = errString;
                listener.onResult(result);
            }
            return;
        }

        // The plugin's caption becomes both errorText and errorDetail and its error code is passed
        // through unchanged, so the meaning of each code comes from the plugin.
        facebook.invite(activity, recipients, message, title, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String caption, Bundle bundle) {

                if (listener == null) {
                    ToyLog.d("sns invite listener param is null");
                    return;
                }

                NXToyResult result = new NXToyResult();
                result.errorCode = errorCode;
                result.errorText = caption;
                result.errorDetail = caption;

                listener.onResult(result);
            }
        });
    }

    /**
     * Builds a user info record for one provider friend: memID fills both subID and memID, memType
     * is the provider type, and guid is the decimal form of npsn, or null when npsn is 0 (42 gives
     * "42").
     */
    private NXToyUserInfo makeFriendUserInfo(NPAuthUser snsFriend, long npsn, int loginType) {
        NXToyUserInfo nxToyUserInfo = new NXToyUserInfo();
        nxToyUserInfo.npsn = npsn;
        nxToyUserInfo.guid = (npsn != 0) ? Long.toString(npsn) : null;
        nxToyUserInfo.subID = snsFriend.memID;
        nxToyUserInfo.memID = snsFriend.memID;
        nxToyUserInfo.name = snsFriend.name;
        nxToyUserInfo.gender = snsFriend.gender;
        nxToyUserInfo.pictureUrl = snsFriend.pictureURL;
        nxToyUserInfo.age_range_max = snsFriend.agerangeMax;
        nxToyUserInfo.age_range_min = snsFriend.agerangeMin;
        nxToyUserInfo.birthDay = snsFriend.birthDay;
        nxToyUserInfo.memType = loginType;
        nxToyUserInfo.firstName = snsFriend.firstName;
        nxToyUserInfo.lastName = snsFriend.lastName;

        return nxToyUserInfo;
    }

    /**
     * Restricts connect, disconnect and friend calls to Facebook, Twitter and Line; any other type
     * returns null without consulting the provider manager, and callers treat null from either
     * source as unsupported.
     */
    private NPAuthPlugin getSnsProvider(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeLine:
                return NXPProviderManager.getInstance().getProvider(snsType);
            default:
                break;
        }
        return null;
    }

    /**
     * Same as getSnsProvider but also admits Google; in this class only getUserInfo uses it.
     */
    private NPAuthPlugin getLegacySnsProvider(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeLine:
            case LoginTypeGoogle:
                return NXPProviderManager.getInstance().getProvider(snsType);
            default:
                break;
        }
        return null;
    }

    /**
     * Gives the service name stored in connect and disconnect results; only Facebook and Twitter
     * have one, so a Line result carries a null name.
     */
    private String getSnsServiceName(int snsType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsType)) {
            case LoginTypeFaceBook:
                return "facebook";
            case LoginTypeTwitter:
                return "twitter";
            default:
                break;
        }
        return null;
    }


    /**
     * sets the facebook permission
     * @param activity
     * @param permissions
     * @param snsType sns type
     * @param listener
     */
    public void fbAddPermission(final Activity activity, final List<String> permissions, int snsType, final NUILegacyListener listener) {
        // Without the Facebook provider the listener gets UNSUPPORTED with the RequestPermissions
        // tag, and nothing is requested.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            if (null != listener) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.RequestPermissions.getValue()));
            }
        }
        else {
            facebook.addPermission(activity, permissions, snsType, new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String s, Bundle bundle) {
                    if (null == listener) {
                        ToyLog.d("fbAddPermission listener param is null");
                        return;
                    }

                    String msg = "";
                    // A non-success code gets a fixed English text asking the user to agree;
                    // success gets an empty text, and the plugin's string goes into errorDetail
                    // either way.
                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        msg = "Please agree permission";
                    }
                    NXToyResult result = new NXToyResult(errorCode, msg, s);
                    result.requestTag = NXToyRequestTag.RequestPermissions.getValue();
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * store purchases
     * @param price
     * @param currency
     * @param contentParameter
     */
    public void fbLogPurchase(Double price, String currency, String contentParameter)
    {
        // Analytics calls such as this one and the fbLogEvent overloads give no result: with no
        // Facebook provider they only write a debug log line.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.logPurchase(price, currency, contentParameter);
        }
    }

    /**
     * log default event for facebook analytics
     * @param eventName
     */
    public void fbLogEvent(String eventName)
    {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.logEvent(eventName);
        }
    }

    /**
     * log a custom event for facebook analytics
     * @param eventName
     * @param parameters
     */
    public void fbLogEvent(String eventName, String parameters)
    {
        // Passes the parameters through as one string; their format is left to the Facebook
        // provider.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.logEvent(eventName, parameters);
        }
    }

    /**
     * log a custom event for facebook analytics
     * @param eventName
     * @param valueToSum
     */
    public void fbLogEvent(String eventName, double valueToSum)
    {
        // Sends the event with a numeric value to sum and no parameters.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.logEvent(eventName, valueToSum);
        }
    }

    /**
     * log a custom event for facebook analytics
     * @param eventName
     * @param parameters
     * @param valueToSum
     */
    public void fbLogEvent(String eventName, double valueToSum, String parameters)
    {
        // Combines a value to sum with a parameter string in one event.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.logEvent(eventName, valueToSum, parameters);
        }
    }

    /**
     * Should be called from Application onCreate.
     * @param application
     */
    public void fbActivateApp(Application application)
    {
        // Takes the Application rather than an activity, so it can run from Application onCreate
        // before any activity exists; without the provider it only logs.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. facebook provider not found.");
        }
        else {
            facebook.activateApp(application);
        }
    }

    /**
     * Retrieves the deferred app link data. also check @NPFacebook#fetchDeferredAppLinkData
     * @param context
     * @param listener
     */
    public void fbFetchDeferredAppLink(Context context, final NUILegacyListener listener)
    {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            if (null != listener) {
                // The missing-provider result carries the FetchDeferredAppLink tag, matching the
                // tag of the success path.
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.FetchDeferredAppLink.getValue()));
            }
        }
        else {
            facebook.fetchDeferredAppLinkData(context, new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String errorText, Bundle bundle) {
                    // errorText fills both text fields of the result, and the tag is set before
                    // the success check so failures carry it too.
                    NXToyAppLinkDataResult result = new NXToyAppLinkDataResult(errorCode, errorText, errorText);
                    result.requestTag = NXToyRequestTag.FetchDeferredAppLink.getValue();
                    if(errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // The URL is read from KEY_URL only on success, so failures leave
                        // result.url unset and a success without that key gives null.
                        String url = bundle.getString("KEY_URL");
                        result.result.url = url;
                    }
                    if (null != listener) {
                        listener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * facebook share
     * @param activity
     * @param title
     * @param desc
     * @param link
     * @param imageUrl
     * @param listener
     */
    public void fbShare(Activity activity, String title, String desc, String link, String imageUrl, final NUILegacyListener listener)
    {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook)
        {
            if (null != listener) {
                // Both the missing-provider result and the callback result set shareAppNo to the
                // Facebook share type, so callers can tell which app the share went to.
                NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type");
                result.result.shareAppNo = NXToyShareType.FACEBOOK.getType();
                listener.onResult(result);
            }
        }
        else {
            facebook.share(activity, null, title, desc, link, imageUrl, new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String errorText, Bundle bundle) {
                    if(null != listener) {
                        NXToyShareResult result = new NXToyShareResult(errorCode, errorText, errorText);
                        result.result.shareAppNo = NXToyShareType.FACEBOOK.getType();
                        listener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * sharing image using facebook
     * @param activity
     * @param image
     * @param listener
     */
    public void fbShareImage(Activity activity, Bitmap image, final NUILegacyListener listener) {
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();

        if (null == facebook) {
            if (null != listener) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.ShareImageFacebook.getValue()));
            }
        } else {
            // The provider builds the result itself; this layer only stamps the ShareImageFacebook
            // tag before passing it on.
            facebook.shareImage(activity, image, ret -> {
                if (null != listener) {
                    ret.requestTag = NXToyRequestTag.ShareImageFacebook.getValue();
                    listener.onResult(ret);
                }
            });
        }
    }

    /**
     * Get friends from facebook
     * @param context
     * @param nextPage pagination
     * @param listener
     */
    public void fbGetFriends(final Context context, int nextPage, final NUILegacyListener listener){
        // Unlike getFriends, this returns raw provider friends without a server lookup and no
        // server numbers.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            if (null != listener) {
                listener.onResult(new NXToyResult(NXToyErrorCode.UNSUPPORTED.getCode(), "Unsupported type", "Unsupported type", NXToyRequestTag.GetFriends.getValue()));
            }
        }
        else {
            final Context applicationContext = context.getApplicationContext();
            facebook.getFriends(applicationContext, nextPage > 0, new NPAuthFriendsListener() {
                @Override
                public void onResult(int errorCode, String errorText, boolean hasNext, List<NPAuthUser> facebookFriends) {
                    if (null == listener) {
                        ToyLog.d("fbGetFriends listener param is null");
                        return;
                    }

                    // A failure keeps the plugin's code and puts its text in the detail, with the
                    // localized friends-failed message built from the application context.
                    if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Context context = NUILocaleManager.localizedContext(applicationContext);
                        String msg = context.getString(R.string.npres_get_friend_failed);
                        NXToyMapResult result = new NXToyMapResult(errorCode, msg, errorText);
                        result.requestTag = NXToyRequestTag.GetFriends.getValue();
                        listener.onResult(result);
                    } else {
                        NXToyMapResult result = new NXToyMapResult();
                        result.requestTag = NXToyRequestTag.GetFriends.getValue();
                        // On success the map holds the NPAuthUser list under "friends" and hasNext
                        // as 1 or 0 under "hasNext".
                        result.result.put("friends", facebookFriends);
                        result.result.put("hasNext", hasNext ? 1 : 0);
                        listener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * set facebook debug mode enabled.
     * @param isDebugEnabled
     */
    public void fbSetIsDebugEnabled(boolean isDebugEnabled)
    {
        // Without the provider the debug setting is only logged as unsupported and not stored
        // anywhere.
        NPFacebook facebook = NXPProviderManager.getInstance().getFacebookProvider();
        if (null == facebook) {
            ToyLog.d("Unsupported type. Facebook provider not found.");
        }
        else {
            facebook.setIsDebugEnabled(isDebugEnabled);
        }
    }

    /**
     * share title, description, link using default social app
     * @param activity
     * @param method @NXToyShareType
     * @param title
     * @param desc
     * @param link
     * @param listener
     */
    public void share(Activity activity, int method, String title, String desc, String link, NUILegacyListener listener) {
        NXToyShareType shareType = NXToyShareType.getShareTypeFromType(method);
        // ALL shows a share dialog and returns; every other type targets one app package with a
        // plain-text send intent.
        if(shareType == NXToyShareType.ALL) {
            NPShareDialog shareDialog = NPShareDialog.newInstance(activity, title, desc, link);
            if(null != listener) {
                shareDialog.setResultListener(listener);
            }
            shareDialog.showDialog(activity, "NPShareDialog");
            return;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        // The text is built as title in brackets, newline, desc, newline, link; for title Hi, desc
        // Join and link x it becomes "[Hi]\nJoin\nx".
        String message = desc + "\n" + link;
        message = "[" + title + "]\n" + message;
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        // Restricting the intent to the share type's package makes the availability check below
        // ask about that one app only.
        intent.setPackage(shareType.getPackageName());

        // When the target app can handle the intent, Facebook is routed to fbShare instead of the
        // send intent, and other apps are launched with a success code already fixed.
        boolean bAvailable = NXActivityUtil.isIntentAvailable(activity, intent);
        if(bAvailable) {
            if(shareType == NXToyShareType.FACEBOOK) {
                fbShare(activity, title, desc, link, null, listener);
                return;
            }
            commonShareActivityForResult(activity, intent, shareType.getType(), NXToyErrorCode.SUCCESS.getCode(), "", listener);
            return;
        }

        // When the app is missing, its store page is opened through a market URI, and the result
        // reports SHARE_NOT_INSTALLED whatever the store activity returns.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + shareType.getPackageName()));
        // SINGLE_TOP keeps a store activity already at the top from being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        commonShareActivityForResult(activity, intent, shareType.getType(), NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", listener);
    }

    /**
     * Registers the callback under the Share request code before starting the activity with that
     * same code, so the returned result is routed to this listener.
     */
    private void commonShareActivityForResult(Activity activity, Intent intent, final int shareType, final int errorCode, final String errorMessage, final NUILegacyListener listener) {

        NPActivityResultManager.getInstance().registerActivityResultCallback(NXToyRequestTag.Share.getValue(), new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // The returned result code and intent are ignored; the listener always gets the
                // errorCode and message fixed by the caller, so a cancelled share still reports
                // success for an installed app.
                NXToyShareResult res = new NXToyShareResult(errorCode, errorMessage, "");
                res.result.shareAppNo = shareType;
                if(null != listener) {
                    listener.onResult(res);
                }
            }
        });
        activity.startActivityForResult(intent, NXToyRequestTag.Share.getValue());
    }

    /**
     * Holder class whose static field is initialized when Singleton is first accessed, in
     * getInstance; JVM class initialization runs once, so only one manager is ever created.
     */
    private static class Singleton {
        private static final NXPSNSManager instance = new NXPSNSManager();
    }
}
