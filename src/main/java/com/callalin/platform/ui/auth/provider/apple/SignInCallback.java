/*
 * Receives one Apple sign-in outcome: a result bundle, or an error code and message.
 */
package com.callalin.platform.ui.auth.provider.apple;

import android.os.Bundle;

public
interface SignInCallback {
	void onSignIn(Bundle bundle);
	void onFailed(int errCode, String errMsg);
}
