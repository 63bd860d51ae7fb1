package kr.co.callalin.npaccount.auth;

import android.app.Activity;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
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
import com.callalin.platform.ui.auth.ial.interfaces.NUIPrimaryPlatformChangeObserver;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXToyMigrationRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidateMGTokenRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;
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

    private static NXToyAuthManager instance;

    /**
     * Told the primary platform type a successful sign-in answers with.
     */
    private final List<NUIPrimaryPlatformChangeObserver> primaryPlatformChangeObservers = new CopyOnWriteArrayList<>();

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
        final int requestTag = NXToyRequestTag.getCodeFromLoginType(providerCode);
        NPAuthPlugin plugin = NXPProviderManager.getInstance().getProvider(providerCode);
        // The environment's OTP step (if any) wraps the provider's own sign-in.
        plugin = (plugin == null) ? null : NXPProviderManager.getInstance().getDecoratedAuthPlugin(plugin);
        if (!(plugin instanceof NXPSignIn)) {
            listener.onResult(new ToyLoginResult(AuthErrorCode.Unsupported.value, "Unsupported type", "Unsupported type", requestTag));
            return;
        }

        ((NXPSignIn) plugin).signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo providerAuthenticationInfo) {
                postSignInRequest(providerAuthenticationInfo, activity, listener);
            }

            @Override
            public void onFailure(NXPAuthError authError) {
                listener.onResult(new ToyLoginResult(authError.errorCode, authError.errorText, authError.errorDetail, requestTag));
            }
        });
    }

    /**
     * Changing the account is signing in with the other provider: the new session replaces the
     * current one.
     */
    public void changeAccount(Activity activity, int providerCode, NPListener listener) {
        loginWithType(activity, providerCode, listener);
    }

    /**
     * Signs in again with the authentication info a former sign-in left pending (e.g. before a
     * terms agreement or a primary platform choice).
     */
    public void signInWithPendingAuthenticationInfo(Activity activity, NPListener listener) {
        NXPPendingAuthenticationInfo pendingAuthenticationInfo = NXToySessionManager.getInstance().getPendingAuthenticationInfo();
        if (pendingAuthenticationInfo == null || pendingAuthenticationInfo.getProviderAuthenticationInfo() == null) {
            listener.onResult(new ToyLoginResult(AuthErrorCode.InvalidAuth.value, "No pending authentication info", "", NXToyRequestTag.Login.getValue()));
            return;
        }
        postSignInRequest(pendingAuthenticationInfo.getProviderAuthenticationInfo(), activity, listener);
    }

    /**
     * Sends the provider's authentication info to the toy server. On success the session manager
     * takes the signed-in user before the listener hears of it.
     */
    public void postSignInRequest(NXPProviderAuthenticationInfo authInfo, Activity activity, NPListener listener) {
        final int loginType = authInfo.getLoginType();
        NXToySignInRequest request = new NXToySignInRequest(
                NXToySessionManager.getInstance().getAuthRequestCredential(),
                authInfo.getId(),
                authInfo.getPasswordChars() == null ? new char[0] : authInfo.getPasswordChars(),
                NXPIdentifierUtil.getOtpDeviceIdentifier(activity),
                NXPIdentifierUtil.generateOtpAuthIdentifier(),
                loginType,
                new NXToySignInRequestOptionalBody(authInfo));

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            ToyLoginResult loginResult = (result instanceof ToyLoginResult)
                    ? (ToyLoginResult) result
                    : new ToyLoginResult(result.errorCode, result.errorText, result.errorDetail);
            loginResult.requestTag = NXToyRequestTag.getCodeFromLoginType(loginType);

            if (loginResult.errorCode == AuthErrorCode.Success.value) {
                ToyLog.d("signIn success. guid:" + loginResult.result.guid + ", loginType:" + loginType);
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                        .setUserId(loginResult.result.guid)
                        .setNpToken(loginResult.result.npToken)
                        .setNpaCode(loginResult.result.npaCode)
                        .setUserMasterKey(loginResult.result.umKey)
                        .setLoginType(loginType)
                        .setLoginTermsList(loginResult.result.termsAgree)
                        .setEmail(authInfo.getEmail())
                        .build());

                if (NXStringUtil.isNotEmpty(loginResult.result.primaryPlatformType)) {
                    for (NUIPrimaryPlatformChangeObserver observer : primaryPlatformChangeObservers) {
                        observer.onChanged(loginResult.result.primaryPlatformType);
                    }
                }
            }
            listener.onResult(loginResult);
        });
    }

    public void addPrimaryPlatformChangeObserver(NUIPrimaryPlatformChangeObserver observer) {
        primaryPlatformChangeObservers.add(observer);
    }

    public void removePrimaryPlatformChangeObserver(NUIPrimaryPlatformChangeObserver observer) {
        primaryPlatformChangeObservers.remove(observer);
    }

    /**
     * Shows the account menu with the service's login types; the listener gets the result of the
     * account change made in it.
     */
    public void showAccountMenu(Activity activity, NPListener listener) {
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
        NUIAuth.deleteAccount(activity, error -> {
            listener.onResult(error == null
                    ? new NXToyResult(AuthErrorCode.Success.value, "", "")
                    : new NXToyResult(error.getCode(), error.getMessage(), error.getDetail()));
            return Unit.INSTANCE;
        });
    }

    /**
     * Checks a guest data restore code; the listener gets the server's answer.
     */
    public void validateGuestBackupCode(String mgToken, NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyValidateMGTokenRequest(mgToken), result -> {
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
            NXToyMigrationResult migrationResult = (result instanceof NXToyMigrationResult)
                    ? (NXToyMigrationResult) result
                    : new NXToyMigrationResult(result.errorCode, result.errorText, result.errorDetail);
            if (migrationResult.errorCode == AuthErrorCode.Success.value) {
                NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                        .setNpToken(migrationResult.result.npToken)
                        .setUserId(migrationResult.result.guid)
                        .setLoginType(NXToyLoginType.LoginTypeGuest.getValue())
                        .build());
            }
            listener.onResult(migrationResult);
        });
    }
}
