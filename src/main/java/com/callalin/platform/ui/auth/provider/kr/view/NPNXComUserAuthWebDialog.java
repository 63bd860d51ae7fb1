/*
 * Web dialog that opens the real-name verification page, carrying the appcrypt value from
 * newInstance through the fragment arguments. createView builds the WebView through the base class
 * before initNXAuth reads that argument and loads the page.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComUserAuthWebDialog";

    public static NPNXComUserAuthWebDialog newInstance(Activity activity, String appcrypt) {
        NPNXComUserAuthWebDialog dialog = new NPNXComUserAuthWebDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putString(KEY_APPCRYPT, appcrypt);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        // This call must follow super.createView, because initNXAuth configures the WebView
        // created there.
        initNXAuth();
        return view;
    }
}
