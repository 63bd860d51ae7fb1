/*
 * Adapts the Kakao game SDK to the host's NPAuthPlugin contract. It turns SDK callbacks and result
 * codes into the host's error codes and Bundle payloads, delivered through NPAuthListener.
 * initialize must succeed first, because it sets the flag that loginKakao and logout check before
 * they touch the SDK session. Most account calls go through refreshLocalPlayer, which checks the
 * session, refreshes the local profile and logs out on an authentication failure; login,
 * getUserInfo and getFriends each chain their own work onto its callback. A private
 * SharedPreferences file keeps a sticky has-logged-in flag and the nickname agreements, and a
 * lifecycle listener remembers the last resumed Activity for logout.
 */
package com.callalin.platform.ui.auth.provider.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoAuthType;
import com.kakaogame.KGKakaoGuildChat;
import com.kakaogame.KGKakaoPicker;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.kakaogame.core.CoreManager;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.localization.NXPLocale;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

/**
 * Success bundles mix the public KEY_ constants below with the inline string keys "KEY_ID",
 * "KEY_ACCESSTOKEN", "KEY_PERSON_NAME" and "KEY_PICTURE_URL", so callers read both kinds of key
 * from the same Bundle.
 */
public class NXPKakao extends NPAuthPlugin {

    /**
     * Set to true only when KGSession.start reports success inside initialize. While it is false,
     * loginKakao and logout answer with their failure codes without calling the SDK. Once it is
     * true, a repeated initialize returns Success at once and does not restart the session.
     */
    private boolean initialized = false;
    public static final String SERVICE_NAME = "kakao";

    /**
     * Bundle key for the SDK member key. loginKakao, refreshLocalPlayer and getUserInfo write it,
     * and loadFriends writes it into each friend entry.
     */
    public static final String KEY_MEMBER_KEY = "KEY_MEMBER_KEY";

    /**
     * These profile keys are filled from KGKakaoProfile by getUserInfo and, for each friend, by
     * loadFriends. KEY_IS_ALLOWED_MESSAGE is also the only key in the showKakaoMessageSettings
     * success bundle.
     */
    public static final String KEY_PROFILE_IMAGE_URL = "KEY_PROFILE_IMAGE_URL";
    public static final String KEY_IS_ALLOWED_MESSAGE = "KEY_IS_ALLOWED_MESSAGE";
    public static final String KEY_REMAINING_INVITE_COUNT = "KEY_REMAINING_INVITE_COUNT";
    public static final String KEY_REMAINING_GROUP_MESSAGE_COUNT = "KEY_REMAINING_GROUP_MESSAGE_COUNT";

    /**
     * Holds the ArrayList of per-friend Bundles in the loadFriends result. Each entry uses the
     * same keys as a getUserInfo bundle, except the access token.
     */
    public static final String KEY_FRIEND_LIST = "KEY_FRIEND_LIST";

    private static final String KAKAO_PREF_NAME = "nxpKakaoPreferences";
    /**
     * Written as true after each successful loginKakao. Nothing in this class writes it back to
     * false, so once a user has logged in, isConnectionSupported keeps returning true for this
     * app's stored data.
     */
    private static final String PREF_KEY_HAS_LOGGED_IN = "PREF_KEY_HAS_LOGGED_IN";
    /**
     * Private file for the has-logged-in flag and the nickname agreement set, opened once in the
     * constructor.
     */
    private final SharedPreferences preferences;

    /**
     * A string set whose entries have the form playerId + "-" + memberKey, read by
     * isNicknameUsageAgreed and extended by setNicknameUsageAgreed.
     */
    private static final String PREF_KEY_NICKNAME_AGREEMENTS = "PREF_KEY_NICKNAME_AGREEMENTS";


    /**
     * Replaced on every resume. Because the reference is weak, it does not keep a finished
     * Activity alive, so logout may find it empty and fall back to the silent logout path.
     */
    private WeakReference<Activity> weakActivity = null;
    /**
     * Drops the previous reference before it stores the newly resumed Activity, so only the latest
     * resumed Activity is tracked.
     */
    NXPActivityLifecycleCallbackAdapter activityLifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (weakActivity != null) {
                weakActivity.clear();
                weakActivity = null;
            }

            weakActivity = new WeakReference<>(activity);
        }
    };

    public NXPKakao(Context context) {
        super(context);

        // The adapter is registered here, so only activities resumed after construction are
        // tracked. An Activity already in the foreground stays unknown to logout until it resumes
        // again.
        preferences = context.getSharedPreferences(KAKAO_PREF_NAME, Context.MODE_PRIVATE);
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallbackAdapter);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeKakao.getValue();
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return false;
    }

    /**
     * Returns true if any one of four conditions holds. Example: the NXPDevice locale and the
     * default locale are both EN_US, but the country is Korea, so the third operand makes the
     * result true. With all three non-Korean, the result depends only on the stored has-logged-in
     * flag.
     */
    public boolean isConnectionSupported() {
        NXPLocale.LOCALE locale = NXPDevice.getLocale();
        // The JVM default Locale is mapped from its toString form, such as "ko_KR", so a Korean
        // system setting qualifies even when NXPDevice reports another locale.
        NXPLocale.LOCALE deviceLocale = NXPLocale.INSTANCE.getLocaleCode(java.util.Locale.getDefault().toString());
        NXPLocale.COUNTRY country = NXPDevice.getCountry();
        boolean hasLoggedIn = preferences.getBoolean(PREF_KEY_HAS_LOGGED_IN, false);

        ToyLog.d("NXPKakao.isConnectionSupported" +
                ", locale:" + locale.name() +
                ", deviceLocale:" + deviceLocale.name() +
                ", country:" + country.name() +
                ", hasLoggedIn:" + hasLoggedIn);

        return locale == NXPLocale.LOCALE.KO_KR
                || deviceLocale == NXPLocale.LOCALE.KO_KR
                || country == NXPLocale.COUNTRY.Korea
                || hasLoggedIn;
    }

    /**
     * Makes the SDK ready. It must run before login or logout can reach the SDK, because both
     * check the initialized flag first.
     */
    public void initialize(Activity activity, final NPAuthListener authListener) {
        if(initialized) {
            ToyLog.d("NXPKakao.initialize - Already initialized");
            if (authListener != null) {
                authListener.onResult(AuthErrorCode.Success.value, "", null);
            }

            return;
        }

        // Both branches call back Success with an empty description and a null bundle. A failed
        // start is only logged and leaves initialized false, so it shows up later as the
        // not-initialized error from loginKakao or logout.
        KGSession.start(activity, new KGResult.ResultListener<KGSession>() {

            @Override
            public void onResult(KGResult<KGSession> result) {
                if (!result.isSuccess()) {
                    ToyLog.e("Kakao SDK initialize(start) failed" +
                            ", errorCode: " + result.getCode() +
                            ", errorDesc:" + result.getDescription() +
                            ", errorMessage:" + result.getMessage());
                } else {
                    NXPKakao.this.initialized = true;
                }

                if (authListener != null) {
                    authListener.onResult(AuthErrorCode.Success.value, "", null);
                }
            }
        });
    }

    /**
     * First tries refreshLocalPlayer with the application context. If the current session
     * refreshes successfully, that bundle (id, member key, access token) is passed on as the login
     * result and no SDK login is started. Any other outcome, including not connected or a failed
     * refresh, falls through to loginKakao with the original Activity.
     */
    @Override
    public void login(Activity activity, final NPAuthListener authListener) {
        this.refreshLocalPlayer(activity.getApplicationContext(), (errorCode, desc, bundle) -> {
            if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The player id is read here only for the log line; the bundle is forwarded as it
                // is.
                String playerId = bundle.getString("KEY_ID");
                ToyLog.d("Kakao is already logged in, playerId:" + playerId);
                if (authListener != null) {
                    authListener.onResult(AuthErrorCode.Success.value, "", bundle);
                }

                return;
            }

            loginKakao(activity, authListener);
        });
    }

    /**
     * Runs the SDK login and builds the same three-key bundle that refreshLocalPlayer returns.
     * Callers therefore get identical keys whether the session was reused or newly created.
     */
    private void loginKakao(Activity activity, final NPAuthListener authListener) {
        if (this.initialized == false) {
            ToyLog.e("NXPKakao.loginKakao - Not ready to call before initialize");
            if (authListener != null) {
                authListener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), "Not ready to call before initialize", null);
            }

            return;
        }

        // The Boolean content of the SDK result is not used. On success, the player is read
        // afterwards from KGLocalPlayer.getCurrentPlayer.
        KGSessionForCustomUI.loginKakao(activity, KGKakaoAuthType.KakaoAllType, new KGResult.ResultListener<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                if (!result.isSuccess()) {
                    String descrption = "Kakao login is failed" +
                            ", errorCode: " + result.getCode() +
                            ", errorDesc: " + result.getDescription() +
                            ", errorMessage: " + result.getMessage();

                    if (authListener != null) {
                        // SDK codes are translated case by case: 403 to KAKAO_FORBIDDEN,
                        // 1001/2001/2004 to KAKAO_NETWORK_ERROR, 9001 to KAKAO_LOGIN_CANCELED (the
                        // only branch not logged as an error), and anything else to
                        // KAKAO_LOGIN_FAILED. The listener receives the SDK description; the
                        // longer composed string goes only to the log.
                        switch (result.getCode()) {
                            case 403:
                                authListener.onResult(NXToyErrorCode.KAKAO_FORBIDDEN.getCode(), result.getDescription(), null);
                                ToyLog.e(descrption);
                                break;
                            case 1001:
                            case 2001:
                            case 2004:
                                authListener.onResult(NXToyErrorCode.KAKAO_NETWORK_ERROR.getCode(), result.getDescription(), null);
                                ToyLog.e(descrption);
                                break;
                            case 9001:
                                authListener.onResult(NXToyErrorCode.KAKAO_LOGIN_CANCELED.getCode(), result.getDescription(), null);
                                break;
                            default:
                                ToyLog.e(descrption);
                                authListener.onResult(NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode(), result.getDescription(), null);
                                break;
                        }
                    }

                } else {
                    final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();

                    final String playerId = localPlayer != null ? localPlayer.getPlayerId() : null;
                    final String memberKey = localPlayer != null ? localPlayer.getMemberKey() : null;

                    // An SDK success without a current player is still reported as
                    // KAKAO_LOGIN_FAILED, and the has-logged-in flag is not written in that case.
                    if (localPlayer == null) {
                        final int errorCode = NXToyErrorCode.KAKAO_LOGIN_FAILED.getCode();
                        final String desc = "Player Id is null or empty.";
                        ToyLog.e("Kakao login is failed" +
                                ", errorCode: " + errorCode +
                                ", errorDesc: " + desc +
                                ", errorMessage: ");

                        if (authListener != null) {
                            authListener.onResult(errorCode,
                                    desc,
                                    null);
                        }

                        return;
                    }

                    ToyLog.d("Kakao login is success" +
                            ", playerId:" + playerId +
                            ", memberKey:" + memberKey);

                    // Save has logged-in
                    preferences.edit().putBoolean(PREF_KEY_HAS_LOGGED_IN, true).apply();

                    // The flag is saved before this check, so it is stored even when no listener
                    // was supplied.
                    if (authListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", playerId);
                        bundle.putString(KEY_MEMBER_KEY, memberKey);
                        bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());
                        authListener.onResult(AuthErrorCode.Success.value, "", bundle);
                    }
                }
            }

        });

    }

    /**
     * Ends the SDK session. It uses the Activity tracked by the lifecycle adapter when one is
     * running, and otherwise logs out silently in the background.
     */
    @Override
    public void logout(Context context, final NPAuthListener authListener) {
        if (this.initialized == false) {
            ToyLog.e("NXPKakao.logout - Not ready to call before initialize");
            if (authListener != null) {
                authListener.onResult(NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode(), "Not ready to call before initialize", null);
            }

            return;
        }

        // The result is null if no Activity has resumed since construction, or if the tracked one
        // has been garbage collected.
        Activity activity = this.weakActivity != null ? this.weakActivity.get() : null;

        if (NXActivityUtil.isNotRunningActivity(activity)) {
            ToyLog.i("Kakao logout is failed. Activity is not running");

            // A new single-thread executor runs CoreManager's logout off the calling thread. The
            // finally block posts Success to the main handler, so the listener gets Success on the
            // main thread even if that logout throws.
            Executors.newSingleThreadExecutor().execute(() -> {
                try {
                    CoreManager.getInstance().logout();
                } catch (Exception e) {
                    ToyLog.e("kakao silent logout failed. exception:" + e);
                } finally {
                    NXActivityUtil.getMainHandler().post(() -> {
                        if (authListener != null) {
                            authListener.onResult(AuthErrorCode.Success.value, "", null);
                        }
                    });
                }
            });

            return;
        }

        // Success and failure are both only logged, and the listener always receives Success.
        // Callers such as the authentication-error branch of refreshLocalPlayer therefore always
        // continue.
        KGSessionForCustomUI.logout(activity, new KGResult.ResultListener<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                if (result.isSuccess()) {
                    ToyLog.d("Kakao logout is success" +
                            ", resultCode: " + result.getCode() +
                            ", resultDesc: " + result.getDescription() +
                            ", resultMessage: " + result.getMessage());

                } else {
                    ToyLog.e("Kakao logout is failed" +
                            ", resultCode: " + result.getCode() +
                            ", resultDesc: " + result.getDescription() +
                            ", resultMessage: " + result.getMessage());
                }

                if (authListener != null) {
                    authListener.onResult(AuthErrorCode.Success.value, "", null);
                }
            }
        });
    }

    /**
     * Reads the SDK's cached current player without refreshing, so it returns the last known id,
     * or null when no player is present.
     */
    public String getCurrentPlayerId() {
        KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
        if (currentPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentPlayerId - currentPlayer is null");
            return null;
        }

        String playerId = currentPlayer.getPlayerId();

        ToyLog.dd("NXPKakao.getCurrentPlayerId, playerId:" + playerId);

        return playerId;
    }

    /**
     * Same rule as getCurrentPlayerId: no refresh is done, and the result is null when the SDK has
     * no current player.
     */
    public String getCurrentMemberKey() {
        KGLocalPlayer currentPlayer = KGLocalPlayer.getCurrentPlayer();
        if (currentPlayer == null) {
            ToyLog.d("NXPKakao.getCurrentMemberKey - currentPlayer is null");
            return null;
        }

        String memberKey = currentPlayer.getMemberKey();

        ToyLog.dd("NXPKakao.getCurrentMemberKey" +
                ", memberKey:" + memberKey);

        return memberKey;
    }

    public void refreshLocalPlayer(Context context, final NPAuthListener authListener) {
        // 로그인 되어 있는지 확인
        if (!this.isConnected()) {
            // Without a live session, it reports KAKAO_NOT_CONNECTED without any SDK profile
            // request.
            if (authListener != null) {
                authListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
            }
            return;
        }

        // Asks the SDK to reload the signed-in user's IdP profile. Its result decides between the
        // auth-error logout, a plain failure and the success bundle.
        KGIdpProfile.refreshLocalIdpProfile(new KGResult.ResultListener<KGLocalPlayer>() {
            @Override
            public void onResult(KGResult<KGLocalPlayer> result) {
                ToyLog.d("Kakao getUserInfo(refreshLocalIdpProfile)" +
                        ", resultCode: " + result.getCode() +
                        ", resultDesc: " + result.getDescription() +
                        ", resultMessage: " + result.getMessage());

                if (!result.isSuccess()) {
                    switch (result.getCode()) {
                        // Codes -401 and 4010 trigger a logout first. The inner listener ignores
                        // the logout status, so KAKAO_NOT_CONNECTED is reported even when logout
                        // itself fails for lack of initialization.
                        case -401:
                        case 4010:
                            // 인증 오류 시 카카오 로그아웃
                            NXPKakao.this.logout(context, new NPAuthListener() {
                                @Override
                                public void onResult(int statusCode, String description, Bundle bundle) {
                                    // 로그아웃 후 로그인되어있지 않은 상태
                                    if (authListener != null) {
                                        authListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                                    }
                                }
                            });
                            break;
                        // Any other failure code is reported as KAKAO_GET_USERINFO_FAILED with the
                        // SDK's description.
                        default:
                            if (authListener != null) {
                                authListener.onResult(NXToyErrorCode.KAKAO_GET_USERINFO_FAILED.getCode(), result.getDescription(), null);
                            }
                            break;
                    }

                } else {
                    if (authListener != null) {

                        // The current player is read again after the refresh. If it is null, the
                        // result is treated as not connected rather than as success.
                        final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                        if (localPlayer == null) {
                            authListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected", null);
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", localPlayer.getPlayerId());
                        bundle.putString(KEY_MEMBER_KEY, localPlayer.getMemberKey());
                        bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                        authListener.onResult(AuthErrorCode.Success.value, "", bundle);
                    }
                }
            }
        });

    }

    /**
     * Builds a fuller profile bundle on top of refreshLocalPlayer. A failed refresh is forwarded
     * unchanged: same code, description and bundle.
     */
    @Override
    public void getUserInfo(Context context, final NPAuthListener authListener) {
        this.refreshLocalPlayer(context, (statusCode, description, param) -> {
            if (statusCode != AuthErrorCode.Success.value) {
                if (authListener != null) {
                    authListener.onResult(statusCode, description, param);
                }
            } else {
                final KGLocalPlayer localPlayer = KGLocalPlayer.getCurrentPlayer();
                final String playerId = localPlayer.getPlayerId();
                final String memberKey = localPlayer.getMemberKey();

                ToyLog.d("Kakao getUserInfo is success" +
                        ", playerId: " + playerId +
                        ", memberKey: " + memberKey);

                if (authListener != null) {
                    // Besides id, member key and token, the bundle gets the nickname as
                    // KEY_PERSON_NAME, the full image URL and the thumbnail URL under separate
                    // keys, the message permission, and the two remaining-count integers.
                    KGKakaoProfile kgKakaoProfile = (KGKakaoProfile) localPlayer.getIdpProfile();

                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_ID", playerId);
                    bundle.putString(KEY_MEMBER_KEY, memberKey);
                    bundle.putString("KEY_PERSON_NAME", kgKakaoProfile.getNickname());
                    bundle.putString(KEY_PROFILE_IMAGE_URL, kgKakaoProfile.getProfileImageUrl());
                    bundle.putString("KEY_PICTURE_URL", kgKakaoProfile.getThumbnailImageUrl());
                    bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, kgKakaoProfile.isAllowedMessage());
                    bundle.putInt(KEY_REMAINING_INVITE_COUNT, kgKakaoProfile.getRemainingInviteCount());
                    bundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, kgKakaoProfile.getRemainingGroupMessageCount());
                    bundle.putString("KEY_ACCESSTOKEN", KGSession.getAccessToken());

                    authListener.onResult(AuthErrorCode.Success.value, "", bundle);
                }
            }
        });
    }

    @Override
    public void getAccessToken(Context context, final NPAuthListener authListener) {

    }

    /**
     * Returns the SDK token directly, with no connection check or refresh.
     */
    public String getAccessToken() {
        return KGSession.getAccessToken();
    }

    /**
     * isLoggedIn 사용
     *
     * @param context
     * @param authListener
     */
    @Override
    public void isConnect(Context context, final NPAuthListener authListener) {
        // With a null listener it returns without even checking the session.
        if (authListener == null) {
            return;
        }

        if (this.isConnected()) {
            authListener.onResult(AuthErrorCode.Success.value, "", null);
            return;
        }

        authListener.onResult(NXToyErrorCode.KAKAO_NOT_CONNECTED.getCode(), "Kakao is not connected.", null);
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return true;
    }

    /**
     * Queries KGSession.isLoggedIn on every call, with no caching. refreshLocalPlayer and
     * isConnect both depend on it.
     */
    @Override
    public boolean isConnected() {
        boolean isLoggedIn = KGSession.isLoggedIn();

        ToyLog.d("NXPKakao.isConnected" +
                ", isLoggedIn:" + isLoggedIn);
        return isLoggedIn;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void getFriends(final Context context, boolean includeInstallNotUser, final NPAuthFriendsListener authListener) {
    }

    /**
     * Refreshes the session through refreshLocalPlayer before it loads friends. Refresh failures
     * go to the listener unchanged, and loadFriends is never reached.
     */
    public void getFriends(Context context, final NPAuthListener authListener) {
        this.refreshLocalPlayer(context, (statusCode, description, param) -> {
            if (statusCode != AuthErrorCode.Success.value) {
                if (authListener != null) {
                    authListener.onResult(statusCode, description, param);
                }
            } else {
                this.loadFriends(authListener);
            }
        });
    }

    /**
     * Requests the friend players from the SDK and converts each into a profile Bundle under
     * KEY_FRIEND_LIST.
     */
    private void loadFriends(final NPAuthListener authListener) {
        KGPlayer.loadFriendPlayers(new KGResult.ResultListener<List<KGPlayer>>() {
            @Override
            public void onResult(KGResult<List<KGPlayer>> result) {
                if (!result.isSuccess()) {
                    ToyLog.e("Kakao loadFriendPlayers is failed" +
                            ", resultCode: " + result.getCode() +
                            ", resultDesc: " + result.getDescription() +
                            ", resultMessage: " + result.getMessage());

                    if (authListener != null) {
                        // SDK code 7202 maps to KAKAO_NOT_KAKAOTALK_USER; every other failure maps
                        // to KAKAO_GET_FRIENDS_FAILED.
                        if (result.getCode() == 7202) {
                            authListener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                        } else {
                            authListener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), result.getDescription(), null);
                        }
                    }

                } else {
                    Bundle bundle = new Bundle();

                    ArrayList<Bundle> list = new ArrayList<>();
                    ArrayList<String> idList = new ArrayList<>();

                    // The list is attached before it is filled, and each friend added below ends
                    // up in the result. A null or empty SDK list yields an empty KEY_FRIEND_LIST
                    // and a logged count of 0.
                    bundle.putParcelableArrayList(KEY_FRIEND_LIST, list);

                    List<KGPlayer> players = result.getContent();
                    if (players != null) {
                        for (KGPlayer player : players) {
                            // KEY_ID comes from the player, while the member key and the other
                            // fields come from its Kakao profile. Entries keep the order the SDK
                            // returned.
                            KGKakaoProfile profile = (KGKakaoProfile) player.getIdpProfile();

                            String id = player.getPlayerId();

                            Bundle profileBundle = new Bundle();
                            profileBundle.putString("KEY_ID", id);
                            profileBundle.putString(KEY_MEMBER_KEY, profile.getMemberKey());
                            profileBundle.putString("KEY_PERSON_NAME", profile.getNickname());
                            profileBundle.putString(KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
                            profileBundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
                            profileBundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
                            profileBundle.putInt(KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
                            profileBundle.putInt(KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());

                            list.add(profileBundle);
                            // idList exists only to build the comma-joined id list in the success
                            // log.
                            idList.add(id);
                        }
                    }

                    ToyLog.d("Kakao loadFriendPlayers is success" +
                            ", count:" + list.size() +
                            ", playerIds:[" + TextUtils.join(", ", idList) + "]");

                    if (authListener != null) {
                        authListener.onResult(AuthErrorCode.Success.value, "", bundle);
                    }
                }
            }
        });
    }

    /**
     * Opens the SDK's message-permission settings view. Every result is logged before the listener
     * check, and the success bundle carries only the resulting permission under
     * KEY_IS_ALLOWED_MESSAGE.
     */
    public void showKakaoMessageSettings(Activity activity, final NPAuthListener authListener) {
        KGKakaoTalkMessage.showAllowMessageSettingView(activity, result -> {
            ToyLog.d("Kakao showKakaoMessageSettings" +
                    ", resultCode: " + result.getCode() +
                    ", resultDesc:" + result.getDescription() +
                    ", resultMessage:" + result.getMessage());

            if (authListener == null) {
                return;
            }

            if (!result.isSuccess()) {
                // As in loadFriends, 7202 maps to KAKAO_NOT_KAKAOTALK_USER; other failures map to
                // KAKAO_MESSAGE_SETTINGS_FAILED.
                if (result.getCode() == 7202) {
                    authListener.onResult(NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode(), result.getDescription(), null);
                } else {
                    authListener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), result.getDescription(), null);
                }

            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_IS_ALLOWED_MESSAGE, result.getContent());

                authListener.onResult(AuthErrorCode.Success.value, "", bundle);
            }
        });
    }

    /**
     * Sends one invite through the SDK picker. The listener always receives a non-null Bundle and
     * the SDK description. The Bundle is empty on failure, and also on success when the SDK
     * returns no user.
     */
    public void sendInviteMessage(Activity activity, String message, Map<String, String> params, final NPAuthListener authListener) {
        KGKakaoPicker.sendSingleInviteMessage(activity, false, message, params, new KGResult.ResultListener<KGKakaoPicker.KGKakaoUser>() {
            @Override
            public void onResult(KGResult<KGKakaoPicker.KGKakaoUser> result) {
                Bundle bundle = new Bundle();

                int reason = NXToyErrorCode.SUCCESS.getCode();
                if (result.isSuccess()) {
                    ToyLog.d("Kakao sendInviteMessage is success");
                    reason = NXToyErrorCode.SUCCESS.getCode();

                    // The invited user's nickname goes under KEY_PERSON_NAME and the picker's uuid
                    // under the lowercase key "uuid".
                    if(result.getContent() != null) {
                        bundle.putString("KEY_PERSON_NAME", result.getContent().getNickname());
                        bundle.putString("uuid", result.getContent().getUuid());
                    }

                } else {
                    ToyLog.e("Kakao sendInviteMessage is failed" +
                            ", resultCode:" + result.getCode() +
                            ", resultDesc:" + result.getDescription() +
                            ", resultMessage:" + result.getMessage());
                    // Each listed SDK code selects its own host error code, and the default case
                    // covers any other code with KAKAO_SEND_INVITE_MESSAGE_FAILED.
                    switch (result.getCode()) {
                        case 7101:
                            reason = NXToyErrorCode.KAKAO_MESSAGE_SETTING_DISABLE.getCode();
                            break;
                        case 7002:
                            reason = NXToyErrorCode.KAKAO_EXCEED_DAILY_USAGE.getCode();
                            break;
                        case 7001:
                            reason = NXToyErrorCode.KAKAO_EXCEED_MONTHLY_USAGE.getCode();
                            break;
                        case 7202:
                            reason = NXToyErrorCode.KAKAO_NOT_KAKAOTALK_USER.getCode();
                            break;
                        case 9001:
                            //	메시지 전송 창에서 메시지 보내지 않고 취소하는 경우
                            reason = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_CANCELED.getCode();
                            break;
                        default:
                            reason = NXToyErrorCode.KAKAO_SEND_INVITE_MESSAGE_FAILED.getCode();
                            break;
                    }
                }

                if (authListener != null) {
                    authListener.onResult(reason, result.getDescription(), bundle);
                }
            }
        });
    }

    /**
     * Looks up the pair in the stored set. Example: playerId "p1" and memberKey "m9" are checked
     * as "p1-m9". If the set was never saved, the result is false.
     */
    public boolean isNicknameUsageAgreed(final String playerId, final String memberKey) {
        Set<String> people = preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, null);
        return people != null && people.contains(playerId + "-" + memberKey);
    }

    /**
     * Adds the pair in the same "playerId-memberKey" form that isNicknameUsageAgreed checks.
     * Adding a pair twice leaves the set unchanged, and apply writes to disk asynchronously.
     */
    public void setNicknameUsageAgreed(final String playerId, final String memberKey) {
        // 저장된 Set 인스턴스를 직접 수정하지 않도록 복사본 사용
        Set<String> people = new HashSet<>(preferences.getStringSet(PREF_KEY_NICKNAME_AGREEMENTS, new HashSet<>()));
        people.add(playerId + "-" + memberKey);
        preferences.edit().putStringSet(PREF_KEY_NICKNAME_AGREEMENTS, people).apply();
    }


    /**
     * Shows the SDK guild-chat agreement view. A failed call and a user who declines both return
     * KAKAO_GUILD_CHAT_AGREEMENT_CANCELED; they differ only in the description, which is the SDK's
     * text or a fixed sentence. With a null listener, nothing is logged.
     */
    public void showGuildChatAgreement(Activity activity, final NPAuthListener authListener) {
        KGKakaoGuildChat.showGuildChatAgreementView(activity, new KGResult.ResultListener<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                String message = "Kakao showGuildChatAgreement" +
                        ", resultCode: " + result.getCode() +
                        ", resultDesc: " + result.getDescription() +
                        ", resultMessage: " + result.getMessage();

                if (authListener == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    ToyLog.e(message);
                    authListener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), result.getDescription(), null);
                } else {
                    ToyLog.d(message);

                    Boolean agree = result.getContent();
                    if (agree) {
                        authListener.onResult(AuthErrorCode.Success.value, "", null);
                    } else {
                        authListener.onResult(NXToyErrorCode.KAKAO_GUILD_CHAT_AGREEMENT_CANCELED.getCode(), "User disagrees with the agreement", null);
                    }
                }
            }
        });
    }

    /**
     * Opens the KakaoTalk chatting tab. It follows the same pattern as showGuildChatAgreement: no
     * logging without a listener, KAKAO_OPEN_CHATTING_TAB_FAILED on failure, and Success with a
     * null bundle otherwise.
     */
    public void openKakaoTalkChattingTab(Activity activity, final NPAuthListener authListener) {
        KGKakaoGuildChat.openKakaoTalkChattingTab(activity, result -> {
            String message = "Kakao openKakaoTalkChattingTab" +
                    ", resultCode" + result.getCode() +
                    ", resultDesc:" + result.getDescription() +
                    ", resultMessage:" + result.getMessage();

            if (authListener == null) {
                return;
            }

            if (!result.isSuccess()) {
                ToyLog.e(message);
                authListener.onResult(NXToyErrorCode.KAKAO_OPEN_CHATTING_TAB_FAILED.getCode(), result.getDescription(), null);
            } else {
                ToyLog.d(message);
                authListener.onResult(AuthErrorCode.Success.value, "", null);
            }

        });
    }

}
