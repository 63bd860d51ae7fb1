/*
 * Child web dialog that POSTs a form body to a URL. The parent dialog's client opens it when a
 * page follows an auth-popup link. The URL and body travel through the fragment arguments and are
 * read back in createView, after the base class has created the WebView that initNXJoinAuth needs.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSignUpUserAuthWebDialog";
    public static final String KEY_URL = "url";
    public static final String KEY_POST_DATA = "postData";

    public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String url, String postData) {
        NPNXComSignUpUserAuthWebDialog dialog = new NPNXComSignUpUserAuthWebDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_POST_DATA, postData);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);

        String url = getArguments().getString(KEY_URL);
        // Both values come from newInstance. The auth-popup path always passes a body, at least an
        // empty string, which initNXJoinAuth turns into bytes.
        String postData = getArguments().getString(KEY_POST_DATA);

        initNXJoinAuth(url, postData);
        return view;
    }
}
