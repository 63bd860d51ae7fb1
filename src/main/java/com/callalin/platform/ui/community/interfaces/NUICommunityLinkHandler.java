/*
 * Actions the community screens call to follow links: open a browser or custom tab, go to a
 * community page or fail page by path and parameters, or switch tabs.
 */
package com.callalin.platform.ui.community.interfaces;

import android.app.Activity;
import android.net.Uri;

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse;
import com.callalin.platform.ui.community.NUICommunityDialog;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Carries out the links the community pages and home views open: community pages in their tabs,
 * other links in a browser.
 */
public interface NUICommunityLinkHandler {
    void openBrowser(Uri url);

    void handlePage(String path, HashMap<String, Object> params);

    /**
     * The callback receives an NXPResponse and returns Unit, so a Java callback returns
     * Unit.INSTANCE.
     */
    void showCustomTabs(Activity activity, String url, Function1<? super NXPResponse, Unit> callback);

    void showFailPage(HashMap<String, Object> params);

    void changeTab(NUICommunityDialog.NUICommunityTab tab);
}
