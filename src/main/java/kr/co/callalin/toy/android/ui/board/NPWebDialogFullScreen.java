/*
 * Base for full-screen web dialogs. createView makes the WebView before handing off to the base
 * view creation. initContent then parses the JSON web info from the "web_info" argument, inflates
 * the legacy common layout, places the WebView at full size in its container, and looks up the
 * back and close buttons and the progress bar. No toolbar or title is looked up here, so
 * subclasses that need a toolbar override initContent.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public abstract class NPWebDialogFullScreen extends NPWebDialogBase {
    public static final String TAG = NPWebDialogFullScreen.class.getSimpleName();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        // initContent adds this view to the container, so it has to exist before then.
        currentWebView = new WebView(inflater.getContext());

        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nui_common_web_legacy);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(com.callalin.npaccount.R.id.npcommon_progress_bar);
    }

    /**
     * Ids of the views this layout supplies; subclasses with other layouts return their own list.
     */
    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.closeBtn,
                R.id.backBtn,
                com.callalin.npaccount.R.id.npcommon_progress_bar,
                R.id.webViewContainer
        );
    }
}
