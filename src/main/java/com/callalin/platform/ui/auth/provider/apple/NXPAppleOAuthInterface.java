/*
 * Defines Apple sign-in: starting an interactive sign-in with a callback, signing out, and
 * querying connection, token, email and user id.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.app.Activity;

/*
* Apple OAuth2.0 처리를 위한 Interface
* */
public
interface NXPAppleOAuthInterface {
	void signIn(Activity activity, SignInCallback callback);
	void signOut();
	boolean isConnected();
	String getAccessToken();
	String getEmail();
	String getUserId();
}
