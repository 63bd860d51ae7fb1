/*
 * Provides the guest sign-in provider: login may show a confirmation dialog, then reports success
 * or user cancel to an NPAuthListener. signIn turns that result into an
 * NXPProviderAuthenticationInfo or an NXPAuthError for an NXPProviderAuthenticationListener. When
 * the authentication environment is GAMANIA, a guest user id is created once and stored in the
 * plugin's preferences under GUEST_USER_ID. That id is reused on later logins until
 * deleteGuestUserId clears it. The other plugin calls contact no server: they answer at once with
 * success, empty tokens or not-supported, and a null listener makes them return without doing
 * anything.
 */
package com.callalin.platform.ui.auth.provider.guest;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPGuest extends NPAuthPlugin implements NXPSignIn {

    public static final String SERVICE_NAME = "guest";
    /**
     * Preference key under which the generated guest id persists between logins.
     */
    public static final String GUEST_USER_ID = "GuestUserId";

    public NXPGuest(Context _context) {
        super(_context);
    }

    @Override
    public void signIn(final Activity activity, final NXPProviderAuthenticationListener providerListener) {

        // Any result code other than NXToyErrorCode.SUCCESS becomes a failure carrying the
        // listener's message; login reports cancel with a null bundle, so data is read only on the
        // success path.
        login(activity, (resultCode, msg, data) -> {
            if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                providerListener.onFailure(new NXPAuthError(resultCode, msg, ""));
                return;
            }
            // KEY_ID is put into the bundle only in the GAMANIA environment; elsewhere the bundle
            // is empty and the user id falls back to an empty string.
            String userId = data.getString("KEY_ID", "");
            providerListener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGuest.getValue(), userId, null, ""));
        });
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
        NXToyCommonPreferenceController prefsController = NXToyCommonPreferenceController.getInstance();
        boolean useGbArena = prefsController.isAvailableGbArenaEnvironment();
        boolean shouldAlert = NXPApplicationConfigManager.getInstance().getGuestLoginAlertEnabled();

        // The localized context supplies both the dialog strings and the cancel message sent from
        // the negative button.
        final Context context = NUILocaleManager.localizedContext(applicationContext);

        String toyLog = "guestLoginAlertEnabled:" + shouldAlert + ", useGbArena:" + useGbArena;
        ToyLog.it(NXToyIntegrationTestCode.AlertGuestAccount, toyLog);

        final Bundle bundle = new Bundle();

        // Only in this environment does the guest get a persistent id; a stored value is reused,
        // and a new one is made only when none is stored, e.g. UUID abc at 1700000000123 ms gives
        // abc-1700000000, in seconds rather than milliseconds.
        if (NXPAuthenticationEnvironment.GAMANIA == NXPService.INSTANCE.getAuthenticationEnvironment()) {
            String userId = getUserId();
            if (userId.isEmpty()) {
                userId = prefsController.getUUID() + "-" + String.valueOf(System.currentTimeMillis() / 1000);
                setUserId(userId);
            }
            bundle.putString("KEY_ID", userId);
        }

        // The id is prepared before this check, so it is stored and returned whether or not the
        // alert is shown.
        if (!shouldAlert) {
            listener.onResult(AuthErrorCode.Success.value, "", bundle);
            return;
        }

        // login returns right after showing the dialog; the listener fires later from one of the
        // dialog callbacks.
        showGuestLoginAlert(activity, useGbArena, context, new NUIAlertDialogCallback() {
            @Override
            public void onClickPositiveButton() {
                listener.onResult(AuthErrorCode.Success.value, "", bundle);
            }

            @Override
            public void onClickNegativeButton() {
                // Cancel carries no bundle; signIn turns it into an NXPAuthError with this
                // localized message.
                listener.onResult(AuthErrorCode.UserCancel.value, context.getString(R.string.npres_logincancel), null);
            }
        });
    }

    @Override
    public void logout(Context ctx, NPAuthListener listener) {
        // 게스트 계정일 경우 성공으로 처리하도록 한다.
        if (null == listener) {
            return;
        }
        listener.onResult(AuthErrorCode.Success.value, "", null);
    }

    @Override
    public void getUserInfo(Context ctx, NPAuthListener listener) {
        if (null == listener) {
            return;
        }
        // A guest has no profile, so user info is just isConnect's success with a null bundle.
        isConnect(ctx, listener);
    }

    @Override
    public void getFriends(Context ctx, boolean withImage, NPAuthFriendsListener listener) {
        if (null == listener) {
            return;
        }
        listener.onResult(CODE_NOT_SUPPORT, null, false, null);
    }

    @Override
    public void getAccessToken(Context ctx, NPAuthListener listener) {
        if (null == listener) {
            return;
        }
        final Bundle bundle = new Bundle();
        // Guest accounts have no tokens, so both keys are present but empty and the call still
        // succeeds.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        listener.onResult(AuthErrorCode.Success.value, "", bundle);
    }

    @Override
    public void isConnect(Context ctx, NPAuthListener listener) {
        if (null == listener) {
            return;
        }
        listener.onResult(AuthErrorCode.Success.value, "", null);
    }

    @Override
    public boolean isConnected() {
        // Always false, even though isConnect reports success.
        return false;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeGuest.getValue();
    }

    private void showGuestLoginAlert(Activity activity, boolean isGambleArenaMode, Context context, NUIAlertDialogCallback alertDialogCallback) {

        // Only title starts initialized; the other three are assigned in both branches.
        String message, okText, cancelText, title = "";

        // Arena mode shows a titled caution dialog with yes and no; the normal mode shows only a
        // message with confirm and cancel, leaving title empty so setTitle is skipped below.
        if (isGambleArenaMode) {
            title = context.getString(R.string.npres_auth_arena_guest_login_caution_dialog_title_text);
            message = context.getString(R.string.npres_auth_arena_guest_login_caution_dialog_message);
            okText = context.getString(R.string.yes);
            cancelText = context.getString(R.string.no);
        } else {
            message = context.getString(R.string.npres_guest_login_alert);
            okText = context.getString(R.string.confirm);
            cancelText = context.getString(R.string.npres_cancel);
        }

        NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(okText, v -> alertDialogCallback.onClickPositiveButton());
        alertDialog.setNegativeButton(cancelText, v -> alertDialogCallback.onClickNegativeButton());
        // Cancelling the dialog without a button is handled like the negative button, so the
        // listener still receives a UserCancel result.
        alertDialog.setOnCancelListener(dialog -> alertDialogCallback.onClickNegativeButton());
        if (NXStringUtil.isNotEmpty(title)) {
            alertDialog.setTitle(title);
        }

        alertDialog.show();
    }

    public void deleteGuestUserId() {
        // Storing an empty string makes the next GAMANIA login generate a fresh id, because
        // getUserId's empty default is treated as no id.
        setUserId("");
    }

    private String getUserId() {
        return getPref().getString(GUEST_USER_ID, "");
    }

    private void setUserId(String id) {
        // commit writes synchronously, so the id is persisted before login puts it into the result
        // bundle.
        getEditor().putString(GUEST_USER_ID, id).commit();
    }
}
