/*
 * Drives account deletion for ARENA members and supplies the text for the shared deletion alert.
 * delete rejects sessions whose login type is not a main provider, then fetches the user's mobile
 * and PC service lists and shows the alert, using this object as its text source. Confirming posts
 * a delete request, and a global-account refusal leads to a customer-center prompt and then a web
 * page. Outcomes reach the deletion callback as null on success or as an NXPAuthError otherwise,
 * including cancellation and closing the support page.
 */
package com.callalin.platform.ui.auth.account;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.NUIAuth;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.listener.NUIAlertDialogCallback;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import kr.co.callalin.npaccount.auth.request.NXPDeleteAccountRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetJoinServiceListByNpsnResult;
import kr.co.callalin.npaccount.auth.result.NXPToyDeleteAccountResult;

/**
 * ARENA 회원 계정에 해당하는 구현체 입니다.
 */
@ExcludeFromDocs
public class NUIArenaAccount implements NUIAccount, NUIAccountDeletionAlertInfo {

	/**
	 * Context localized by NUILocaleManager; every user-facing string in this class is resolved
	 * through it.
	 */
	private final Context localizedContext;

	private final NXToySession session;

	public NUIArenaAccount(Context context, NXToySession session) {
		this.localizedContext = NUILocaleManager.localizedContext(context);
		this.session = session;
	}

	@Override
	public void delete(Activity activity, NUIAccountDeletionCallback callback) {
		int loginType = session.getType();

		if (!NXToyLoginType.isMainProviderType(loginType)) {
			String errorMsg = localizedContext.getString(R.string.npres_not_used_guest_user_or_not_logined_user_message);
			callback.onResult(new NXPAuthError(AuthErrorCode.NotUsedGuestUserOrNotLoggedInUser.value, errorMsg, errorMsg));
			return;
		}

		// The lambda returns null because the callback interface has a return type. On failure the
		// server's error code is kept, but the message is a local one.
		NXPAuth.INSTANCE.getServiceListByUser(loginType, result -> {
			NXPGetJoinServiceListByNpsnResult serviceList = (NXPGetJoinServiceListByNpsnResult) result;
			if (serviceList.errorCode != AuthErrorCode.Success.value) {
				String errorMsg = localizedContext.getString(R.string.npres_withdrawal_failed_load_playing_game_list);
				callback.onResult(new NXPAuthError(serviceList.errorCode, errorMsg, errorMsg));
				return null;
			}

			// Null mobile or PC lists become empty lists, so the alert receives two lists. The
			// alert reads its texts from this object's getters.
			NUIAuth.INSTANCE.showAlertForAccountDeletion(activity, NXCollectionsUtil.getOrEmptyList(serviceList.result.mobileList),
					NXCollectionsUtil.getOrEmptyList(serviceList.result.pcList), this, new NUIAlertDialogCallback() {
						@Override
						public void onClickPositiveButton() {
							requestAccountDeletion(activity, callback);
						}

						@Override
						public void onClickNegativeButton() {
							callback.onResult(createCancelError());
						}
					});
			return null;
		});
	}

	/**
	 * Builds the cancellation error used by the alert's negative button and by the support
	 * prompt's cancel button and dismissal, so every cancellation reports the same code and
	 * message.
	 */
	private NXPAuthError createCancelError() {
		String errorMessage = localizedContext.getString(R.string.npres_account_deletion_cancel_message);
		return new NXPAuthError(AuthErrorCode.UnregisterNexonAccountCancel.value, errorMessage, errorMessage);
	}

	private void requestAccountDeletion(Activity activity, NUIAccountDeletionCallback callback) {
		NXToyRequestPostman.getInstance().postRequest(new NXPDeleteAccountRequest(), deleteAccountResult -> {
			// Success reports null. Any error other than the global-account refusal is passed
			// through with the server's text and detail.
			if (deleteAccountResult.errorCode == AuthErrorCode.Success.value) {
				callback.onResult(null);
				return;
			}

			if (deleteAccountResult.errorCode != AuthErrorCode.CanNotDeleteGlobalAccount.value) {
				callback.onResult(new NXPAuthError(deleteAccountResult.errorCode, deleteAccountResult.errorText, deleteAccountResult.errorDetail));
				return;
			}

			// Only the global-account refusal reaches this cast; that result type carries the
			// customer-center address.
			NXPToyDeleteAccountResult deleteAccountToyResult = (NXPToyDeleteAccountResult) deleteAccountResult;

			NUIAlertDialog alertDialog = new NUIAlertDialog(activity);
			alertDialog.setMessage(localizedContext.getString(R.string.npres_global_account_deletion_cs_alert_message));
			alertDialog.setPositiveButton(localizedContext.getString(R.string.npres_continue), v -> {
				String host = NXStringUtil.getOrDefault(deleteAccountToyResult.result.csUrl, "https://support.example");
				String url = host.startsWith("https://") || host.startsWith("https") ? host : "https://" + host;

				showArenaCSPage(activity, url, callback);
			});
			alertDialog.setNegativeButton(localizedContext.getString(R.string.npres_cancel), v -> {
				callback.onResult(createCancelError());
			});
			// Dismissing the prompt without a button, for example with back, reports the same
			// cancellation as the cancel button.
			alertDialog.setOnCancelListener(dialog -> {
				callback.onResult(createCancelError());
			});
			alertDialog.show();
		});
	}

	/**
	 * Shows the support page in a web dialog. Closing it reports the ArenaCSPageClosed error
	 * whatever happened on the page, so this path never hands the caller a success.
	 */
	private void showArenaCSPage(Activity activity, String url, NUIAccountDeletionCallback callback) {
		NUIWebInfo webInfo = new NUIWebInfo(url);
		webInfo.setTitle(localizedContext.getString(R.string.npres_customer_center));

		NUIWebDialog webDialog = NUIWebDialog.newInstance(activity, webInfo, true);
		webDialog.setCloseListener((str, integer) -> {
			callback.onResult(new NXPAuthError(AuthErrorCode.ArenaCSPageClosed.value, "Arena CS page closed", "Arena CS page closed"));
			return null;
		});
		webDialog.showDialog(activity, "NUIWebDialog");
	}

	@Override
	public String getTitle() {
		return localizedContext.getString(R.string.npres_global_account_deletion_word);
	}

	@Override
	public String getDescription() {
		return localizedContext.getString(R.string.npres_global_account_deletion_alert_description);
	}

	@Override
	public String getWarningText() {
		return "";
	}

	@Override
	public String getQuestionText() {
		return localizedContext.getString(R.string.npres_global_account_deletion_alert_question_message);
	}

	@Override
	public String getHighlightedText() {
		// Reuses the title's string resource as the highlighted text.
		return localizedContext.getString(R.string.npres_global_account_deletion_word);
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
		return localizedContext.getString(R.string.confirm);
	}

	@Override
	public String getCancelButtonText() {
		return localizedContext.getString(R.string.npres_cancel);
	}
}
