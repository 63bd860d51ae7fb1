/*
 * Adapts an Apple OAuth implementation to the NPAuthPlugin listener API and to NXPSignIn. The
 * constructor always creates the web-based implementation, and every other method delegates to it.
 * login starts the interactive sign-in and re-keys its result bundle into the plugin's "KEY_*"
 * names. getUserInfo, getAccessToken and isConnect only read what the implementation already holds
 * and never start a sign-in. The NXPSignIn signIn chains through login and turns its bundle into
 * an NXPProviderAuthenticationInfo. Friend lists are reported as not supported.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

public
class NXPAppleSignIn extends NPAuthPlugin implements NXPSignIn {
	private static final String SERVICE_NAME = "apple";
	/**
	 * Holds all sign-in state for this plugin; each query below reads through it.
	 */
	private final NXPAppleOAuthInterface appleOAuth;

	public NXPAppleSignIn(Context context) {
		super(context);
		appleOAuth = new NXPAppleWebOAuth(context);
	}

	@Override
	public
	void login(final Activity activity, final NPAuthListener listener) {
		// Failures pass their code and message straight through with a null bundle, so listeners
		// must check the code before reading data.
		appleOAuth.signIn(activity, new SignInCallback() {
			@Override
			public
			void onSignIn(Bundle result) {
				Bundle answerBundle = new Bundle();
				// The web result's "idToken" is exposed under "KEY_ACCESSTOKEN". The defaults turn
				// a missing email, refresh token or token into "" rather than null.
				answerBundle.putString("KEY_ID", result.getString(NXPAppleWebOAuth.KEY_USERID));
				answerBundle.putString("KEY_EMAIL", result.getString(NXPAppleWebOAuth.KEY_ID_EMAIL, ""));
				answerBundle.putString("KEY_REFRESH_TOKEN", result.getString(NXPAppleWebOAuth.KEY_ID_REFRESH_TOKEN, ""));
				answerBundle.putString("KEY_ACCESSTOKEN", result.getString(NXPAppleWebOAuth.KEY_ID_TOKEN, ""));

				if (listener != null) {
					listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", answerBundle);
				}
			}

			@Override
			public
			void onFailed(int errCode, String errMsg) {
				if (listener != null) {
					listener.onResult(errCode, errMsg, null);
				}
			}
		});
	}

	@Override
	public
	void logout(Context context, final NPAuthListener listener) {
		// Stored state is cleared first, and the listener then always gets SUCCESS because signOut
		// reports no failure.
		appleOAuth.signOut();
		if (listener != null) {
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
		}
	}

	@Override
	public
	void getUserInfo(final Context context, final NPAuthListener listener) {
		// Without a listener there is nowhere to deliver a result, so the call only logs.
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		String accessToken = appleOAuth.getAccessToken();
		// A null or empty stored token means no completed sign-in, so the user is reported as not
		// connected rather than returned with empty fields.
		if (NXStringUtil.isNullOrEmpty(accessToken) == true) {
			listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
			return;
		}

		String email = appleOAuth.getEmail();
		// Email and user id are normalised from null to "", so the bundle never holds null for
		// either key.
		email = email != null ? email : "";

		String userId = appleOAuth.getUserId();
		userId = userId != null ? userId : "";

		Bundle answerBundle = new Bundle();
		answerBundle.putString("KEY_ID", userId);
		answerBundle.putString("KEY_ACCESSTOKEN", accessToken);
		answerBundle.putString("KEY_EMAIL", email);

		listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", answerBundle);
	}

	@Override
	public
	void getFriends(Context context, boolean async, NPAuthFriendsListener listener) {
		// Reports the inherited not-supported code with no data, and stays silent when the
		// listener is null.
		if (listener != null) {
			listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
		}
	}

	@Override
	public
	void getAccessToken(Context context, final NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		String accessToken = appleOAuth.getAccessToken();
		// Uses the same empty-token check as getUserInfo but reports a different error code.
		if (NXStringUtil.isNullOrEmpty(accessToken) == true) {
			listener.onResult(NXToyErrorCode.APPLE_AUTH_GET_ACCESSTOKEN_FAILED.getCode(), "failed to get accessToken", null);
			return;
		}

		Bundle answerBundle = new Bundle();
		answerBundle.putString("KEY_ACCESSTOKEN", accessToken);
		listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", answerBundle);
	}

	@Override
	public
	void isConnect(Context context, final NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		// Maps the boolean connection state onto SUCCESS or the not-connected code.
		if (isConnected() == true) {
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
		} else {
			listener.onResult(NXToyErrorCode.APPLE_AUTH_NOT_CONNTECTED.getCode(), "appleID not connected", null);
		}
	}

	@Override
	public
	boolean isConnected() {
		return appleOAuth.isConnected();
	}

	@Override
	public
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public
	int getProviderCode() {
		return NXToyLoginType.LoginTypeApple.getValue();
	}

	@Override
	public
	void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {
		// The lambda is the NPAuthListener for login, so sign-in results arrive here. Any
		// non-SUCCESS code becomes an NXPAuthError with an empty third field.
		login(activity, (code, msg, data) -> {
			if (code != NXToyErrorCode.SUCCESS.getCode()) {
				listener.onFailure(new NXPAuthError(code, msg, ""));
				return;
			}

			// On success data is the bundle built in login, so these keys are present. Refresh
			// token and access token default to "" so toCharArray below cannot see null.
			final String userId = data.getString("KEY_ID");
			final String email = data.getString("KEY_EMAIL");
			final String refreshToken = data.getString("KEY_REFRESH_TOKEN", "");
			final String accessToken = data.getString("KEY_ACCESSTOKEN", "");

			// The id token is passed as the access token in char-array form. The refresh token is
			// added afterwards through UpdateBuilder instead of the constructor.
			NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeApple.getValue(), userId, accessToken.toCharArray(), email);
			NXPProviderAuthenticationInfo updated = new NXPProviderAuthenticationInfo.UpdateBuilder(info)
					.setRefreshToken(refreshToken)
					.build();
			listener.onSuccess(updated);
		});
	}
}
