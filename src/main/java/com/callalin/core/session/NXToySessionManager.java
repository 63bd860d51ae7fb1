/*
 * Keeps the signed-in user's session for the whole process in one lazily created instance.
 * initialize loads the session, the SNS flag map and the SNS user info as JSON from encrypted
 * shared preferences, and each later change writes the affected key back with a synchronous
 * commit. onUpdateUser is the central path: login results arrive there, and so do token events
 * once addToyTokenUpdateEventListener has registered this instance. A null user logs out;
 * otherwise the non-null fields are merged into a copy of the session, or into a fresh one when
 * the user id differs. Observers get onChange for a logout or a user switch and onUpdate for
 * same-user changes, and initialize must run before anything that reads preference or
 * snsEnableMap.
 */
package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXPEncryptedSharedPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPPendingAuthRequestCredentialEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.NXPUserUpdateEvent;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.npaccount.auth.result.internal.model.ArenaUserInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.NJUserInfo;

/**
 * Implements both event interfaces so that the token publisher and the auth layer can push user
 * updates, pending auth info and credentials into this single instance.
 */
public class NXToySessionManager implements NXPUserUpdateEvent, NXPPendingAuthRequestCredentialEvent {

    /**
     * Preference keys, one JSON string each: the main session, the SNS flag map, the SNS user info
     * and the separate auto sign-in session.
     */
    private static final String KEY_SESSION = "toy";
    private static final String KEY_SNS_STATUS = "snsStatus";
    private static final String KEY_SNS_USER_INFO = "snsUserinfo";
    private static final String KEY_OTP_USER_SESSION = "toyOtpUserSession";

    /**
     * volatile is required for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly built object.
     */
    private volatile static NXToySessionManager instance = null;
    private SharedPreferences preference;
    /**
     * Starts as an empty session so getSession never returns null before initialize; loadSession
     * then replaces it with the stored one.
     */
    private NXToySession currentSession = new NXToySession();
    /**
     * Keys are snsType written as a decimal string, which matches the string keys of the JSON
     * object it is saved as. The map is null until initialize runs.
     */
    private HashMap<String, Boolean> snsEnableMap;
    private NXPPendingAuthenticationInfo pendingAuthenticationInfo;
    private final NXPToyTokenEventPublisher toyTokenUpdateObserver = NXPToyTokenEventPublisherImpl.INSTANCE;
    private NXPAuthRequestCredential authRequestCredential = null; // currentSession에 대한 credential 캐시
    /**
     * Guards currentSession, authRequestCredential and the auto sign-in writes; observers are
     * notified while this lock is still held.
     */
    private final Object sessionLock = new Object();
    private NXToyUserInfo snsUserinfo;
    private NXPProviderAuthenticationInfo lastNexonSNAuthenticationInfo;
    /**
     * Copy-on-write lets dispatch iterate over a snapshot, so an observer that adds or removes
     * observers during a callback causes no ConcurrentModificationException.
     */
    private final List<NXPToySessionObserver> sessionObserverList = new CopyOnWriteArrayList<>();

    private NXToySessionManager() {}

    /**
     * The first null check avoids taking the lock once the instance exists; the second stops two
     * racing threads from both constructing one.
     */
    public static NXToySessionManager getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }

        return instance;
    }
    /**
     * Each call returns a new editor; callers chain their puts and finish with commit, which
     * writes synchronously before returning.
     */
    private SharedPreferences.Editor getEditor() {
        return preference.edit();
    }

    public void initialize(Context context) {
        String name = "encryptedSessionPref";
        preference = new NXPEncryptedSharedPreferences(context, name);
        // The load runs under the lock so that readers going through getSession see either the
        // default session or the fully loaded one.
        synchronized (sessionLock) {
            loadSession();
        }
    }

    /**
     * Returns the live object, not a copy. removeSession and onUpdateUser assign a new object
     * instead of changing this one, so a reference a caller already holds keeps its old values.
     */
    public NXToySession getSession() {
        synchronized (sessionLock) {
            return currentSession;
        }
    }

    // 유효한 세션만 반환
    // 로그아웃인 상태에서는 null 리턴
    public NXToySession getValidSession() {
        // The shadowing local is read once, so both checks below test the same object even if
        // another thread replaces the session meanwhile.
        NXToySession currentSession = getSession();

        // For example, a session whose type is a real login type but whose nptoken is "" still
        // counts as logged out and yields null.
        if (currentSession.getType() == NXToyLoginType.LoginTypeNotLogined.getValue() || NXStringUtil.isNullOrEmpty(currentSession.getNptoken())) {
            return null; // 현재 세션이 없거나, nptoken이 없는 경우는 로그아웃 상태
        }

        return currentSession;
    }

    /**
     * Writes empty values instead of removing the keys, so a later loadSession parses them back as
     * empty objects. Needs initialize to have run, because snsEnableMap is cleared in place.
     */
    private void removeSession() {
        this.currentSession = new NXToySession();
        authRequestCredential = null;
        snsEnableMap.clear();
        snsUserinfo = new NXToyUserInfo();
        getEditor()
                .putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession))
                .putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap))
                .putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo))
                .commit();
    }

    private void loadSession() {
        // "{}" is the default when a key is absent, so on first run each field is parsed from an
        // empty JSON object.
        String sessionJson = preference.getString(KEY_SESSION, "{}");
        currentSession = NXJsonUtil.fromObject(sessionJson, NXToySession.class);

        // The anonymous TypeToken subclass captures the full generic type, so the parser builds a
        // HashMap<String, Boolean> rather than a raw map.
        Type mapType = new TypeToken<HashMap<String, Boolean>>(){}.getType();
        String loadedSnsStatusJson = preference.getString(KEY_SNS_STATUS, "{}");
        snsEnableMap = NXJsonUtil.fromObject(loadedSnsStatusJson, mapType);

        String userInfoJson = preference.getString(KEY_SNS_USER_INFO, "{}");
        snsUserinfo = NXJsonUtil.fromObject(userInfoJson, NXToyUserInfo.class);
    }

    /**
     * Reads and parses the preference on every call without caching, so callers always see what
     * the last commit stored.
     */
    public NXToySession getOtpUserSession() {
        String json = preference.getString(KEY_OTP_USER_SESSION, "{}");
        return NXJsonUtil.fromObject(json, NXToySession.class);
    }

    public void setSnsEnable(int snsType, boolean isEnable) {
        // For example, snsType 3 enabled is stored as "3": true, and the whole map is written back
        // immediately.
        snsEnableMap.put(String.valueOf(snsType), isEnable);
        getEditor().putString(KEY_SNS_STATUS, NXJsonUtil.toJsonString(snsEnableMap)).commit();
    }

    public boolean getSnsEnable(int snsType) {
        Boolean snsEnable = snsEnableMap.get(String.valueOf(snsType));
        // A type never set returns false; the null check also avoids the exception that unboxing a
        // null Boolean would throw.
        if (snsEnable == null) {
            return false;
        } else {
            return snsEnable;
        }
    }

    public NXToyUserInfo getSnsUserInfo() {
        return snsUserinfo;
    }

    public void setSnsUserInfo(NXToyUserInfo userInfo) {
        snsUserinfo = userInfo;
        getEditor().putString(KEY_SNS_USER_INFO, NXJsonUtil.toJsonString(snsUserinfo)).commit();
    }

    @Override
    public void onUpdatePendingAuthInfo(NXPPendingAuthenticationInfo pendingAuthenticationInfo) {
        this.pendingAuthenticationInfo = pendingAuthenticationInfo;
    }

    public NXPPendingAuthenticationInfo getPendingAuthenticationInfo() {
        return pendingAuthenticationInfo;
    }

    public void updateLastNexonAuthenticationInfo(NXPProviderAuthenticationInfo authenticationInfo) {
        // Kept only in memory; removeSession leaves it unchanged.
        this.lastNexonSNAuthenticationInfo = authenticationInfo;
    }

    public NXPProviderAuthenticationInfo getLastNexonAuthenticationInfo() {
        return lastNexonSNAuthenticationInfo;
    }

    public void addToySessionObserver(NXPToySessionObserver observer) {
        // contains compares with equals, so an observer registered twice is logged and ignored and
        // is notified only once per event.
        if (sessionObserverList.contains(observer)) {
            ToyLog.d("Already exist. observer:" + observer);
            return;
        }
        sessionObserverList.add(observer);
    }

    public void removeToySessionObserver(NXPToySessionObserver observer) {
        sessionObserverList.remove(observer);
    }

    public int getAuthProviderCode() {
        // The auto sign-in session's type takes priority when it is a valid login type; otherwise
        // the main session's type is returned.
        int otpUserType = getOtpUserSession().getType();
        if (NXToyLoginType.isValidLoginType(otpUserType)) {
            return otpUserType;
        }

        return getSession().getType();
    }

    /**
     * Called with null on logout and with the new session on a user switch.
     */
    private void dispatchSessionChangeEvent(NXToySession session) {
        for (NXPToySessionObserver observer : sessionObserverList) {
            observer.onChange(session);
        }
    }

    /**
     * Runs on the caller's thread while onUpdateUser still holds sessionLock, so an observer
     * calling back into a method of this class on the same thread can re-enter the lock.
     */
    private void dispatchSessionUpdateEvent(NXToySession session) {
        for (NXPToySessionObserver observer : sessionObserverList) {
            observer.onUpdate(session);
        }
    }

    @Override
    public String toString() {
        // Copies each SNS flag in as its own top-level key, then adds the session, preference and
        // SNS user info. preference and snsUserinfo are dereferenced, so this needs initialize to
        // have run.
        Map<String,Object> toyStringDataMap = new LinkedHashMap<>();

        if (snsEnableMap != null) {
            for (String key : snsEnableMap.keySet()) {
                toyStringDataMap.put(key, snsEnableMap.get(key));
            }
        }
        toyStringDataMap.put("session", currentSession.toString());
        toyStringDataMap.put("preference", preference.toString());
        toyStringDataMap.put("snsUserInfo", snsUserinfo.toMap());
        return NXJsonUtil.toJsonString(toyStringDataMap);
    }

    public NXPAuthRequestCredential getAuthRequestCredential() {
        synchronized (sessionLock) {
            // Credential이 없다면 새로운 Credential을 만듬 cache로 사용하고 logout시 credential을 초기화하여 현재 캐시로만 사용중
            if (authRequestCredential == null) {
                authRequestCredential = new NXPAuthRequestCredential(currentSession.getUserId(), currentSession.getNptoken());
            }

            return authRequestCredential;
        }
    }

    private void clearAuthRequestCredential() {
        synchronized (sessionLock) {
            authRequestCredential = null;
        }
    }

    public void addToyTokenUpdateEventListener() {
        // Without this registration, onUpdateToken and onDeleteToken are never invoked by the
        // publisher.
        toyTokenUpdateObserver.addToyTokenUpdateEventObserver(this);
    }

    @Override
    public void onUpdateToken(String guid, String npToken) {
        ToyLog.dd("onUpdateToken guid:" + guid);
        if (needUpdateToUser(guid)) {
            // Only the token is set, so the update's user id is null, userChanged is false, every
            // other field is kept, and observers receive onUpdate rather than onChange.
            onUpdateUser(new NXPUpdatedUser.Builder()
                    .setNpToken(npToken)
                    .build());
        }
    }

    private boolean needUpdateToUser(String guid) {
        // A null guid is treated as meaning the current user. For example, guid "abc" matches a
        // session user id of "abc", but not a null user id.
        if (guid == null) {
            return true;
        } else {
            return guid.equals(currentSession.getUserId());
        }
    }

    @Override
    public void onDeleteToken(String guid, String npToken) {
        ToyLog.dd("onDeleteToken guid:" + guid);
        // Logs out only when the deleted token equals the current one. A null current token is
        // compared as "", so deleting "" matches a session that has no token.
        if (npToken.equals(currentSession.getNptoken() == null ? "" : currentSession.getNptoken())) {
            onUpdateUser(null);
        }
    }

    @Override
    public void onUpdateUser(NXPUpdatedUser updatedUser) {
        synchronized (sessionLock) {
            if (updatedUser == null) {
                // Captured before removeSession resets the type, so that observers are not told
                // about a logout a second time.
                int beforeType = currentSession.getType();
                // updatedUser가 null이면 로그아웃으로 처리
                removeSession();
                // Also clears the stored auto sign-in session, so getAuthProviderCode falls back
                // to the main session.
                onUpdateOtpUser(null);
                boolean isAlreadyLogout = beforeType == NXToyLoginType.LoginTypeNotLogined.getValue();
                if (!isAlreadyLogout) {
                    dispatchSessionChangeEvent(null);
                }
            } else {
                String userId = currentSession.getUserId();
                // A null incoming id never counts as a change. For example, current "a" and update
                // "b" gives true; current null and update "b" compares "" with "b" and gives true;
                // update "" with current null gives false.
                boolean userChanged = updatedUser.getUserId() != null && !NXStringUtil.getOrEmpty(updatedUser.getUserId()).equals(NXStringUtil.getOrEmpty(userId));
                // 로그인한 유저가 달라진 케이스이므로 새로운 세션 생성
                NXToySession newToySession = userChanged ? new NXToySession() : currentSession.copy();

                // Each field below follows one rule: a null value in the update leaves the field
                // as it was in the base session.
                String userIdFromUpdatedUser = updatedUser.getUserId();
                if (userIdFromUpdatedUser != null) {
                    newToySession.setUserId(userIdFromUpdatedUser);
                }

                String nakFromUpdatedUser = updatedUser.getNpToken();
                if (nakFromUpdatedUser != null) {
                    newToySession.setNPToken(nakFromUpdatedUser);
                }

                String njCodeFromUpdatedUser = updatedUser.getNpaCode();
                if (njCodeFromUpdatedUser != null) {
                    newToySession.setNpaCode(njCodeFromUpdatedUser);
                }

                String uMKeyFromUpdatedUser = updatedUser.getUserMasterKey();
                if (uMKeyFromUpdatedUser != null) {
                    newToySession.setUMKey(uMKeyFromUpdatedUser);
                }

                Integer typeFromUpdatedUser = updatedUser.getLoginType();
                if (typeFromUpdatedUser != null) {
                    newToySession.setType(typeFromUpdatedUser);
                    // Only main provider types are recorded as the last login type in the common
                    // preferences; other types update the session alone.
                    if (NXToyLoginType.isMainProviderType(typeFromUpdatedUser)) {
                        NXToyCommonPreferenceController.getInstance().setLastLoginType(typeFromUpdatedUser);
                    }
                }

                List<NXToyTerm> termsListFromUpdatedUser = updatedUser.getLoginTermsList();
                if (termsListFromUpdatedUser != null) {
                    newToySession.setLoginTermsList(termsListFromUpdatedUser);
                }

                String emailIdFromUpdatedUser = updatedUser.getEmail();
                if (emailIdFromUpdatedUser != null) {
                    newToySession.setEmailId(emailIdFromUpdatedUser);
                }

                String openIdFromUpdatedUser = updatedUser.getExternalAuthId();
                if (openIdFromUpdatedUser != null) {
                    newToySession.setExternalAuthId(openIdFromUpdatedUser);
                }

                String accessTokenFromUpdatedUser = updatedUser.getExternalAuthToken();
                if (accessTokenFromUpdatedUser != null) {
                    newToySession.setExternalAuthToken(accessTokenFromUpdatedUser);
                }

                String providerUserNameFromUpdatedUser = updatedUser.getName();
                if (providerUserNameFromUpdatedUser != null) {
                    newToySession.setName(providerUserNameFromUpdatedUser);
                }

                String displayNameFromUpdatedUser = updatedUser.getDisplayName();
                if (displayNameFromUpdatedUser != null) {
                    newToySession.setDisplayName(displayNameFromUpdatedUser);
                }

                String maskedEmailIdFromUpdatedUser = updatedUser.getMaskedEmail();
                if (maskedEmailIdFromUpdatedUser != null) {
                    newToySession.setMaskedEmailId(maskedEmailIdFromUpdatedUser);
                }

                Long nexonSnFromUpdatedUser = updatedUser.getNexonSN();
                if (nexonSnFromUpdatedUser != null) {
                    newToySession.setNexonSn(nexonSnFromUpdatedUser);
                }

                Integer nexonAuthLevelFromUpdatedUser = updatedUser.getNexonAuthLevel();
                if (nexonAuthLevelFromUpdatedUser != null) {
                    newToySession.setNexonAuthLevel(nexonAuthLevelFromUpdatedUser);
                }

                String nexonNickNameFromUpdatedUser = updatedUser.getNexonNickName();
                if (nexonNickNameFromUpdatedUser != null) {
                    newToySession.setNexonNickName(nexonNickNameFromUpdatedUser);
                }

                String sessionTokenFromUpdatedUser = updatedUser.getSessionToken();
                if (sessionTokenFromUpdatedUser != null) {
                    newToySession.setSessionToken(sessionTokenFromUpdatedUser);
                }

                NXPSignInResultType signInResultTypeFromUpdatedUser = updatedUser.getSignInResultType();
                if (signInResultTypeFromUpdatedUser != null) {
                    newToySession.setSignInResultType(signInResultTypeFromUpdatedUser);
                }

                Map<String, Object> gamaniaUserInfo = updatedUser.getGamaniaUserInfo();
                if (gamaniaUserInfo != null) {
                    newToySession.setGamaniaUserInfo(gamaniaUserInfo);
                }

                NJUserInfo njUserInfo = updatedUser.getNJUserInfo();
                if (njUserInfo != null) {
                    newToySession.setNJUserInfo(njUserInfo);
                }

                ArenaUserInfo arenaUserInfo = updatedUser.getArenaUserInfo();
                if (arenaUserInfo != null) {
                    newToySession.setArenaUserInfo(arenaUserInfo);
                }

                String memIdFromUpdatedUser = updatedUser.getMemId();
                if (memIdFromUpdatedUser != null) {
                    newToySession.setMemId(memIdFromUpdatedUser);
                }

                String signUpCountryFromUpdatedUser = updatedUser.getSignUpCountry();
                if (signUpCountryFromUpdatedUser != null) {
                    newToySession.setSignUpCountry(signUpCountryFromUpdatedUser);
                }

                int serverMemTypeFromUpdatedUser = updatedUser.getServerMemType();
                // -1 stands for not provided here, because an int cannot be null like the other
                // fields.
                if (serverMemTypeFromUpdatedUser != -1) {
                    newToySession.setServerMemType(serverMemTypeFromUpdatedUser);
                }

                // Published only after every field is merged, so the lock holder never exposes a
                // half-built session.
                currentSession = newToySession;
                // userId, nptoken이 변경되었다면 기존 credential은 삭제하고, 없을 경우 credential을 캐쉬로 생성하도록 한다.
                if(updatedUser.getUserId() != null || updatedUser.getNpToken() != null) {
                    authRequestCredential = null;
                }
                Long autoSignMemberSn = null;
                String autoSignPlatformUserId = null;
                // Each getOtpUserSession call parses the stored JSON again; the type check keeps
                // an empty auto sign-in record from supplying values.
                if (getOtpUserSession().getType() != NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    autoSignMemberSn = getOtpUserSession().getMemberSNForAutoSignIn();
                    autoSignPlatformUserId = getOtpUserSession().getPlatformUserIdForAutoSignIn();
                }

                if (userChanged) {
                    // 아이디가 달라졌다면, updatedUser에 담겨진 정보로 갱신
                    autoSignMemberSn = updatedUser.getMemberSNForAutoSignIn();
                    autoSignPlatformUserId = updatedUser.getPlatformUserIdForAutoSignIn();
                }

                // Either a member SN or a non-empty platform user id enables auto sign-in. In that
                // case only the auto sign-in session is stored and the main session key is
                // removed, so after a restart loadSession parses "{}".
                if (autoSignMemberSn != null || NXStringUtil.isNotEmpty(autoSignPlatformUserId)) {
                    // 자동로그인 정보 설정
                    onUpdateOtpUser(updatedUser);
                    getEditor().remove(KEY_SESSION).commit();
                } else {
                    // 자동로그인 정보 초기화
                    onUpdateOtpUser(null);
                    getEditor().putString(KEY_SESSION, NXJsonUtil.toJsonString(currentSession)).commit();
                }

                // Both dispatches run after the preference commit, while the lock is still held.
                if (userChanged) {
                    dispatchSessionChangeEvent(currentSession);
                } else {
                    dispatchSessionUpdateEvent(currentSession);
                }
            }
        }
    }

    @Override
    public void onUpdateCredential(NXPAuthRequestCredential credential) {
        synchronized (sessionLock) {
            // An externally supplied credential replaces the cache, and getAuthRequestCredential
            // returns it until the next reset.
            authRequestCredential = credential;
        }
    }

    @Override
    public void onDiscardCredential() {
        clearAuthRequestCredential();
    }

    /**
     * Java monitors are reentrant, so calling this from onUpdateUser while sessionLock is held
     * does not deadlock.
     */
    private void onUpdateOtpUser(NXPUpdatedUser updatedUser) {
        // 자동로그인 활성화 여부에 따른 최소한의 정보만 가진 NXToySession 생성
        synchronized (sessionLock) {
            if (updatedUser == null) {
                getEditor().putString(KEY_OTP_USER_SESSION, null).commit();
            } else {
                // Starts from the stored auto sign-in session, so any field the update leaves null
                // keeps its stored value.
                NXToySession copiedOtpUserSession = getOtpUserSession().copy();

                // autoSign 정보만 저장
                copiedOtpUserSession.setUserId(updatedUser.getUserId());
                if (updatedUser.getLoginType() != null) {
                    copiedOtpUserSession.setType(updatedUser.getLoginType());
                }
                if (updatedUser.getMemberSNForAutoSignIn() != null) {
                    copiedOtpUserSession.setMemberSNForAutoSignIn(updatedUser.getMemberSNForAutoSignIn());
                }
                if (updatedUser.getPlatformUserIdForAutoSignIn() != null) {
                    copiedOtpUserSession.setPlatformUserIdForAutoSignIn(updatedUser.getPlatformUserIdForAutoSignIn());
                }

                getEditor().putString(KEY_OTP_USER_SESSION, NXJsonUtil.toJsonString(copiedOtpUserSession)).commit();
            }
        }
    }
}
