/*
 * Handles account deletion for KRPC members, supplies the deletion alert's text, and opens the
 * KRPC provider's ID-search, password-reset and sign-up dialogs. delete checks for a main-provider
 * login and for a service flag, then shows the playing-game lists. On confirmation it obtains an
 * encrypted token and opens the provider's membership-removal page, and when that page reports
 * back it queries the user's status to decide success. The find and sign-up methods only forward
 * to the provider's dialogs and invoke the close callback when those dialogs finish.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.kr.NPNexonCom;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.npaccount.auth.request.NXPGetEncryptTokenByNexonSNRequest;
import kr.co.callalin.npaccount.auth.request.NXPGetNexonUserStatusRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;

/**
 * KRPC 회원 계정에 해당하는 구현체 입니다.
 */
@ExcludeFromDocs
public class NUIKrpcAccount implements NUIAccount, NUIAccountDeletionAlertInfo,
		NUIAccountIDFindable, NUIAccountPasswordFindable, NUIAccountSignUpAvailable {

	/**
	 * Application context, used only to read the app name that the alert description inserts.
	 */
	private final Context applicationContext;

	private final Context localizedContext;

	/**
	 * Context fixed to the ko-KR locale. The cancel message, the playing-game caption and the two
	 * alert buttons use it regardless of the device locale.
	 */
	private final Context koKrContext;

	private final NXToySession session;

	public NUIKrpcAccount(Context context, NXToySession session) {
		this.applicationContext = context.getApplicationContext();
		this.localizedContext = NUILocaleManager.localizedContext(context);
		this.koKrContext = NUILocaleManager.localizedContext(context, NXPLocale.LOCALE.KO_KR);
		this.session = session;
	}

	@Override
	public void delete(Activity activity, NUIAccountDeletionCallback callback) {
		int loginType = session.getType();

		// Guest or signed-out sessions are rejected before any dialog, and the error is delivered
		// at once.
		if (!NXToyLoginType.isMainProviderType(loginType)) {
			String errorMsg = localizedContext.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
			callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMsg, errorMsg));
			return;
		}

		// When the service disallows KRPC deletion, the error is not delivered immediately. It is
		// sent to the callback from the notice's confirm button.
		if (!NXPService.INSTANCE.canDeleteKRPCAccount()) {
			String errorMsg = localizedContext.getString(R.string.npres_not_support_delete_nexon_account_message);

			NUIAlertDialog unSupportAlert = new NUIAlertDialog(activity);
			unSupportAlert.setMessage(errorMsg);
			unSupportAlert.setPositiveButton(localizedContext.getString(R.string.confirm), v -> {
				callback.onResult(new NXPAuthError(AuthErrorCode.NexonAccountWithdrawalNotSupported.value, errorMsg, errorMsg));
			});
			unSupportAlert.show();
			return;
		}

		NXPAuth.INSTANCE.getServiceListByUser(loginType, result -> {
			NXPGetJoinServiceListByNpsnResult serviceList = (NXPGetJoinServiceListByNpsnResult) result;
			// A failed list fetch keeps the server's error code but gets a localized message.
			if (serviceList.errorCode != AuthErrorCode.Success.value) {
				String errorMsg = localizedContext.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
				callback.onResult(new NXPAuthError(serviceList.errorCode, errorMsg, errorMsg));
				return null;
			}

			NUIAuth.INSTANCE.showAlertForAccountDeletion(activity,
					NXCollectionsUtil.getOrEmptyList(serviceList.result.mobileList),
					NXCollectionsUtil.getOrEmptyList(serviceList.result.pcList), this, new NUIAlertDialogCallback() {
				@Override
				public void onClickPositiveButton() {
					deleteAccount(activity, loginType, callback);
				}

				@Override
				public void onClickNegativeButton() {
					// Unlike the other errors, this cancellation message is read from the ko-KR
					// context.
					String errorMsg = koKrContext.getString(R.string.npres_account_deletion_cancel_message);
					callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, errorMsg, errorMsg));
				}
			});
			return null;
		});

	}

	/**
	 * Runs three sequential steps: get an encrypted token for the signed-in member, open the
	 * removal page with that token and the stored member access code, then check the user's status
	 * once the page reports back. A token failure ends the flow with the server's error text and
	 * detail, and no page is shown.
	 */
	private void deleteAccount(Activity activity, int loginType, NUIAccountDeletionCallback callback) {
		NXPGetEncryptTokenByNexonSNRequest request = new NXPGetEncryptTokenByNexonSNRequest();
		NXToyRequestPostman.getInstance().postRequest(request, encryptTokenRequest -> {
			if (encryptTokenRequest.errorCode != AuthErrorCode.Success.value) {
				callback.onResult(new NXPAuthError(encryptTokenRequest.errorCode, encryptTokenRequest.errorText, encryptTokenRequest.errorDetail));
				return;
			}

			// This cast is reached only after a successful token request, whose result carries the
			// encrypted token.
			NXPGetEncryptTokenByNexonSNResult result = (NXPGetEncryptTokenByNexonSNResult) encryptTokenRequest;

			showAccountDeletionPage(activity, result.result.encrypt,
					NXToyCommonPreferenceController.getInstance().getNkMemberAccessCode(),
					() -> {
						// A user who still exists after the deletion page closes means the deletion failed
						NXPGetNexonUserStatusRequest statusRequest = new NXPGetNexonUserStatusRequest(loginType);
						NXToyRequestPostman.getInstance().postRequest(statusRequest, userStatusRequest -> {
							// A successful status lookup means the user is still found, so it is
							// reported as UnregisterNexonAccountFailed with a localized message.
							// Any error from the lookup is taken as the account being gone and
							// reported as success with null.
							if (userStatusRequest.errorCode == AuthErrorCode.Success.value) {
								String errorMsg = localizedContext.getString(R.string.npres_request_failed);
								callback.onResult(new NXPAuthError(AuthErrorCode.UnregisterNexonAccountFailed.value, errorMsg, errorMsg));
							} else {
								callback.onResult(null);
							}
						});
					}
			);
		});
	}

	/**
	 * Looks up the provider registered for the NXCom login type and throws a RuntimeException if
	 * it is missing or of another type, since instanceof is false for null. onSuccess runs
	 * whenever the removal page calls back, whatever its result, so the status check after it
	 * decides the outcome.
	 */
	private void showAccountDeletionPage(Activity activity, String encryptedToken, String accessCode, Runnable onSuccess) {
		NPAuthPlugin nxcomProvider = NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
		if (!(nxcomProvider instanceof NPNexonCom)) {
			throw new RuntimeException("Nexon Auth Provider not found.");
		}
		((NPNexonCom) nxcomProvider).unregisterNexonMembership(activity, encryptedToken, accessCode, result -> onSuccess.run());
	}

	@Override
	public String getTitle() {
		return localizedContext.getString(R.string.npres_withdrawal_confirm_title);
	}

	@Override
	public String getDescription() {
		// The header string is used as a format pattern whose argument is the application name
		// read from the application context.
		return String.format(
						localizedContext.getString(R.string.npres_withdrawal_confirm_header_message),
						NXApplicationUtil.getApplicationName(applicationContext));
	}

	@Override
	public String getWarningText() {
		return localizedContext.getString(R.string.npres_withdrawal_confirm_header_warning_message);
	}

	@Override
	public String getQuestionText() {
		return localizedContext.getString(R.string.npres_withdrawal_confirm_footer_message);
	}

	@Override
	public String getHighlightedText() {
		return localizedContext.getString(R.string.npres_withdrawal_confirm_footer_highlighted_message);
	}

	@Override
	public String getUpdateIntervalText() {
		return localizedContext.getString(R.string.npres_withdrawal_confirm_play_list_description);
	}

	@Override
	public String getCurrentPlayingGamesText() {
		// This caption and the two button labels come from the ko-KR context, while the other
		// alert texts follow the localized context.
		return koKrContext.getString(R.string.npres_account_deletion_alert_play_game_list);
	}

	@Override
	public String getConfirmButtonText() {
		return koKrContext.getString(R.string.confirm);
	}

	@Override
	public String getCancelButtonText() {
		return koKrContext.getString(R.string.npres_cancel);
	}

	/**
	 * If no KRPC provider is registered, nothing is shown and the callback is never called.
	 * Otherwise the callback fires when the dialog closes, whatever its option values, and a null
	 * callback is skipped.
	 */
	@Override
	public void findAccountID(Activity activity, NUICloseCallback callback) {
		NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();

		if (provider != null) {
			provider.showSearchIDDialog(activity, (optionKey, optionValue, options) -> {
				if (callback != null) {
					callback.onClose();
				}
			});
		}
	}

	/**
	 * Follows the same pattern as findAccountID, using the password-reset dialog.
	 */
	@Override
	public void resetPassword(Activity activity, NUICloseCallback callback) {
		NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();

		if (provider != null) {
			provider.showSearchPasswordDialog(activity, (optionKey, optionValue, options) -> {
				if (callback != null) {
					callback.onClose();
				}
			});
		}
	}

	/**
	 * Follows the same pattern with the sign-up dialog; a missing provider leaves the callback
	 * uncalled.
	 */
	@Override
	public void signUp(Activity activity, NUICloseCallback callback) {
		NPNexonCom provider = NXPProviderManager.getInstance().getKrpcNexonAccountProvider();

		if (provider != null) {
			provider.showSignUpDialog(activity, (optionKey, optionValue, options) -> {
				if (callback != null) {
					callback.onClose();
				}
			});
		}
	}

}
