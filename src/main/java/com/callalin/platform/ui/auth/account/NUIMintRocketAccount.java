/*
 * Deletes the signed-in user's account after a confirmation dialog, and supplies the localized
 * texts that dialog shows. delete accepts only main-provider sessions, then fetches the user's
 * joined mobile and PC service lists, opens the confirmation alert with them, and posts a delete
 * request only when the positive button is pressed. Each path shown ends in the one
 * NUIAccountDeletionCallback: null after a successful delete request, or an NXPAuthError when the
 * session is rejected, the list fetch fails, the user cancels or the request fails. Every string,
 * including the app name, is read from a context localized once in the constructor.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

/**
 * MintRocket 계정 삭제를 처리하는 클래스
 */
@ExcludeFromDocs
public class NUIMintRocketAccount implements NUIAccount, NUIAccountDeletionAlertInfo {
    /**
     * Wrapped by NUILocaleManager in the constructor and reused for every string below, so all
     * texts follow that localized context rather than the caller's context.
     */
    private final Context localizedContext;
    private final NXToySession session;

    public NUIMintRocketAccount(Context context, NXToySession session) {
        this.localizedContext = NUILocaleManager.localizedContext(context);
        this.session = session;
    }

    @Override
    public void delete(Activity activity, NUIAccountDeletionCallback resultCallback) {
        // The login type is read from the session at call time and passed on to the service list
        // lookup.
        int loginType = session.getType();
        
        // Only main-provider types continue; anything else ends at once with the guest or
        // not-logged-in error, and no network request is made.
        if (!NXToyLoginType.isMainProviderType(loginType)) {
            // 게스트 사용자 또는 로그인하지 않은 사용자인 경우
            NXPAuthError error = createError(
                AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value,
                R.string.npres_not_used_guest_user_or_not_logined_user_message
            );
            resultCallback.onResult(error);
            return;
        }

        fetchServiceListAndShowDeletionAlert(activity, loginType, resultCallback);
    }

    private void fetchServiceListAndShowDeletionAlert(Activity activity, int loginType, NUIAccountDeletionCallback resultCallback) {
        // The lambda returns null only to satisfy the callback's return type, and it is the only
        // place the fetch result is handled.
        NXPAuth.INSTANCE.getServiceListByUser(loginType, nxtResult -> {
            // The cast assumes the lookup delivers this result type; any other type would throw
            // ClassCastException here.
            NXPGetJoinServiceListByNpsnResult joinServiceListResult = (NXPGetJoinServiceListByNpsnResult) nxtResult;

            // Any non-success code is passed through unchanged as the error code, with the
            // localized load-failure text as both message and detail.
            if (joinServiceListResult.errorCode != AuthErrorCode.Success.value) {
                // Service List 조회 실패
                NXPAuthError error = createError(
                    joinServiceListResult.errorCode,
                    R.string.npres_withdrawal_failed_load_playing_game_list
                );
                resultCallback.onResult(error);
                return null;
            }

            // The result field is dereferenced only after the success check. The mobile and PC
            // lists stay separate until the dialog's adapter joins them.
            final List<NXPUserServiceInfo> mobileList = NXCollectionsUtil.getOrEmptyList(joinServiceListResult.result.mobileList);
            final List<NXPUserServiceInfo> pcList = NXCollectionsUtil.getOrEmptyList(joinServiceListResult.result.pcList);

            showDeletionConfirmationAlert(activity, mobileList, pcList, resultCallback);
            return null;
        });
    }

    private void showDeletionConfirmationAlert(Activity activity, List<NXPUserServiceInfo> mobileList,
                                              List<NXPUserServiceInfo> pcList, NUIAccountDeletionCallback resultCallback) {
        // Passing this as NUIAccountDeletionAlertInfo lets the alert pull its title, description,
        // warning, question and button labels from the getters below.
        NUIAuth.INSTANCE.showAlertForAccountDeletion(activity, mobileList, pcList, this, new NUIAlertDialogCallback() {
            @Override
            public void onClickPositiveButton() {
                // 계정 삭제 요청 전송
                requestAccountDeletion(resultCallback);
            }

            @Override
            public void onClickNegativeButton() {
                // 사용자가 취소 버튼을 클릭한 경우
                NXPAuthError cancelError = createCancelError();
                resultCallback.onResult(cancelError);
            }
        });
    }

    private void requestAccountDeletion(NUIAccountDeletionCallback resultCallback) {
        NXPDeleteAccountRequest request = new NXPDeleteAccountRequest();
        // Results arrive asynchronously. On failure the server's code, text and detail are
        // forwarded as they are, not replaced with a localized message.
        NXToyRequestPostman.getInstance().postRequest(request, toyResult -> {
            if (toyResult.errorCode == AuthErrorCode.Success.value) {
                // 계정 삭제 성공
                resultCallback.onResult(null);
            } else {
                NXPAuthError error = new NXPAuthError(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
                resultCallback.onResult(error);
            }
        });
    }

    /**
     * The same localized message fills both the message and the detail fields of the error.
     */
    private NXPAuthError createError(int errorCode, int messageResId) {
        String errorMessage = localizedContext.getString(messageResId);
        return new NXPAuthError(errorCode, errorMessage, errorMessage);
    }

    private NXPAuthError createCancelError() {
        return createError(
            AuthErrorCode.UnregisterNexonAccountCancel.value,
            R.string.npres_account_deletion_cancel_message
        );
    }

    @Override
    public String getTitle() {
        // The template's placeholder is filled with the account word. getHighlightedText builds
        // exactly the same string.
        return String.format(
            localizedContext.getString(R.string.npres_account_deletion_word),
            localizedContext.getString(R.string.npres_mintrocket_word)
        );
    }

    @Override
    public String getDescription() {
        // The first placeholder gets the account word and the second the application name, both
        // read through localizedContext.
        return String.format(
            localizedContext.getString(R.string.npres_account_deletion_alert_description),
            localizedContext.getString(R.string.npres_mintrocket_word),
            NXApplicationUtil.getApplicationName(localizedContext)
        );
    }

    @Override
    public String getWarningText() {
        // The template receives a single integer argument, 7, as its only format value.
        return String.format(
            localizedContext.getString(R.string.npres_account_deletion_warning_text),
            7
        );
    }

    @Override
    public String getQuestionText() {
        return localizedContext.getString(R.string.npres_global_account_deletion_alert_question_message);
    }

    @Override
    public String getHighlightedText() {
        return String.format(
            localizedContext.getString(R.string.npres_account_deletion_word),
            localizedContext.getString(R.string.npres_mintrocket_word)
        );
    }

    @Override
    public String getUpdateIntervalText() {
        return "";
    }

    @Override
    public String getCurrentPlayingGamesText() {
        return localizedContext.getString(R.string.npres_account_deletion_alert_play_game_list);
    }

    @Override
    public String getConfirmButtonText() {
        // The confirm label comes from the shared confirm resource, while the cancel label below
        // uses the npres_cancel resource.
        return localizedContext.getString(R.string.confirm);
    }

    @Override
    public String getCancelButtonText() {
        return localizedContext.getString(R.string.npres_cancel);
    }
}
