/*
 * Base for web dialogs with a title bar, parallel to NPWebDialogFullScreen. createView makes the
 * WebView first. initContent then parses the "web_info" JSON argument and inflates the title-bar
 * layout from this module's resources. It hides the back button, finds the title text view and
 * close button, and places the WebView at full size in its container.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public abstract class NPWebDialogTitleBar extends NPWebDialogBase {
    public static final String TAG = NPWebDialogTitleBar.class.getSimpleName();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {

        // Created before the base view creation, because initContent adds this view to the
        // container.
        currentWebView = new WebView(inflater.getContext());

        return super.createView(inflater, container);
    }

    @Override
    public void initContent(Dialog dialog) {
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_web);

        backButton = dialog.findViewById(com.callalin.platform.ui.R.id.backBtn);
        // INVISIBLE hides the button but keeps its space, so the title does not shift.
        backButton.setVisibility(View.INVISIBLE);

        titleTextView = dialog.findViewById(com.callalin.platform.ui.R.id.title);

        webViewContainer = dialog.findViewById(com.callalin.platform.ui.R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(com.callalin.platform.ui.R.id.closeBtn);

        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
    }

    /**
     * Also lists the title view, which the full-screen variant does not have.
     */
    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                com.callalin.platform.ui.R.id.backBtn,
                com.callalin.platform.ui.R.id.title,
                com.callalin.platform.ui.R.id.webViewContainer,
                com.callalin.platform.ui.R.id.closeBtn,
                R.id.npcommon_progress_bar
        );
    }
}
