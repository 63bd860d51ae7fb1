/*
 * Turns provider sign-ins into toy-server sessions and wraps the toy server's other account
 * requests, each answered through one NPListener-style callback. Sign-ins run in a fixed order:
 * the provider's NXPSignIn step, then postSignInRequest, then onSignInResult, which either hands
 * the new user to NXToySessionManager or stores the provider's authentication info there as
 * pending. signInWithPendingAuthenticationInfo, resolveAlreadyLoginedUser and recoverUser read
 * that pending info back, so they only work after a failed server sign-in has stored it. The other
 * methods post one request through NXToyRequestPostman, set the result's requestTag, and pass it
 * on, sometimes through a dialog. The only state this object holds is the observer list, which is
 * told the primary platform type after successful sign-ins.
 */
package kr.co.callalin.npaccount.auth;

import android.app.Activity;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPPendingAuthenticationInfo;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.auth.util.NXPIdentifierUtil;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.account.view.NXPNexonUnregisterDialog;
import com.callalin.platform.ui.auth.guestmigration.NPDataBackupDialog;
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kr.view.NPGetNexonSNDialog;
import com.callalin.platform.ui.auth.provider.kr.view.NPNXComUserAuthWebDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.inappaccount.NPInAppAccount;
import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.NXToyEnterToyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPublicIPRequest;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXPToyAccountState;
import kr.co.callalin.npaccount.auth.result.model.NXPToyNsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.model.NexonUserInfo;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.toy.android.ui.auth.NXPAccountMenuDialogWrapper;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialogWrapper;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The SDK's sign-in flows: a provider signs the user in (NXPSignIn), the toy server turns the
 * provider's authentication info into a session (signIn.nx), and the session manager takes the new
 * user. Every flow ends in exactly one call of its listener, with a ToyLoginResult for sign-ins.
 */
public class NXToyAuthManager {

    /**
     * Created on the first getInstance call and then reused, so the observer list is shared by
     * every caller.
     */
    private static NXToyAuthManager instance;

    /**
     * Told the primary platform type a successful sign-in answers with.
     */
    private final List<NUIPrimaryPlatformChangeObserver> primaryPlatformChangeObservers = new CopyOnWriteArrayList<>();

    /**
     * The method is synchronized, so two threads calling it for the first time at once still get
     * the same single instance.
     */
    public static synchronized NXToyAuthManager getInstance() {
        if (instance == null) {
            instance = new NXToyAuthManager();
        }
        return instance;
    }

    /**
     * Signs in with the provider of providerCode (a login type), then with the toy server. A
     * provider that is not there answers Unsupported.
     */
    public void loginWithType(Activity activity, int providerCode, NPListener listener) {
        // Used only for the results this method reports itself: Unsupported and provider failures.
        // A provider success is tagged by postSignInRequest from the authentication info's own
        // login type.
        final int requestTag = NXToyRequestTag.getCodeFromLoginType(providerCode);
        // getProvider can answer null when no provider is registered for the code, so decoration
        // is attempted only on a real plugin.
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(providerCode);
        // The environment's OTP step (if any) wraps the provider's own sign-in.
        plugin = (plugin == null) ? null : NXPProviderManager.getInstance().getDecoratedAuthPlugin(plugin);
        // instanceof is also false for null, so both a missing provider and a plugin that cannot
        // sign in end here without any request being sent.
        if (!(plugin instanceof NXPSignIn)) {
            listener.onResult(new ToyLoginResult(AuthErrorCode.Unsupported.value, "Unsupported type", "Unsupported type", requestTag));
            return;
        }

        ((NXPSignIn) plugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                // The provider has only authenticated at this point; the session changes only
                // after the toy server accepts the info in onSignInResult.
                postSignInRequest(providerAuthenticationInfo, activity, listener);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                // A provider failure never reaches the toy server, so the session and any pending
                // authentication info are left as they were.
                listener.onResult(new ToyLoginResult(authError.errorCode, authError.errorText, authError.errorDetail, requestTag));
            }
        });
    }

    /**
     * Changing the account is signing in with the other provider: the new session replaces the
     * current one.
     */
    public void changeAccount(Activity activity, int providerCode, NPListener listener) {
        // Nothing is cleared first: the current user is replaced only by onUpdateUser when the new
        // sign-in succeeds, and a failed change leaves it signed in as before.
        loginWithType(activity, providerCode, listener);
    }

    /**
     * Signs in again with the authentication info a former sign-in left pending (e.g. before a
     * terms agreement or a primary platform choice).
     */
    public void signInWithPendingAuthenticationInfo(Activity activity, NPListener listener) {
        // Stored by onSignInResult when the toy server rejected a sign-in, and cleared there on
        // success, so this is empty after any successful sign-in.
        NXPPendingAuthenticationInfo pendingAuthenticationInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pendingAuthenticationInfo == null || pendingAuthenticationInfo.getProviderAuthenticationInfo() == null) {
            // No provider is known without pending info, so the generic Login tag stands in for a
            // login-type tag.
            listener.onResult(new ToyLoginResult(AuthErrorCode.InvalidAuth.value, "No pending authentication info", "", NXToyRequestTag.Login.getValue()));
            return;
        }
        // The provider is not asked again; the same stored credentials are resent, and
        // onSignInResult clears or replaces the pending info depending on the answer.
        postSignInRequest(pendingAuthenticationInfo.getProviderAuthenticationInfo(), activity, listener);
    }

    /**
     * Sends the provider's authentication info to the toy server. On success the session manager
     * takes the signed-in user before the listener hears of it.
     */
    public void postSignInRequest(NXPProviderAuthenticationInfo authInfo, Activity activity, NPListener listener) {
        final int loginType = authInfo.getLoginType();
        // A null password is sent as an empty char array. The OTP device identifier comes from the
        // activity, while the OTP auth identifier is generated anew for every request.
        NXToySignInRequest request = new NXToySignInRequest(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                authInfo.getId(),
                authInfo.getPasswordChars() == null ? new char[0] : authInfo.getPasswordChars(),
                NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                NXPIdentifierUtil.generateOtpAuthIdentifier(),
                loginType,
                new NXToySignInRequestOptionalBody(authInfo));

        // The tag is derived from the authentication info's login type, so a sign-in started by
        // providerCode but answered with another login type carries the latter's tag.
        NXToyRequestPostman.getInstance().postRequest(request, result ->
                onSignInResult(result, authInfo, NXToyRequestTag.getCodeFromLoginType(loginType), listener));
    }

    /**
     * A sign-in's answer (signIn.nx or recoverUser.nx): on success the session manager takes the
     * signed-in user before the listener hears of it; otherwise the authentication info stays
     * pending, for the sign-in that resolves the error.
     */
    private void onSignInResult(NXToyResult result, NXPProviderAuthenticationInfo authInfo, int requestTag, NPListener listener) {
        final int loginType = authInfo.getLoginType();
        // Any other result type is rebuilt from its error code, text and detail only, so its other
        // fields are not carried over.
        ToyLoginResult loginResult = (result instanceof ToyLoginResult)
                ? (ToyLoginResult) result
                : new ToyLoginResult(result.errorCode, result.errorText, result.errorDetail);
        // Always overwritten, so the caller's tag wins over whatever the postman set, e.g.
        // RecoverUser for recoverUser.
        loginResult.requestTag = requestTag;

        // On success the pending info is cleared first, so a later
        // signInWithPendingAuthenticationInfo or recoverUser answers InvalidAuth instead of
        // resending old credentials.
        if (loginResult.errorCode == AuthErrorCode.Success.value) {
            NXToySessionManager.getInstance().onUpdatePendingAuthInfo(null);
            ToyLog.d("signIn success. guid:" + loginResult.result.guid + ", loginType:" + loginType);
            // The e-mail comes from the provider's authentication info, while every other field
            // comes from the server's answer.
            NXPUpdatedUser.Builder user = new NXPUpdatedUser.Builder()
                    .setUserId(loginResult.result.guid)
                    .setNpToken(loginResult.result.npToken)
                    .setNpaCode(loginResult.result.npaCode)
                    .setUserMasterKey(loginResult.result.umKey)
                    .setLoginType(loginType)
                    .setLoginTermsList(loginResult.result.termsAgree)
                    .setEmail(authInfo.getEmail())
                    .setSessionToken(loginResult.result.sessionToken);
            // A Nexon member (a guest has none), named by its masked e-mail as the deletion screen names it
            NexonUserInfo nkUserInfo = loginResult.result.nkUserInfo;
            if (nkUserInfo != null) {
                user.setNexonSN(nkUserInfo.NexonSN).setNexonAuthLevel(nkUserInfo.MainAuthLevel).setNexonNickName(nkUserInfo.NickName)
                        .setMaskedEmail(nkUserInfo.HiddenEmail).setDisplayName(nkUserInfo.HiddenEmail);
            }
            // Runs before the in-app account cache call, so that call sees the session for the
            // user just signed in.
            NXToySessionManager.getInstance().onUpdateUser(user.build());
            NPInAppAccount.Companion.getInstance().saveValidSessionForInAppAccountCacheIfAutoCacheEnabled();

            // A null or empty type tells no observer, so observers keep the last type they were
            // given.
            if (NXStringUtil.isNotEmpty(loginResult.result.primaryPlatformType)) {
                // The copy-on-write list is iterated over a snapshot, so an observer that adds or
                // removes observers inside onChanged causes no ConcurrentModificationException and
                // does not change this round.
                for (NUIPrimaryPlatformChangeObserver observer : primaryPlatformChangeObservers) {
                    observer.onChanged(loginResult.result.primaryPlatformType);
                }
            }
        } else {
            // Keeps the provider's info with the server's withdrawExpiresIn, recoverToken and
            // error code, so a follow-up such as recoverUser can resend it without another
            // provider sign-in.
            NXToySessionManager.getInstance().onUpdatePendingAuthInfo(new NXPPendingAuthenticationInfo(
                    authInfo, loginResult.result.withdrawExpiresIn, loginResult.result.recoverToken, loginResult.errorCode));
        }
        // Called after the session manager is updated in both branches, so a listener that reads
        // the session already sees the new user or the pending info.
        listener.onResult(loginResult);
    }

    /**
     * Duplicates are kept: an observer added twice is told twice for each sign-in.
     */
    public void addPrimaryPlatformChangeObserver(NUIPrimaryPlatformChangeObserver observer) {
        primaryPlatformChangeObservers.add(observer);
    }

    /**
     * Removes one occurrence only, so an observer added twice must be removed twice.
     */
    public void removePrimaryPlatformChangeObserver(NUIPrimaryPlatformChangeObserver observer) {
        primaryPlatformChangeObservers.remove(observer);
    }

    /**
     * Shows the account menu with the service's login types; the listener gets the result of the
     * account change made in it.
     */
    public void showAccountMenu(Activity activity, NPListener listener) {
        // The login type list and last login type are read now, when the menu is shown, not when a
        // choice is made in it.
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXPAccountMenuDialogWrapper accountMenuDialog = new NXPAccountMenuDialogWrapper();
        accountMenuDialog.setResultListener(listener);
        accountMenuDialog.showAccountMenuDialog(activity, preference.getDefaultLoginTypeList(), preference.getLastLoginType());
    }

    /**
     * Shows the login selector with the service's login types; the listener gets the sign-in
     * result.
     */
    public void showDefaultLoginSelector(Activity activity, NPListener listener) {
        // As with the account menu, the preference values are read once, when the selector opens.
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        NXPLoginSelectDialogWrapper loginSelectDialog = new NXPLoginSelectDialogWrapper();
        loginSelectDialog.setResultListener(listener);
        loginSelectDialog.showLoginSelectDialog(activity, preference.getDefaultLoginTypeList(), preference.getLastLoginType());
    }

    /**
     * Deletes the signed-in account (NUIAuth signs the user out after it); the listener gets
     * Success or the error of the deletion.
     */
    public void deleteAccount(Activity activity, NPListener listener) {
        // NUIAuth reports success as a null error; every non-null error is passed on with its
        // code, message and detail.
        NUIAuth.deleteAccount(activity, error -> {
            listener.onResult(error == null
                    ? new NXToyResult(AuthErrorCode.Success.value, "", "")
                    : new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            // The callback is a Kotlin function type, so it has to return Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * Checks a guest data restore code; the listener gets the server's answer.
     */
    public void validateGuestBackupCode(String mgToken, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(mgToken), result -> {
            // The tag is set before the listener sees the result, so every answer, successful or
            // not, carries ValidateMGToken.
            result.requestTag = NXToyRequestTag.ValidateMGToken.getValue();
            listener.onResult(result);
        });
    }

    /**
     * Restores guest data with a restore code: on success the session moves to the restored guest
     * account before the listener hears of it.
     */
    public void restoreGuestData(String mgToken, NXPToyRestoreGuestDataListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyMigrationRequest(mgToken), result -> {
            // A result of another type is rebuilt from its error fields only, so the listener
            // always gets an NXToyMigrationResult.
            NXToyMigrationResult migrationResult = (result instanceof NXToyMigrationResult)
                    ? (NXToyMigrationResult) result
                    : new NXToyMigrationResult(result.errorCode, result.errorText, result.errorDetail);
            // Only success changes the session; on failure the current user stays signed in.
            if (migrationResult.errorCode == AuthErrorCode.Success.value) {
                // The restored user gets only the token, the guid and the guest login type; no
                // e-mail, SN or terms list is set here, unlike in onSignInResult.
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpToken(migrationResult.result.npToken)
                        .setUserId(migrationResult.result.guid)
                        .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }
            listener.onResult(migrationResult);
        });
    }

    /**
     * True for the errors that end the signed-in user's session on the servers (the user is not
     * signed in, or the token ran out): the game has to sign the user in again.
     */
    public boolean isAuthCrashError(int errorCode) {
        // Codes with no listed enum value, including every code not named below, answer false.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode)) {
            case NEED_AUTH:
            case TOYSERVER_AUTH_NOT_VALID:
            case TOYSERVER_TOKEN_EXPIRED:
            case TOYSERVER_EXTERNAL_TOKEN_EXPIRED:
                return true;
            default:
                return false;
        }
    }

    /**
     * A sign-in the server answered with an account that needs resolving (e.g. one another
     * platform uses) is continued with its pending authentication info, as the login UI does.
     */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        // Same behaviour as signInWithPendingAuthenticationInfo, including InvalidAuth when
        // nothing is pending.
        signInWithPendingAuthenticationInfo(activity, listener);
    }

    /**
     * Leaves the game service: deletes the signed-in user's account and signs the user out. Without
     * a signed-in user nothing is sent and the listener gets TOYSERVER_AUTH_NOT_VALID.
     */
    public void unregisterService(NPListener listener) {
        final int requestTag = NXToyRequestTag.UnregisterSVC.getValue();
        // Only a valid session counts; a stored session that is not valid also stops the request
        // here.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "", requestTag));
            return;
        }
        // The deletion is sent first and the sign-out only follows a successful deletion, so a
        // failed deletion leaves the user signed in.
        NXToyRequestPostman.getInstance().postRequest(new NXPDeleteAccountRequest(), result -> {
            result.requestTag = requestTag;
            if (result.errorCode != AuthErrorCode.Success.value) {
                listener.onResult(result);
                return;
            }
            // The sign-out's error is not passed on: once the deletion succeeded the listener
            // always gets the deletion result.
            NUIAuth.internalSignOut(error -> {
                listener.onResult(result);
                return Unit.INSTANCE;
            });
        });
    }

    /**
     * Recovers the account a sign-in found in deletion (its authentication info is pending) and
     * signs in with it; without pending info the listener gets InvalidAuth.
     */
    public void recoverUser(Activity activity, NPListener listener) {
        final int requestTag = NXToyRequestTag.RecoverUser.getValue();
        NXPPendingAuthenticationInfo pendingAuthenticationInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pendingAuthenticationInfo == null || pendingAuthenticationInfo.getProviderAuthenticationInfo() == null) {
            listener.onResult(new ToyLoginResult(AuthErrorCode.InvalidAuth.value, "No pending authentication info", "", requestTag));
            return;
        }
        NXPProviderAuthenticationInfo authInfo = pendingAuthenticationInfo.getProviderAuthenticationInfo();
        // Unlike signIn, no OTP identifiers are sent; a null password again becomes an empty char
        // array.
        NXToyRecoverUserRequest request = new NXToyRecoverUserRequest(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                authInfo.getId(),
                authInfo.getPasswordChars() == null ? new char[0] : authInfo.getPasswordChars(),
                authInfo.getLoginType(),
                new NXToySignInRequestOptionalBody(authInfo));
        // Shares onSignInResult with signIn, so success clears the pending info and signs the user
        // in, and failure stores the info as pending again.
        NXToyRequestPostman.getInstance().postRequest(request, result -> onSignInResult(result, authInfo, requestTag, listener));
    }

    /**
     * The service's information as the toy server gives it on entering (enterToy), for the network
     * the SDK last entered from.
     */
    public void getServiceInfo(NPListener listener) {
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        int mnc = 0;
        int mcc = 0;
        // As on entering: both are 0 when either code can't be read.
        try {
            // For example MNC "05" and MCC "x": parsedMnc is 5, the MCC parse throws, mnc is never
            // assigned and both stay 0. A null code counts as 0 without throwing.
            int parsedMnc = preference.getMNC() == null ? 0 : Integer.parseInt(preference.getMNC());
            mcc = preference.getMCC() == null ? 0 : Integer.parseInt(preference.getMCC());
            // Assigned only after the MCC parse succeeds, which is what keeps mnc at 0 when only
            // the MCC is unreadable.
            mnc = parsedMnc;
        } catch (NumberFormatException e) {
            // EMPTY
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyEnterToyRequest(mnc, mcc), result -> {
            // Set before the listener sees the result, so successes and errors both carry
            // GetSvcInfo.
            result.requestTag = NXToyRequestTag.GetSvcInfo.getValue();
            listener.onResult(result);
        });
    }

    /**
     * Opens the Nexon membership's real name verification page for the signed-in member; the
     * listener gets the page's answer, or UnregisterNexonAccountFailed when it is closed without
     * one.
     */
    public void verifyRealNameForNexonMembership(Activity activity, NPListener listener) {
        final int requestTag = NXToyRequestTag.VerifyRealNameForNexonMembership.getValue();
        NXToyRequestPostman.getInstance().postRequest(new NXPGetEncryptTokenByNexonSNRequest(), result -> {
            // A failed token request is reported at once and no page is opened.
            if (result.errorCode != AuthErrorCode.Success.value) {
                result.requestTag = requestTag;
                listener.onResult(result);
                return;
            }
            // A one-element array, because a lambda can only capture effectively final locals; the
            // result listener writes it and the close listener reads it.
            final NXToyResult[] pageResult = {null};
            NPNXComUserAuthWebDialog dialog = NPNXComUserAuthWebDialog.newInstance(activity,
                    ((NXPGetEncryptTokenByNexonSNResult) result).result.encrypt);
            // Each answer overwrites the stored one, so when the page answers more than once the
            // last answer is reported.
            dialog.setResultListener((resultCode, message, data) ->
                    pageResult[0] = new NXToyResult(resultCode, message, "", requestTag));
            // The listener is called only here, when the dialog closes, so it is called exactly
            // once however many answers the page gave.
            dialog.setCloseListener(() -> listener.onResult(pageResult[0] != null ? pageResult[0]
                    : new NXToyResult(AuthErrorCode.UnregisterNexonAccountFailed.value, "closed", "", requestTag)));
            dialog.showDialog(activity, NPNXComUserAuthWebDialog.TAG);
        });
    }

    /**
     * The user picks a membership in the Nexon SN selector and signs in with it; the listener gets
     * the member's Nexon SN, or the error when the user leaves the selector. The selector keeps
     * failed lookups open for another try, so shouldFatalOnFailure changes nothing here.
     */
    public void getNexonSN(Activity activity, boolean shouldFatalOnFailure, NPListener listener) {
        // The current session's login type is passed in; getSession is used here, not
        // getValidSession.
        NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(activity, null, null, true,
                NXToySessionManager.getInstance().getSession().getType());
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onSuccess(NXToyNexonSNResult result, NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                // The provider authentication info the selector also gives is not passed on.
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // This result is built without a requestTag, unlike the failure results of the
                // other SN lookups.
                listener.onResult(new NXToyNexonSNResult(errorCode, message));
            }
        });
        dialog.showDialog(activity, NPGetNexonSNDialog.TAG);
    }

    /**
     * The Nexon SN of the member the provider (its service name, e.g. "google") signed in, from
     * the provider's authorization (access token); an unknown provider answers PROVIDER_NOT_FOUND.
     */
    public void getNexonSN(Activity activity, String provider, String authorization, boolean shouldFatalOnFailure, NPListener listener) {
        final int requestTag = NXToyRequestTag.GetNexonSNByMembershipId.getValue();
        // Login types are searched in enum order and the first registered provider whose service
        // name matches case-insensitively wins; for example "GOOGLE" and "google" pick the same
        // provider.
        for (NXToyLoginType loginType : NXToyLoginType.values()) {
            NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(loginType.getValue());
            if (plugin != null && plugin.getServiceName().equalsIgnoreCase(provider)) {
                // Only the authorization is sent, as the access token; the id and biz token stay
                // null.
                postGetNexonSNByMembershipIdRequest(loginType.getValue(), null, null, authorization, requestTag, listener);
                return;
            }
        }
        listener.onResult(new NXToyNexonSNResult(NXToyErrorCode.PROVIDER_NOT_FOUND.getCode(), "Provider not found: " + provider, "", requestTag));
    }

    /**
     * Signs in with Naver channel and gets the Nexon SN of that member.
     */
    public void getNexonSNByNaverChannel(Activity activity, NPListener listener) {
        final int requestTag = NXToyRequestTag.GetNexonSNByNaverChannel.getValue();
        // Taken without getDecoratedAuthPlugin, so no OTP step wraps this sign-in, unlike
        // loginWithType.
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNaverChannel.getValue());
        if (!(plugin instanceof NXPSignIn)) {
            listener.onResult(new NXToyNexonSNResult(NXToyErrorCode.PROVIDER_NOT_FOUND.getCode(), "Provider not found", "", requestTag));
            return;
        }
        ((NXPSignIn) plugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                char[] passwordChars = info.getPasswordChars();
                // The password chars become the access token string, and null stays null. This
                // path never calls postSignInRequest, so the SDK's session is not changed.
                postGetNexonSNByMembershipIdRequest(info.getLoginType(), info.getId(), info.getFbBizToken(),
                        passwordChars == null ? null : new String(passwordChars), requestTag, listener);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                listener.onResult(new NXToyNexonSNResult(authError.errorCode, authError.errorText, authError.errorDetail, requestTag));
            }
        });
    }

    private void postGetNexonSNByMembershipIdRequest(int memType, String id, String bizToken, String accessToken, int requestTag, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetNexonSNByMembershipIdRequest(memType, id, bizToken, accessToken), result -> {
            // Always built from the error fields, so a result of another type reaches the listener
            // with only its error and tag.
            NXToyNexonSNResult nexonSNResult = new NXToyNexonSNResult(result.errorCode, result.errorText, result.errorDetail, requestTag);
            if (result instanceof NXToyGetNexonSNByMembershipIdResult) {
                // The lookup gives the SN as a string; the result holds it as a number too.
                NXToyGetNexonSNByMembershipIdResult.ResultSet membership = ((NXToyGetNexonSNByMembershipIdResult) result).result;
                nexonSNResult.result.memSNUuid = membership.memSNUuid;
                nexonSNResult.result.nexonSNString = membership.nexonSN;
                nexonSNResult.result.npSN = membership.npSN;
                // For example npSN 12345 gives guid "12345"; an npSN of 0 leaves guid at the
                // result's default.
                if (membership.npSN != 0) {
                    nexonSNResult.result.guid = String.valueOf(membership.npSN);
                }
                // A null or non-numeric SN string such as "abc" throws NumberFormatException; it
                // is only logged, so the numeric field keeps its default while the string field
                // keeps "abc".
                try {
                    nexonSNResult.result.nexonSN = Long.parseLong(membership.nexonSN);
                } catch (NumberFormatException e) {
                    ToyLog.d("numberFormatException e:" + e);
                }
            }
            listener.onResult(nexonSNResult);
        });
    }

    /**
     * Shows the Nexon account withdrawal screen for the signed-in user; the listener gets Success
     * once the membership is withdrawn there.
     */
    public void unregisterNexonMembership(Activity activity, NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Uses the current session's login type and masked e-mail id as they are when the screen
        // opens.
        NXPNexonUnregisterDialog dialog = NXPNexonUnregisterDialog.newInstance(activity, null, session.getType(), session.getMaskedEmailId());
        // The dialog's result goes straight to the listener, with no tag set here.
        dialog.setResultListener(listener::onResult);
        dialog.showDialog(activity, "NPUserInfoDialog");
    }

    /**
     * Shows the account menu; the listener gets the account change's error, or success, with the
     * account the SDK is then signed in with and the user's penalty info when the server gave one.
     */
    public void showAccountSettings(Activity activity, NXPAccountSettingsListener listener) {
        showAccountMenu(activity, result -> {
            NXPToyNsrrsPenaltyInfo penaltyInfo = null;
            // Penalty info comes only from a ToyLoginResult that carries it; any other result
            // gives null.
            if (result instanceof ToyLoginResult && ((ToyLoginResult) result).result.nsrrsPenaltyInfo != null) {
                penaltyInfo = new NXPToyNsrrsPenaltyInfo(((ToyLoginResult) result).result.nsrrsPenaltyInfo);
            }
            // Read after the menu has finished, so the state reflects whatever account is signed
            // in then, including the old one when the change failed.
            NXToySession session = NXToySessionManager.getInstance().getSession();
            NXPToyAccountState accountState = new NXPToyAccountState();
            // Null ids and tokens become empty strings through getOrEmpty.
            accountState.guid = NXStringUtil.getOrEmpty(session.getUserId());
            accountState.npToken = NXStringUtil.getOrEmpty(session.getNptoken());
            accountState.loginType = session.getType();
            listener.onResult(new NXPToyAccountSettingsResult(result.errorCode, result.errorText, result.errorDetail, accountState, penaltyInfo));
        });
    }

    /**
     * Creates the guest's backup code and shows it (or the server's error) in the backup screen;
     * the listener gets the answer when the screen closes.
     */
    public void showDataBackup(Activity activity, String title, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result -> {
            // The tag is set before the dialog stores the result, so the listener sees DataBackup
            // when the dialog passes it on.
            result.requestTag = NXToyRequestTag.DataBackup.getValue();
            // The code screen is used only for a successful NXToyCreateMGTokenResult; any other
            // answer opens the description screen showing the server's error text.
            NPDataBackupDialog dialog = (result instanceof NXToyCreateMGTokenResult && result.errorCode == AuthErrorCode.Success.value)
                    ? NPDataBackupDialog.newInstance(activity, title, ((NXToyCreateMGTokenResult) result).result.mgToken,
                            ((NXToyCreateMGTokenResult) result).result.expirationDate)
                    : NPDataBackupDialog.newInstanceForDescription(activity, title, result.errorText);
            // The listener is handed to the dialog together with the result, so it is called from
            // the dialog, not from this callback.
            dialog.setResultInfo(listener::onResult, result);
            dialog.showDialog(activity, NPDataBackupDialog.TAG);
        });
    }

    /**
     * Creates the guest's backup code (migration token); the listener gets it with its expiry, or
     * the server's error.
     */
    public void getGuestBackupCode(NXPToyCreateMGTokenListener listener) {
        // A result of another type is rebuilt from its error fields, so the listener always gets
        // an NXToyCreateMGTokenResult.
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), result ->
                listener.onResult((result instanceof NXToyCreateMGTokenResult)
                        ? (NXToyCreateMGTokenResult) result
                        : new NXToyCreateMGTokenResult(result.errorCode, result.errorText, result.errorDetail)));
    }

    /**
     * The device's public IP address as the toy server sees it, under "ip" in the result.
     */
    public void getPublicIP(NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPublicIPRequest(), result -> {
            // Set before the listener sees it, so successes and errors both carry GetPublicIP.
            result.requestTag = NXToyRequestTag.GetPublicIP.getValue();
            listener.onResult(result);
        });
    }

    /**
     * The signed-in user passes the environment's OTP step and signs in again with what it gives;
     * without a signed-in user the listener gets TOYSERVER_AUTH_NOT_VALID.
     */
    public void authenticateOtp(Activity activity, NPListener listener) {
        final int requestTag = NXToyRequestTag.OtpAuthentication.getValue();
        // Only a valid session is accepted; the OTP step is given that cached session.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            listener.onResult(new ToyLoginResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "", requestTag));
            return;
        }
        NXPProviderManager.getInstance().getOtpProvider().authenticateWithOtpForCachedSession(activity, session, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                // postSignInRequest updates the session or stores pending info first; only the tag
                // the listener sees is changed here, from the login-type tag to OtpAuthentication.
                postSignInRequest(info, activity, result -> {
                    result.requestTag = requestTag;
                    listener.onResult(result);
                });
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                // An OTP failure sends nothing to the toy server, so the current session stays as
                // it was.
                listener.onResult(new ToyLoginResult(authError.errorCode, authError.errorText, authError.errorDetail, requestTag));
            }
        });
    }
}
