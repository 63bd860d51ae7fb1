/*
 * Runs Apple sign-in in a web dialog and keeps the user id, id token and email in private shared
 * preferences. signIn builds the URL from app config, opens an NUIWebDialog and registers two
 * scheme actions. The complete action parses the token JSON, decodes the id token payload for user
 * id and email, saves them and returns a bundle. The fail action maps the error query value to a
 * code. Each dispatch takes and clears the pending callback under one lock, so a later outcome for
 * the same attempt finds nothing to call. The getters read only the stored preferences.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/*
 Apple Sign In을 위한 웹뷰 처리를 담담
 */
public
class NXPAppleWebOAuth implements NXPAppleOAuthInterface {
	private final SharedPreferences preferences;
	/**
	 * Used only to resolve the localized error and title strings.
	 */
	private final Context           localizedContext;

	/**
	 * Keys of the success bundle, which NXPAppleSignIn reads back by these names.
	 */
	static final String KEY_USERID        = "userId";
	static final String KEY_ID_EMAIL      = "email";
	static final String KEY_ID_REFRESH_TOKEN  = "refreshToken";
	static final String KEY_ID_TOKEN      = "idToken";

	private static final String APPLE_OAUTH_PREF_NAME       = "nxpAppleSignInOAuthPreference";
	private static final String USER_ID_PREF_KEY_NAME       = "nxpAppleSignInUserIdKey";
	private static final String EMAIL_PREF_KEY_NAME         = "nxpAppleSignInEmailKey";
	private static final String ID_TOKEN_PREF_KEY_NAME      = "nxpAppleSignInIdTokenKey";

	/**
	 * A navigation to either URL in the dialog triggers the matching scheme action. Its query
	 * string carries the result.
	 */
	private static final String APPLE_SIGN_IN_COMPLETE_SCHEME = "nexon://apple-sign-in/complete";
	private static final String APPLE_SIGN_IN_FAIL_SCHEME = "nexon://apple-sign-in/fail";
	/**
	 * Filled with server URL, client id and URL-encoded app id; with values S, C and "a b" it
	 * gives "S/page/appleid/login/C.nx?bundleid=a+b".
	 */
	private static final String APPLE_SIGN_IN_WEB_URL = "%s/page/appleid/login/%s.nx?bundleid=%s";
	private static final String APPLE_SIGN_IN_USER_CANCELLED_MESSAGE = "user_cancelled_authorize";

	/**
	 * Pending caller for the current attempt. It is set by signIn and cleared by whichever
	 * dispatch runs first.
	 */
	private SignInCallback            signInCallback;
	/**
	 * Non-null while a sign-in dialog is open; signIn uses it to refuse a second concurrent
	 * attempt.
	 */
	private NUIWebDialog appleSignInWebDialog;

	private final Object lock = new Object();

	public
	NXPAppleWebOAuth(final Context context) {
		preferences = context.getSharedPreferences(APPLE_OAUTH_PREF_NAME, Context.MODE_PRIVATE);
		localizedContext = NUILocaleManager.localizedContext(context);
	}

	@Override
	public
	void signIn(final Activity activity, final SignInCallback callback) {
		// Rejects an overlapping attempt without touching the pending callback, so the first
		// attempt's caller still gets its own result.
		if (appleSignInWebDialog != null) {
			if (callback != null) {
				callback.onFailed(NXToyErrorCode.APPLE_AUTH_ALREADY_IN_PROGRESS.getCode(), localizedContext.getString(R.string.npres_auth_apple_sign_in_already_in_progress));
			}
			return;
		}

		// The callback is stored before building the URL so that dispatchFailResult can deliver
		// the internal-error failure below.
		this.signInCallback = callback;
		String signInUrl = getSignInUrl();
		if (NXStringUtil.isNullOrEmpty(signInUrl) == true) {
			dispatchFailResult(NXToyErrorCode.APPLE_AUTH_INTERNAL_ERROR.getCode(), localizedContext.getString(R.string.npres_auth_apple_internal_logic_error));
			return;
		}

		NUIWebInfo appleWebInfo = new NUIWebInfo(signInUrl);
		appleWebInfo.setTitle(localizedContext.getString(R.string.npres_auth_sign_in_with_apple_webview_title));
		appleWebInfo.addSchemeAction(APPLE_SIGN_IN_COMPLETE_SCHEME, createSchemeActionForSucceed());
		appleWebInfo.addSchemeAction(APPLE_SIGN_IN_FAIL_SCHEME, createSchemeActionForFail());

		appleSignInWebDialog = NUIWebDialog.newInstance(activity, appleWebInfo, true);

		// Any close of the dialog reports a cancel. If a scheme action already dispatched, the
		// callback is null and this report goes nowhere. Clearing the field lets the next signIn
		// proceed.
		appleSignInWebDialog.setCloseListener((nuiWebDialog, closeReason) -> {
			dispatchFailResult(NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode(), "user canceled");
			appleSignInWebDialog = null;
			return null;
		});

		appleSignInWebDialog.showDialog(activity, "NUIWebDialog");
	}

	@Override
	public
	void signOut() {
		// Removes only the three stored values; afterwards getAccessToken returns null and
		// isConnected is false.
		preferences.edit()
				.remove(USER_ID_PREF_KEY_NAME)
				.remove(ID_TOKEN_PREF_KEY_NAME)
				.remove(EMAIL_PREF_KEY_NAME)
				.apply();
	}

	@Override
	public
	boolean isConnected() {
		// Connection means only that a non-empty id token is stored; no expiry check is made.
		return NXStringUtil.isNotEmpty(getAccessToken());
	}

	@Override
	public
	String getAccessToken() {
		return preferences.getString(ID_TOKEN_PREF_KEY_NAME, null);
	}

	@Override
	public
	String getEmail() {
		return preferences.getString(EMAIL_PREF_KEY_NAME, null);
	}

	@Override
	public
	String getUserId() {
		return preferences.getString(USER_ID_PREF_KEY_NAME, null);
	}

	private
	NUIWebSchemeActionListener createSchemeActionForSucceed() {
		return (scheme, queryString) -> {
			// the query string carries the tokens, so it is not logged
			ToyLog.dd("apple sign-in complete scheme received");

			String email = null;
			String idToken = null;
			String refreshToken = null;
			String userId = null;

			// A malformed token JSON, or a missing id_token or refresh_token (getString throws),
			// is caught. The fields stay null, and the hasData check reports it.
			Map<String, String> queries = NXStringUtil.parseQueryString(queryString);
			try {
				JSONObject tokenJson = new JSONObject(NXStringUtil.getOrEmpty(queries.get("token")));

				idToken = tokenJson.getString("id_token");
				refreshToken = tokenJson.getString("refresh_token");

				JSONObject userJson = parseUserJson(idToken);
				if (userJson != null) {
					userId = userJson.optString("sub", "");
					email = userJson.optString("email", "");
				}
			} catch (Exception e) {
				ToyLog.e("appleOAuth queryString parse exception. message:" + e.getMessage());
			}

			// User id, id token and refresh token are required; email may be empty. A non-empty
			// userId implies the payload parsed, so email is then non-null.
			boolean hasData = !NXStringUtil.isNullOrEmpty(userId) && !NXStringUtil.isNullOrEmpty(idToken) && !NXStringUtil.isNullOrEmpty(refreshToken);
			if (hasData == false) {
				dispatchFailResult(NXToyErrorCode.APPLE_AUTH_PARSE_ERROR.getCode(), localizedContext.getString(R.string.npres_auth_apple_server_response_data_parsing_failed));
				dismissSignInWebDialog();
				return;
			}

			// The refresh token goes only into the result bundle and is not saved, so the getters
			// never return it.
			preferences.edit()
					.putString(USER_ID_PREF_KEY_NAME, userId)
					.putString(ID_TOKEN_PREF_KEY_NAME, idToken)
					.putString(EMAIL_PREF_KEY_NAME, email)
			.apply();

			Bundle resultBundle = new Bundle();
			resultBundle.putString(KEY_USERID, userId);
			resultBundle.putString(KEY_ID_EMAIL, email);
			resultBundle.putString(KEY_ID_REFRESH_TOKEN, refreshToken);
			resultBundle.putString(KEY_ID_TOKEN, idToken);

			// Dispatching before dismissing means the callback is already cleared if dismissal
			// fires the close listener, so that listener cannot overwrite the success with a
			// cancel.
			dispatchSignInResult(resultBundle);
			dismissSignInWebDialog();
		};
	}

	private
	NUIWebSchemeActionListener createSchemeActionForFail() {
		return (scheme, queryString) -> {
			// Apple Web oauth2.0 에러 메세지 케이스 분기를 위해 querystring 의 error 값을 사용함.
			// 유저 인증 cancel 시 user_cancelled_authorize
			// nexon://apple-sign-in/fail?error=user_cancelled_authorize

			Map<String, String> queryMap = NXStringUtil.parseQueryString(queryString);
			String error = queryMap.get("error");
			// Without an error value the localized message is used. It never equals the cancel
			// string, so it always ends up with the server-error code.
			if (NXStringUtil.isNullOrEmpty(error)) {
				error = localizedContext.getString(R.string.npres_auth_apple_server_response_data_parsing_failed);
			}

			final int errorCode;
			if (APPLE_SIGN_IN_USER_CANCELLED_MESSAGE.equals(error)) {
				errorCode = NXToyErrorCode.APPLE_AUTH_USER_CANCELED.getCode();
			} else {
				errorCode = NXToyErrorCode.APPLE_AUTH_SERVER_ERROR.getCode();
			}

			dispatchFailResult(errorCode, error);
			dismissSignInWebDialog();
		};
	}

	private
	String getSignInUrl() {
		NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();

		try {
			// Only UnsupportedEncodingException from the app id encoding is caught. signIn treats
			// the resulting null as an internal error.
			String boltServerUrl = configManager.getServerURL(NXPApplicationConfigInterface.ServerType.Bolt);
			String clientId = configManager.getClientId();
			String appId = URLEncoder.encode(NXToyCommonPreferenceController.getInstance().getAppId(), "UTF-8");

			return String.format(APPLE_SIGN_IN_WEB_URL, boltServerUrl, clientId, appId);
		} catch (UnsupportedEncodingException e) {
			ToyLog.e("appleSignIn getSignInUrl exception", "error", e.toString());
			return null;
		}
	}

	private
	JSONObject parseUserJson(final String idTokenSet) {
		// Returns null for a missing token or one that cannot be read, and never throws; the
		// caller then leaves userId null.
		if (NXStringUtil.isNullOrEmpty(idTokenSet)) {
			return null;
		}

		try {
			// idTokenSet has three parts header.payload.sign
			// we need part2 "payload" to parsing user info
			String[] splitSet = idTokenSet.split("\\.");
			// For "h.p.s" index 1 is "p". A token with no dot gives one part and is rejected.
			if (splitSet.length < 2) {
				ToyLog.e("appleSignIn encodedUser parse failed", "error", "idTokenSet is invalid");
				return null;
			}

			String userEncodedStr = splitSet[1];
			String userDecoded = NXStringUtil.base64DecodeStr(userEncodedStr);

			return new JSONObject(userDecoded);
		} catch (Exception e) {
			ToyLog.e("appleSignIn encodedUser parse failed", "error", e.toString());
			return null;
		}
	}

	private
	void dismissSignInWebDialog() {
		// Take-and-clear under the lock means a second call sees null and dismisses nothing.
		synchronized (lock) {
			NUIWebDialog dialog = this.appleSignInWebDialog;
			this.appleSignInWebDialog = null;
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	private
	void dispatchSignInResult(Bundle bundle) {
		synchronized (lock) {
			// The field is cleared before invoking, so a callback that starts a new sign-in does
			// not have its new callback wiped.
			SignInCallback callback = this.signInCallback;
			this.signInCallback = null;
			if (callback != null) {
				callback.onSignIn(bundle);
			}
		}
	}

	private
	void dispatchFailResult(final int code, final String msg) {
		synchronized (lock) {
			// Shares the lock and the take-and-clear order with dispatchSignInResult, so success
			// and failure cannot both reach one callback.
			SignInCallback callback = this.signInCallback;
			this.signInCallback = null;
			if (callback != null) {
				callback.onFailed(code, msg);
			}
		}
	}
}
