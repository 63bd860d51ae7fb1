/*
 * Shows the shared web dialog on either the find-ID page or the find-password page, chosen by an
 * integer stored in the fragment arguments when the instance is built. newInstance records the
 * theme and the search type. createView first lets the base class build the WebView, then reads
 * the type back and calls the matching loader.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog{

    public static final String TAG = "NPNXComSearchIDPWDialog";
    public static final int CODE_SEARCH_TYPE_ID = 0;
    public static final int CODE_SEARCH_TYPE_PW = 1;
    public static final String KEY_SEARCH_TYPE = "searchType";

    public static NPNXComSearchIDPWDialog newInstance(Activity activity, int searchType) {
        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();

        Bundle bundle = new Bundle(1);
        bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
        bundle.putInt(KEY_SEARCH_TYPE, searchType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        // A missing type falls back to ID. Any value other than 0 or 1 runs neither loader, so the
        // WebView never gets a client or a page.
        int searchType = getArguments().getInt(KEY_SEARCH_TYPE, CODE_SEARCH_TYPE_ID);

        if (searchType == CODE_SEARCH_TYPE_ID) {
            initSearchID();
        } else if (searchType == CODE_SEARCH_TYPE_PW) {
            initSearchPW();
        }
        return view;
    }

    @Override
    public String loadingMessage() {
        // Resolves the text through the context from NUILocaleManager rather than the fragment's
        // own resources, so it follows that manager's locale.
        return NUILocaleManager.localizedContext(this.applicationContext).getString(R.string.progress_loading);
    }
}
