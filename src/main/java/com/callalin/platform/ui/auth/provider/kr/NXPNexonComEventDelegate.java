/*
 * Callbacks the sign-in dialog raises for sign up, simple sign up and ID or password search,
 * implemented by NPNexonCom.
 */
package com.callalin.platform.ui.auth.provider.kr;

import android.app.Activity;

import kr.co.callalin.android.sns.NPAuthListener;

public interface NXPNexonComEventDelegate {
    void onSignUpNXCom(Activity activity, NPAuthListener listener);
    void onSimpleSignUp(Activity activity, NPAuthListener listener);

    void onSearchID(Activity activity);
    void onSearchPassword(Activity activity);
}
