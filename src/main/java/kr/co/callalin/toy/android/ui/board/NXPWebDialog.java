/*
 * Shows a web page inside a dialog, configured by an NXPWebInfo that is carried through the
 * arguments bundle as JSON. newInstance writes the theme, the serialized web info and the legacy
 * flag. initContent later parses the web info back and picks one of three layouts: title bar,
 * legacy, or a toolbar-less layout whose toolbar reappears at the top. JavaScript interfaces
 * collected by addJavascriptInterface are attached in initWebView and removed by name in
 * onDestroy. The hideBackButton flag is read both by onBackPressed and by the web view client's
 * back-button check.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.jsinterface.NXPWebJavascriptInterface;

/**
* <b>Web View Dialog</b>
* Dialog version of web view for general uses.
* Configured with {@link NXPWebInfo}.
*/
public class NXPWebDialog extends NPWebDialogBase {
    public static final String TAG = "NXPWebDialog";
    private static final String KEY_IS_LEGACY_UI = "isLegacyUi";
    /**
     * Read on every back press and every checkCanGoBack call, so setting it after the dialog is
     * shown still takes effect.
     */
    private boolean backButtonHidden = false;
    /**
     * Only interfaces already in this list when initWebView runs are attached to the web view;
     * later additions reach a web view only if initWebView runs again.
     */
    private final List<NXPWebJavascriptInterface> javascriptInterfaces = new ArrayList<>();

    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo, boolean isLegacyUi) {
        NXPWebDialog dialog = new NXPWebDialog();
        Bundle args = new Bundle();

        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        // Must use the same key initContent reads; if it is missing there, the "{}" default yields
        // an empty NXPWebInfo.
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        args.putBoolean(KEY_IS_LEGACY_UI, isLegacyUi);

        dialog.setArguments(args);
        // Scheme actions are set on the instance itself, not stored in the arguments bundle like
        // the other values.
        dialog.setSchemeActions(webInfo.getSchemeActions());

        return dialog;
    }

    /**
     * Hide back button on toolbar.
     *
     * <p>
     * If back button was hidden,
     * - Click hardware back button to finish this dialog
     * - Web back action will be ignored
     */
    public void hideBackButton() {
        backButtonHidden = true;
    }

    @Override
    public void onBackPressed() {
        // With the button hidden, hardware back closes the dialog at once and skips the superclass
        // handling, so web history is not walked back.
        if (backButtonHidden) {
            dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String getDialogName() {
        return "webview";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void checkCanGoBack(WebView view, String url) {
                // The null check covers calls made before an init method has assigned backButton;
                // while hidden, the button stays invisible whatever the history.
                if (backButtonHidden && backButton != null) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    super.checkCanGoBack(view, url);
                }
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The web view is created before delegating so that currentWebView already exists when the
        // layout init methods add it to webViewContainer.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.createView(inflater, container);
    }

    @Override
    void initContent(Dialog dialog) {
        // A title bar wins over the legacy flag: with hasTitleBar true and isLegacyUi true,
        // initWithTitleBar is chosen.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);
        if (webInfo.hasTitleBar()) {
            initWithTitleBar(dialog);
        } else if (getArguments().getBoolean(KEY_IS_LEGACY_UI, false)) {
            initLegacyWebView(dialog);
        } else {
            initWithoutTitleBar(dialog);
        }
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // The title-bar layout also manages the title view; the other two layouts share the list
        // without it.
        if (webInfo.hasTitleBar()) {
            return Arrays.asList(
                    R.id.backBtn,
                    R.id.title,
                    R.id.webViewContainer,
                    R.id.closeBtn,
                    com.callalin.npaccount.R.id.npcommon_progress_bar
            );
        }

        return Arrays.asList(
                R.id.closeBtn,
                R.id.backBtn,
                com.callalin.npaccount.R.id.npcommon_progress_bar,
                R.id.webViewContainer
        );
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        for (NXPWebJavascriptInterface javascriptInterface : javascriptInterfaces) {
            webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interfaces are removed under the same getName() values used to add them; nothing is
        // removed if no web view was created.
        if (currentWebView != null) {
            for (NXPWebJavascriptInterface javascriptInterface : javascriptInterfaces) {
                currentWebView.removeJavascriptInterface(javascriptInterface.getName());
            }
        }
    }

    /**
     * Only this layout wires the toolbar, with touch listeners that hide and show it and a scroll
     * listener that brings it back.
     */
    private void initWithoutTitleBar(Dialog dialog) {
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_common_web);
        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        toolbar = dialog.findViewById(R.id.toolbar);

        backButton = dialog.findViewById(R.id.backBtn);
        // Starts hidden in every layout; the web view client's checkCanGoBack decides later
        // whether it appears.
        backButton.setVisibility(View.INVISIBLE);

        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);

        currentWebView.setOnTouchListener(touchListener);
        toolbar.setOnTouchListener(toolbarTouchListener);

        // show toolbar when scrolled back to the top
        currentWebView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Only an exact scroll position of 0 re-shows the toolbar; scrolling near the top is
            // not enough.
            if (scrollY == 0) {
                showToolbar(true);
            }
        });
    }

    /**
     * No toolbar or touch listeners are set in this layout, so toolbar is not assigned here.
     */
    private void initWithTitleBar(Dialog dialog) {
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_web);

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        titleTextView = dialog.findViewById(R.id.title);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }

    /**
     * Must be called before initWebView runs, because that is the only place the list is applied
     * to the web view.
     */
    public void addJavascriptInterface(NXPWebJavascriptInterface javascriptInterface) {
        javascriptInterfaces.add(javascriptInterface);
    }

    /**
     * Same views as the toolbar-less layout, minus the toolbar and the touch and scroll listeners.
     */
    private void initLegacyWebView(Dialog dialog) {
        dialog.setContentView(com.callalin.npaccount.R.layout.nxp_common_web_legacy);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        backButton.setVisibility(View.INVISIBLE);

        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }
}
