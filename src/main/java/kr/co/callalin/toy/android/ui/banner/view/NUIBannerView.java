/*
 * Shows a banner whose image is rendered as HTML inside a WebView supplied by the caller, along
 * with a progress bar, a "don't show today" checkbox and an action button. The caller attaches a
 * WebView with addBannerWebView, then loadUrl wraps the image address in an HTML page and loads
 * it. Taps reach the caller in two ways: the image's script navigates to a custom URL that
 * shouldOverrideUrlLoading turns into a CLICK_IMAGE callback, while native views go through one
 * shared click listener that dispatches by view id. The current bannerKey is passed with every
 * banner click.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NUIBannerView extends NUIRelativeLayout implements NXPWebViewClientInterface {

    /**
     * Click types passed to NXPBannerClickListener: CLICK_BUTTON for the action button,
     * CLICK_IMAGE for a tap on the HTML image.
     */
    public static final int CLICK_BUTTON = 0;
    public static final int CLICK_IMAGE = 1;

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING_TYPE = "UTF8";

    private static final String formattedHtml = "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\"></head><body style='margin:0;padding:0; background-color:#454545;'><script>function c(){document.location.href='npbanner://clickimg';}</script><style type='text/css'>img { width: 100%% ; height: auto; }</style><img onclick='c()' src=\"%s\"/></body></html>";

    private WebView bannerWebView; // 웹 배너가 로드될 영역

    private RelativeLayout webviewContainer;
    private ProgressBar progressBar;
    private CheckBox dontShowTodayCheckBox;
    private TextView dontshowTodayText;
    private View workOnButtonLayout;
    private TextView workOnButtonTextView;

    private View.OnClickListener closeButtonClickListener;
    private NXPBannerClickListener bannerClickListener;
    private NXPBannerCheckBoxChangeListener checkBoxChangeListener;
    /**
     * Reported in banner click callbacks until setBannerKey or loadUrl replaces it.
     */
    private int bannerKey = -1017;

    public interface NXPBannerClickListener{
        public void onClick(int bannerKey, int clickType);
    }
    public interface NXPBannerCheckBoxChangeListener{
        public void onChangeCheckBox(boolean bChecked);
    }

    /**
     * One listener serves the close button, the action button and the checkbox row, choosing the
     * action from the clicked view's id; each caller listener is looked up at click time, so it
     * may be set after initView.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if(id == com.callalin.platform.ui.R.id.closeBtn) {
                if(null != closeButtonClickListener){
                    closeButtonClickListener.onClick(v);
                }
            }
            else if(id == R.id.bannerWorkOnButtonLayout) {
                if(null != bannerClickListener){
                    bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
                }
            }
            else if(id == R.id.dontShowTodayLayout) {
                toggleCheckBox();
            }
        }
    };

    /**
     * Flips the checkbox and notifies checkBoxChangeListener with the new state, e.g. unchecked
     * becomes true and onChangeCheckBox(true) is called.
     */
    private void toggleCheckBox() {
        if(null != dontShowTodayCheckBox){
            boolean bChecked = !dontShowTodayCheckBox.isChecked();
            dontShowTodayCheckBox.setChecked(bChecked);
            if(null != checkBoxChangeListener) {
                checkBoxChangeListener.onChangeCheckBox(bChecked);
            }
        }
    }

    /**
     * Unlike toggleCheckBox, this does not notify checkBoxChangeListener.
     */
    public void setChecked(boolean bChecked) {
        if(null != dontShowTodayCheckBox) {
            dontShowTodayCheckBox.setChecked(bChecked);
        }
    }

    /**
     * Returns the ids of five child views as a fixed-size list built by Arrays.asList.
     */
    public List<Integer> getBackupResourceIdList() {
        Integer[] resArray = new Integer[] {
                R.id.bannerProgressBar,
                R.id.dontShowTodayCheckBox,
                R.id.dontShowTodayText,
                R.id.bannerWorkOnButtonTextView,
                R.id.bannerWorkOnButtonLayout,
        };
        return Arrays.asList(resArray);
    }

    public NUIBannerView(Context context) {
        super(context);
    }

    public NUIBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Each lookup may yield null; every method that later uses these fields checks for null
        // first and does nothing otherwise.
        webviewContainer = (RelativeLayout)findViewById(R.id.bannerWebviewContainer);
        progressBar = (ProgressBar)findViewById(R.id.bannerProgressBar);
        dontShowTodayCheckBox = (CheckBox)findViewById(R.id.dontShowTodayCheckBox);
        dontshowTodayText = (TextView)findViewById(R.id.dontShowTodayText);
        workOnButtonTextView = (TextView)findViewById(R.id.bannerWorkOnButtonTextView);
        workOnButtonLayout = findViewById(R.id.bannerWorkOnButtonLayout);
        if(null != workOnButtonLayout) {
            workOnButtonLayout.setOnClickListener(onSwallowClickListener);
        }
        View closeButton = findViewById(com.callalin.platform.ui.R.id.closeBtn);
        if(null != closeButton) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }
        View checkbox = findViewById(R.id.dontShowTodayLayout);
        if(null != checkbox) {
            checkbox.setOnClickListener(onSwallowClickListener);
        }
        // Applies a delay value of 300 to the shared listener used by all three clickable views.
        onSwallowClickListener.setClickEventDelayTime(300l);
    }

    /**
     * Does nothing if either the WebView or the container is missing, so loadUrl would then log
     * and return.
     */
    public void addBannerWebView(WebView bannerWebView) {
        if(null == bannerWebView || null == webviewContainer)
            return;
        this.bannerWebView = bannerWebView;
        webviewContainer.addView(this.bannerWebView, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Detaches the current WebView and hands it back, clearing the field so later loadUrl calls
     * log and return until another view is added. Returns null without clearing anything if the
     * container was never found.
     */
    public WebView removeBannerWebView() {
        if(null == webviewContainer) {
            return null;
        }
        webviewContainer.removeView(bannerWebView);
        WebView recycledWebview = bannerWebView;
        bannerWebView = null;
        return recycledWebview;
    }

    public void setBannerKey(int bannerKey) {
        this.bannerKey = bannerKey;
    }

    public void loadUrl(String imgUrl, int bannerKey) {
        if(null == bannerWebView) {
            ToyLog.d("In loadBanner, bannerWebView is null");
            return;
        }

        this.bannerKey = bannerKey;
        // Loads the formatted page with a null base URL and a null history URL.
        bannerWebView.loadDataWithBaseURL(null, String.format(formattedHtml, imgUrl), MIME_TYPE, ENCODING_TYPE, null);
    }

    public void showProgrees() {
        if(null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        if(null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override public void setTag(Object obj) {
        super.setTag(obj);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }

    public void setOnBannerClickListener(NXPBannerClickListener clickListener) {
        this.bannerClickListener = clickListener;
    }

    public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener listener) {
        this.checkBoxChangeListener = listener;
    }

    public void setWorkOnButtonText(CharSequence text) {
        if(null != workOnButtonTextView) {
            workOnButtonTextView.setText(text);
        }
    }

    public CharSequence getWorkOnButtonText() {
        if(null == workOnButtonTextView){
            return "";
        }
        return workOnButtonTextView.getText();
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setWorkOnButtonVisibility(int v) {
        if(null == workOnButtonLayout) {
            return;
        }
        workOnButtonLayout.setVisibility(v);
    }

    public void setCheckBoxButtonText(CharSequence text) {
        if(null != dontshowTodayText){
            dontshowTodayText.setText(text);
        }
    }

    /**
     * Reports false when the checkbox view was not found.
     */
    public boolean isCheckedDontShowToday() {
        if(null == dontShowTodayCheckBox) {
            ToyLog.d("dontShowTodyCheckBox is null.");
            return false;
        }
        return dontShowTodayCheckBox.isChecked();
    }

    /**
     * Page start and finish show and hide the progress bar, just as showProgrees and stopProgress
     * do.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for the image-click URL so the WebView does not load it and CLICK_IMAGE is
     * reported instead; any other URL returns false and loads normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("npbanner://clickimg")) {
            if(null != bannerClickListener) {
                bannerClickListener.onClick(bannerKey, CLICK_IMAGE);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToyLog.e("onReceivedError, errorCode " + errorCode + " description " + description + " url " + failingUrl);
    }
}
